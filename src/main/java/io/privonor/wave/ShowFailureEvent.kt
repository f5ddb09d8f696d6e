/*
 * Records one failed attempt to show an ad, with optional token and request, the lifecycle
 * context, a creation timestamp and the reason.
 */
package io.privonor.wave

/**
 * Tracks show failures for ads.
 */
internal data class ShowFailureEvent(
    val adId: String,
    val adToken: String? = null,
    val ad: AdRequest? = null,
    val state: AdLifecycleEvent.AdEventContext = AdLifecycleEvent.AdEventContext(),
    val timestamp: Long = Clock.now(),
    val reason: ShowFailureReason,
) {
    enum class ShowFailureReason {
        AD_NOT_AVAILABLE,
        NETWORK_CONNECTION,
        EXPIRY,
        CREATIVES_SHOW_FAILURE,
    }
}
