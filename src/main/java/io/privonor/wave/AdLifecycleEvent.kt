package io.privonor.wave

import io.privonor.wave.ad.RetrievedAd

/**
 * What happens to a shown ad (impression, click, reward, destroy, video and overlay events). The
 * dispatcher routes it by the ad's id.
 */
internal open class AdLifecycleEvent(
    source: AdRequest,
    val type: AdEventType,
    val config: ConfigHolder = ConfigHolder.MAIN,
    val context: AdEventContext = AdEventContext(),
    val origin: AdOrigin = AdOrigin.MAIN,
    val timestamp: Long = Clock.now(),
) {
    /**
     * ad, placement, details and state are aliases: placement returns config, and details and
     * state both return context.
     */
    val ad: AdRequest = source
    val placement: ConfigHolder get() = config
    val details: AdEventContext get() = context
    val state: AdEventContext get() = context

    enum class AdEventType {
        IMPRESSION, CLICK, USER_REWARDED, DESTROY, CREATIVE_SHOW, CREATIVE_SHOW_FAILURE, PAUSE, RESUME,
        BACKGROUND, FOREGROUND, VIDEO_LOADED, VIDEO_START, VIDEO_FIRST_QUARTILE, VIDEO_HALF,
        VIDEO_THIRD_QUARTILE, VIDEO_COMPLETE, VIDEO_MUTE, VIDEO_UNMUTE, VIDEO_LOOP
    }

    data class AdEventContext(
        val click: ClickData? = null,
        val isLandscape: Boolean? = null,
        val isAutoplay: Boolean? = null,
        val playhead: Playhead = Playhead(),
        val playerSize: ScreenSize? = null,
        val clickPosition: ClickPosition? = null,
        val video: Video = Video(),
    ) {
        /**
         * clickData and interaction both return click.
         */
        val clickData: ClickData? get() = click
        val interaction: ClickData? get() = click

        data class ClickData(val trigger: AdTrigger, val requiresStore: Boolean = false)

        /** [launcher]: the click opens the ad's target (store or click-through). */
        enum class AdTrigger(val launcher: Boolean) {
            /**
             * CREATIVE and VIDEO_INSTALL_BUTTON open the ad's target; close and skip taps do not.
             */
            CREATIVE(true), VIDEO_INSTALL_BUTTON(true), CLOSE_BUTTON(false), SKIP_BUTTON(false)
        }

        data class Playhead(val position: Long? = null)

        data class Video(val duration: Long? = null)
    }

    /** A media failure of the creative. */
    class AdMediaEvent(
        source: AdRequest,
        type: AdEventType,
        val mediaState: MediaState,
        config: ConfigHolder = ConfigHolder.MAIN,
        context: AdEventContext = AdEventContext(),
    ) : AdLifecycleEvent(source, type, config, context)

    /** A pause or resume caused by something covering the ad. */
    class AdOverlayEvent(
        source: AdRequest,
        type: AdEventType,
        val reason: Reason,
        context: AdEventContext = AdEventContext(),
    ) : AdLifecycleEvent(source, type, context = context) {
        enum class Reason { INFO_BOTTOM_SHEET, BACKGROUND, PRODUCT_OVERLAY }
    }
}

/** Where an event comes from. */
internal enum class AdOrigin { MAIN }

/** A mediated ad's event, as the Wave side reports it (tracking, billing). */
internal data class AdEvent(val ad: RetrievedAd)

/**
 * An alias, not a separate type: a WaveEvent is an AdEvent.
 */
internal typealias WaveEvent = AdEvent

/** A show call of a token ad. */
internal data class AdRequestEvent(
    val adId: String,
    val adToken: String,
    val placementId: String? = null,
    val timestamp: Long = Clock.now(),
)
