package io.privonor.wave.dsp.ads

/**
 * Hears when [PrivonorAds.initialize] has finished.
 */
interface PrivonorAdsInitializationListener {
    /**
     * Takes no arguments; the call itself is the signal.
     */
    fun onInitializationFinished()
}
