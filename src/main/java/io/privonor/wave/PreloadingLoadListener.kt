/*
 * Adapts the SDK load callback to a mediation preloading listener, wrapping each AdLoadError in an
 * AdapterAdLoadFailureException that keeps it as the cause and uses an empty message when it has
 * none.
 */
package io.privonor.wave

import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadListener

internal class PreloadingLoadListener(
    private val listener: MediationAdLoadListener.Preloading,
) : AdLoadCallback {

    override fun onAdLoaded() {
        listener.onAdLoaded()
    }

    override fun onAdLoadFailed(exception: AdLoadError) {
        listener.onAdLoadFailed(
            AdapterAdLoadFailureException(
                message = exception.message ?: "",
                cause = exception
            )
        )
    }
}
