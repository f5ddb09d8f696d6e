/*
 * Interstitial adapter base: it seals the generic preloading load and routes it to a load typed
 * for interstitial configuration, so subclasses implement only that load and showing.
 */
package io.privonor.wave.mediation.adapter

import android.app.Activity
import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.MediationAdStateListener

abstract class InterstitialAdapter : PreloadingAdAdapter() {
    final override val type = AdType.INTERSTITIAL

    abstract fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.Interstitial,
        activity: Activity?,
        listener: MediationAdLoadListener.Preloading
    )

    /**
     * Shows the loaded ad.
     *
     * @param id is an internal identifier to be able to maintain ad objects.
     */
    abstract fun showAd(
        id: String,
        activity: Activity,
        listener: MediationAdStateListener.Interstitial
    )

    /**
     * A configuration of any other kind, such as a banner one, is reported through the listener as
     * an invalid adapter instead of throwing.
     */
    final override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration,
        activity: Activity?,
        listener: MediationAdLoadListener.Preloading
    ) {
        (config as? MediationAdLoadConfiguration.Interstitial)?.let {
            // The argument's static type is Interstitial, so this resolves to the abstract
            // overload, not back into this method.
            loadAd(id, it, activity, listener)
        } ?: run {
            invokeInvalidAdapterError(listener)
        }
    }
}
