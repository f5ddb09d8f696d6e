package io.privonor.wave.mediation

/**
 * Receives the state changes of an ad an adapter shows.
 */
interface MediationAdStateListener {
    fun onAdShown()
    fun onAdShowFailed(exception: AdapterAdShowFailureException)
    fun onAdClicked()
    fun onAdClosed()
    /**
     * Pause and resume default to no-ops, so an adapter overrides them only if it reports them.
     */
    fun onAdPaused() {}
    fun onAdResumed() {}

    interface Interstitial : MediationAdStateListener

    interface VideoRewarded : MediationAdStateListener {
        fun onUserRewarded()
    }
}
