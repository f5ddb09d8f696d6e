package io.privonor.wave.dsp.domain.fullscreen.vast

/** The VAST tracking events the SDK fires; [event] is the Tracking element's event attribute. */
internal enum class VastEventType(val event: String, val supportedForCompanion: Boolean = false) {
    /**
     * Only creativeView is fired for companion ads; every other event defaults to false.
     */
    CREATIVE_VIEW("creativeView", true),
    LOADED("loaded"),
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MID_POINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    MUTE("mute"),
    UNMUTE("unmute"),
    SKIP("skip"),
    CLOSE("close"),
    CLOSE_LINEAR("closeLinear");

    /**
     * fromString compares exactly, case included, so "Start" gives null, not START.
     */
    companion object {
        /** Unknown events give null and are dropped. */
        fun fromString(event: String): VastEventType? = entries.firstOrNull { it.event == event }
    }
}

/**
 * Another name for the same enum.
 */
internal typealias TrackingEvent = VastEventType
