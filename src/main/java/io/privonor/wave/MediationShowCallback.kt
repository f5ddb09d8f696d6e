/*
 * Adapts SDK presentation callbacks to a mediation interstitial listener; the AdLifecycleEvent
 * payloads are dropped and only the signal is forwarded.
 */
package io.privonor.wave

import io.privonor.wave.mediation.AdapterAdShowFailureException
import io.privonor.wave.mediation.MediationAdStateListener

/** Internal callback shim that forwards SDK ad show/click/close results to mediation listeners. */
internal class MediationShowCallback(
    private val listener: MediationAdStateListener.Interstitial
) : AdPresentationCallbacks.ShowFailureCallback {
    override fun onShown(event: AdLifecycleEvent) = listener.onAdShown()
    override fun onClicked(event: AdLifecycleEvent) = listener.onAdClicked()
    override fun onClosed(event: AdLifecycleEvent) = listener.onAdClosed()
    /**
     * The SDK error becomes the cause, so the adapter exception keeps its original type and stack.
     */
    override fun onShowFailed(exception: AdShowError) = listener.onAdShowFailed(
        AdapterAdShowFailureException(
            message = exception.message ?: "",
            cause = exception
        )
    )
}
