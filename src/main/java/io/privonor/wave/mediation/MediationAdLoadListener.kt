package io.privonor.wave.mediation

import android.view.View

/**
 * Receives the outcome of an adapter's ad load.
 */
interface MediationAdLoadListener {
    /**
     * Shared by both kinds: a banner hands back its view, while preloading only signals readiness.
     */
    fun onAdLoadFailed(exception: AdapterAdLoadFailureException)

    interface Banner : MediationAdLoadListener {
        fun onAdLoaded(view: View)
        fun onAdClicked()
        fun onAdShown()
    }

    interface Preloading : MediationAdLoadListener {
        fun onAdLoaded()
    }
}
