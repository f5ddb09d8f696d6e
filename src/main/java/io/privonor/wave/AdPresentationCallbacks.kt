package io.privonor.wave

/** What a fullscreen ad's show reports back to whoever asked for it. */
internal sealed interface AdPresentationCallbacks {
    fun onShown(event: AdLifecycleEvent)
    fun onClicked(event: AdLifecycleEvent)
    fun onClosed(event: AdLifecycleEvent)
    fun onShowFailed(exception: AdShowError)

    interface ShowFailureCallback : AdPresentationCallbacks

    /**
     * Rewarded shows add onUserRewarded; ShowFailureCallback adds nothing to the base set.
     */
    interface PresentationCallback : ShowFailureCallback {
        fun onUserRewarded(event: AdLifecycleEvent)
    }
}

/**
 * Each case is a single data object with a fixed message, so callers can match on it with when.
 */
internal sealed class AdShowError(message: String) : Exception(message) {
    data object NetworkError : AdShowError("No internet connection")
    data object Expired : AdShowError("Ad has expired")
    data object NotLoaded : AdShowError("Ad is not available")
    data object ShowFailed : AdShowError("Ad could not be shown")
}
