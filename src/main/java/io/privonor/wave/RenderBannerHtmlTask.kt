package io.privonor.wave

/**
 * Reloads the HTML of the banner loaded for [placementId] into its WebView.
 */
internal class RenderBannerHtmlTask(
    private val manager: BannerAdManager,
    private val placementId: String
) : () -> Unit {
    /**
     * Does nothing when the placement was unloaded, so no stale ad is rendered.
     */
    override fun invoke() {
        // Looks the ad up at run time, so it renders whichever ad is loaded when the task runs.
        manager.loadedAds[placementId]?.let { manager.renderHtml(it) }
    }
}
