package io.privonor.wave.sdk.banner

/**
 * Banner callbacks; the SDK delivers them on the main thread.
 */
interface PrivonorBannerAdListener {
    /**
     * Implementations may touch views directly, since every call arrives on the main thread.
     */
    fun onAdLoaded()
    fun onAdFailedToLoad(exception: Exception)
    fun onAdShown()
    fun onAdDestroyed()
}
