package io.privonor.wave

/**
 * The banner service the public banner calls reach; each maps to the [BannerManager] method that
 * [io.privonor.wave.sdk.banner.ui.PrivonorBannerLayout] uses for the same job.
 */
internal class AdService(
    adRepository: AdRepository,
    adapterStateHolder: io.privonor.wave.mediation.adapter.AdapterStateHolder,
    bannerDrawer: BannerLayoutManager,
    waveAdEventNotifier: WaveAdEventNotifier,
    sharedPref: SharedPrefRepository,
    refresher: RefreshScheduler,
    activityLifecycleNotifier: ActivityLifecycleObserver,
) : BannerManager(
    adRepository, adapterStateHolder, bannerDrawer, waveAdEventNotifier, sharedPref, refresher, activityLifecycleNotifier
) {
    /**
     * Show and hide move the placement's banner out of and into BannerManager's cache.
     */
    fun showBanner(placementId: String) = restoreFromCache(placementId)
    fun hideBanner(placementId: String) = moveToCache(placementId)
    /**
     * Starting and stopping auto-refresh map to BannerManager's unhide and hide.
     */
    fun startAutoRefresh(placementId: String) = unhide(placementId)
    fun stopAutoRefresh(placementId: String) = hide(placementId)
    fun destroyBanner(placementId: String) = destroyPlacement(placementId)
}
