package io.privonor.wave

/**
 * Represents events that can occur during the playback of a video advertisement.
 */
internal sealed interface PlaybackEvent {
    /**
     * Duration and volume are null when the event carries no such measurement.
     */
    data class Event(
        val event: AdEvent,
        val duration: Long?,
        val volume: Float?
    ) : PlaybackEvent

    data object Finish : PlaybackEvent
    data object Impression : PlaybackEvent
    data object Loaded : PlaybackEvent

    /**
     * Carries whether the ad is rewarded and its skip duration.
     */
    data class VastLoaded(val rewarded: Boolean, val skipDuration: Long) : PlaybackEvent
}
