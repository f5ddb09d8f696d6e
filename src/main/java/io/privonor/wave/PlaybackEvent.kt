package io.privonor.wave

/**
 * Represents events that can occur during the playback of a video advertisement.
 */
internal sealed interface PlaybackEvent {
    /**
     * Duration and volume are null when the event carries no such measurement.
     */
    data class TimedEvent(
        val event: AdLifecycleEvent,
        val duration: Long?,
        val volume: Float?
    ) : PlaybackEvent

    data object FinishEvent : PlaybackEvent
    data object ImpressionEvent : PlaybackEvent
    data object LoadedEvent : PlaybackEvent

    /**
     * Carries whether the ad is rewarded and its skip duration.
     */
    data class VastLoadedEvent(val isRewarded: Boolean, val skipDuration: Long) : PlaybackEvent
}
