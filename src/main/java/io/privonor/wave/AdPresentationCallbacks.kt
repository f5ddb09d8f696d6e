package io.privonor.wave

/** What a fullscreen ad's show reports back to whoever asked for it. */
internal sealed interface AdPresentationCallbacks {
    fun onShown(event: AdEvent3)
    fun onClicked(event: AdEvent3)
    fun onClosed(event: AdEvent3)
    fun onShowFailed(exception: AdShowError)

    interface ShowFailureCallback : AdPresentationCallbacks

    interface PresentationCallback : ShowFailureCallback {
        fun onUserRewarded(event: AdEvent3)
    }
}

internal sealed class AdShowError(message: String) : Exception(message) {
    data object NetworkError : AdShowError("No internet connection")
    data object Expired : AdShowError("Ad has expired")
    data object NotLoaded : AdShowError("Ad is not available")
    data object ShowFailed : AdShowError("Ad could not be shown")
}
