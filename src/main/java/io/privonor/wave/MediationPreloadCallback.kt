package io.privonor.wave

import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadListener

/** Internal callback shim that forwards SDK ad load results to mediation preloading listeners. */
internal class MediationPreloadCallback(
    private val listener: MediationAdLoadListener.Preloading
) : AdLoadCallback {
    override fun onAdLoaded() = listener.onAdLoaded()
    /**
     * A null error message becomes an empty string because the mediation exception takes a
     * non-null message; the original error stays reachable as the cause.
     */
    override fun onAdLoadFailed(exception: AdLoadError) = listener.onAdLoadFailed(
        AdapterAdLoadFailureException(
            message = exception.message ?: "",
            cause = exception
        )
    )
}
