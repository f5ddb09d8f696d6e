package io.privonor.wave.mediation.adapter

import android.app.Activity
import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.MediationAdStateListener

abstract class VideoRewardedAdapter : PreloadingAdAdapter() {
    /**
     * Final, so a subclass cannot report a type other than the one its config accepts.
     */
    final override val type = AdType.VIDEO_REWARDED

    abstract fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.VideoRewarded,
        activity: Activity?,
        listener: MediationAdLoadListener.Preloading
    )

    abstract fun showAd(
        id: String,
        activity: Activity,
        listener: MediationAdStateListener.VideoRewarded
    )

    /**
     * Any config other than VideoRewarded goes to invokeInvalidAdapterError instead, so a subclass
     * only implements the typed overload above.
     */
    final override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration,
        activity: Activity?,
        listener: MediationAdLoadListener.Preloading
    ) {
        (config as? MediationAdLoadConfiguration.VideoRewarded)?.let {
            loadAd(id, it, activity, listener)
        } ?: invokeInvalidAdapterError(listener)
    }
}
