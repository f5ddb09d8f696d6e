package io.privonor.wave.mediation.adapter

import android.app.Activity
import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener

abstract class BannerAdapter : Adapter() {
    /**
     * Fixed to banner and final, so subclasses cannot report a different ad type.
     */
    final override val type = AdType.BANNER

    /**
     * Destroy will be called if relevant for cleaning up resources of the mediation adapter.
     *
     * @param id is an internal identifier to be able to maintain ad objects.
     */
    abstract fun destroy(id: String)

    /**
     * Unlike preloading adapters, a banner needs a non-null Activity and takes the banner-specific
     * configuration directly.
     */
    abstract fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.Banner,
        activity: Activity,
        listener: MediationAdLoadListener.Banner
    )
}
