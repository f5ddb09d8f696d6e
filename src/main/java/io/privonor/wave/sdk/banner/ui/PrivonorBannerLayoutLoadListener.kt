package io.privonor.wave.sdk.banner.ui

import io.privonor.wave.sdk.banner.PrivonorBannerAdListener

/**
 * Shows the layout on its first load and locks its settings while a banner is loaded.
 */
internal class PrivonorBannerLayoutLoadListener(
    private val bannerContainer: PrivonorBannerLayout,
    private val privonorBannerAdListener: PrivonorBannerAdListener?,
) : PrivonorBannerAdListener {
    override fun onAdLoaded() {
        // Locked before showing and before the app hears of it, so settings cannot change while a
        // banner is loaded.
        bannerContainer.locked = true
        bannerContainer.show()
        privonorBannerAdListener?.onAdLoaded()
    }

    override fun onAdFailedToLoad(exception: Exception) {
        privonorBannerAdListener?.onAdFailedToLoad(exception)
    }

    override fun onAdShown() {
        privonorBannerAdListener?.onAdShown()
    }

    override fun onAdDestroyed() {
        // Only a destroy unlocks; a failed load leaves the lock as it was.
        bannerContainer.locked = false
        privonorBannerAdListener?.onAdDestroyed()
    }
}
