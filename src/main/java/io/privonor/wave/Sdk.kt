package io.privonor.wave

import io.privonor.wave.dsp.ads.BidAdManager

/**
 * The DSP side's view of the one object graph in [ServiceLocator].
 */
internal object Sdk {
    fun bidAdManager(): BidAdManager = ServiceLocator.bidAdManager
    fun privacySettings(): PrivacyPreferenceProvider = ServiceLocator.privacyPreferenceProvider
    val omSessionManager: OmSessionManager get() = ServiceLocator.omSessionManager
    /**
     * Returns the Resources object itself, so Sdk.resources.instance() gives the shared media
     * cache manager.
     */
    val resources get() = Resources

    object Resources {
        fun instance(): MediaCacheManager = ServiceLocator.mediaCacheManager
    }
}
