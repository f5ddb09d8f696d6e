/*
 * Forwards each presentation callback to the matching video-rewarded mediation listener method and
 * drops the lifecycle event, since those methods take no arguments.
 */
package io.privonor.wave

import io.privonor.wave.AdPresentationCallbacks.PresentationCallback
import io.privonor.wave.mediation.AdapterAdShowFailureException
import io.privonor.wave.mediation.MediationAdStateListener

internal class VideoRewardedStateListener(
    private val listener: MediationAdStateListener.VideoRewarded,
) : PresentationCallback {
    /**
     * A show error becomes an AdapterAdShowFailureException with the error as its cause, and a
     * null message turns into an empty string.
     */
    override fun onShowFailed(exception: AdShowError) {
        listener.onAdShowFailed(
            AdapterAdShowFailureException(
                message = exception.message ?: "",
                cause = exception
            )
        )
    }

    override fun onClosed(event: AdLifecycleEvent) {
        listener.onAdClosed()
    }

    override fun onClicked(event: AdLifecycleEvent) {
        listener.onAdClicked()
    }

    override fun onShown(event: AdLifecycleEvent) {
        listener.onAdShown()
    }

    override fun onUserRewarded(event: AdLifecycleEvent) {
        listener.onUserRewarded()
    }
}
