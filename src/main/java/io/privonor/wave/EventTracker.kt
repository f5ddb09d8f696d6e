/*
 * Turns ad lifecycle events, fatal show failures and show-start notifications from an
 * AdEventDispatcher into tracking calls on an EventRepository. start registers three listeners.
 * Each lifecycle event is mapped to zero or more TrackRequest event names, plus an optional reason
 * taken from its media state or overlay reason. The mapping helpers are pure when-expressions with
 * no shared state. The only mutable state is the initialized flag, and nothing is forwarded until
 * start has registered the listeners.
 */
package io.privonor.wave

import io.privonor.wave.AdLifecycleEvent.AdEventType
import io.privonor.wave.AdLifecycleEvent.AdMediaEvent
import io.privonor.wave.AdLifecycleEvent.AdOverlayEvent
import io.privonor.wave.AdLifecycleEvent.AdEventContext.AdTrigger
import io.privonor.wave.ShowFailureEvent.ShowFailureReason
import io.privonor.wave.MraidAdController.MraidError
import io.privonor.wave.MraidAdController.ShowException
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.utils.media.JPlayer

internal class EventTracker(private val repository: EventRepository, private val adEventNotifier: AdEventDispatcher) {

    /**
     * Set by the first start call so that later calls return early instead of adding the same
     * listeners again, which would record every event more than once.
     */
    private var initialized = false

    /**
     * The three fixed media states map directly. An Error state is classified by the type of its
     * cause: MraidAdController show failures and JPlayer playback failures go to their own
     * mappers, and any other cause becomes CREATIVE_SHOW_ERROR_UNKNOWN.
     */
    private fun mapMediaState(state: MediaState): TrackRequest.Extras.Reason {
        return when (state) {
            MediaState.NotFound -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_MEDIA_NOT_FOUND
            MediaState.NotLoaded -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_MEDIA_NOT_LOADED
            MediaState.PlayerNotFound -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_PLAYER_NOT_FOUND
            is MediaState.Error -> {
                when (val cause = state.cause) {
                    is MraidAdController.ShowException -> mapErrorCause(cause)
                    is JPlayer.PlaybackException -> mapPlaybackException(cause)
                    else -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_UNKNOWN
                }
            }
        }
    }

    /**
     * For a wrapped MRAID error only a timeout keeps its own reason, and every other MRAID error
     * is reported as media not loaded. Any wrapped throwable is reported as a render error.
     */
    private fun mapErrorCause(exception: ShowException): TrackRequest.Extras.Reason {
        return when (exception) {
            is ShowException.WrappedMraidError -> {
                when (exception.cause) {
                    is MraidError.TimeoutError -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_TIMEOUT
                    else -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_MEDIA_NOT_LOADED
                }
            }
            is ShowException.WrappedThrowable -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_RENDER_ERROR
        }
    }

    /**
     * Each overlay reason has a matching pause reason. This is used only for AdOverlayEvent
     * instances that supply no media-derived reason.
     */
    private fun mapPauseReason(reason: AdOverlayEvent.Reason): TrackRequest.Extras.Reason {
        return when (reason) {
            AdOverlayEvent.Reason.INFO_BOTTOM_SHEET -> TrackRequest.Extras.Reason.PAUSE_INFO_POPUP
            AdOverlayEvent.Reason.BACKGROUND -> TrackRequest.Extras.Reason.PAUSE_BACKGROUND
            AdOverlayEvent.Reason.PRODUCT_OVERLAY -> TrackRequest.Extras.Reason.PAUSE_PRODUCT_PAGE
        }
    }

    /**
     * Timeout is matched as a single object and PlaybackError by its type. A JPlayer timeout and
     * an MRAID timeout both end up as the same CREATIVE_SHOW_ERROR_TIMEOUT reason.
     */
    private fun mapPlaybackException(error: JPlayer.PlaybackException): TrackRequest.Extras.Reason {
        return when (error) {
            JPlayer.PlaybackException.Timeout -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_TIMEOUT
            is JPlayer.PlaybackException.PlaybackError -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_PLAYBACK_ERROR
        }
    }

    /**
     * Maps each fatal show-failure reason one to one. It is called only by the show-failure
     * listener registered in start.
     */
    private fun mapFatalReason(reason: ShowFailureReason): TrackRequest.Extras.Reason {
        return when (reason) {
            ShowFailureReason.AD_NOT_AVAILABLE -> TrackRequest.Extras.Reason.FATAL_SHOW_ERROR_AD_NOT_LOADED
            ShowFailureReason.NETWORK_CONNECTION -> TrackRequest.Extras.Reason.FATAL_SHOW_ERROR_NO_CONNECTION
            ShowFailureReason.EXPIRY -> TrackRequest.Extras.Reason.FATAL_SHOW_ERROR_AD_EXPIRED
            ShowFailureReason.CREATIVES_SHOW_FAILURE -> TrackRequest.Extras.Reason.FATAL_SHOW_ERROR_ALL_CREATIVES_FAILED
        }
    }

    /**
     * Every branch yields at most one name. Types not listed fall to else and give an empty list,
     * so the listener in start tracks nothing for them.
     */
    private fun mapEventNames(event: AdLifecycleEvent): List<TrackRequest.EventName> {
        return when (event.type) {

            // A CLICK with null clickData has a null trigger and is tracked as a plain CLICK. Only
            // close and skip button triggers become CLOSE and SKIP.
            AdEventType.CLICK -> when (event.context.clickData?.trigger) {
                AdTrigger.CLOSE_BUTTON -> listOf(TrackRequest.EventName.CLOSE)
                AdTrigger.SKIP_BUTTON -> listOf(TrackRequest.EventName.SKIP)
                else -> listOf(TrackRequest.EventName.CLICK)
            }
            AdEventType.USER_REWARDED -> listOf(TrackRequest.EventName.REWARD_DELIVERED)

            AdEventType.CREATIVE_SHOW -> listOf(TrackRequest.EventName.CREATE_VIEW)
            AdEventType.PAUSE -> listOf(TrackRequest.EventName.PAUSE)
            AdEventType.RESUME -> listOf(TrackRequest.EventName.RESUME)
            AdEventType.VIDEO_LOOP -> listOf(TrackRequest.EventName.LOOP)
            AdEventType.VIDEO_FIRST_QUARTILE -> listOf(TrackRequest.EventName.FIRST_QUARTILE)

            AdEventType.VIDEO_HALF -> listOf(TrackRequest.EventName.MIDPOINT)
            AdEventType.VIDEO_THIRD_QUARTILE -> listOf(TrackRequest.EventName.THIRD_QUARTILE)
            AdEventType.VIDEO_COMPLETE -> listOf(TrackRequest.EventName.COMPLETE)
            AdEventType.VIDEO_MUTE -> listOf(TrackRequest.EventName.MUTE)
            AdEventType.VIDEO_UNMUTE -> listOf(TrackRequest.EventName.UNMUTE)
            AdEventType.CREATIVE_SHOW_FAILURE -> listOf(TrackRequest.EventName.CREATIVE_SHOW_ERROR)
            AdEventType.BACKGROUND -> listOf(TrackRequest.EventName.BACKGROUND)
            AdEventType.FOREGROUND -> listOf(TrackRequest.EventName.FOREGROUND)
            else -> emptyList()
        }

    }

    fun start() {
        if (initialized) return
        initialized = true
        Logger.info(LogCategory.Init, LogCategory.Tracking, "Initializing event tracking")

        // Tracks one call per mapped name, keyed by the ad's bidId. If the event is neither an
        // AdMediaEvent with a media state nor an AdOverlayEvent with a reason, rawReason is null.
        adEventNotifier.addGlobalListener { event ->
            mapEventNames(event).forEach { eventName ->
                repository.trackEvent(id = event.ad.bidId,
                    eventName = eventName,
                    origin = event.origin,
                    state = event.context,
                    timestamp = event.timestamp,
                    ad = event.ad,
                    // media failures take precedence over overlay pause reasons
                    rawReason = (event as? AdMediaEvent)?.mediaState?.let { mapMediaState(it) }
                        ?: (event as? AdOverlayEvent)?.reason?.let { mapPauseReason(it) })
            }
        }

        // Fatal failures are keyed by adId, with adToken as the instance id. The origin is always
        // MAIN, whatever the ad's own origin.
        adEventNotifier.addGlobalShowFailureListener { fatalShowEvent ->
            repository.trackEvent(
                id = fatalShowEvent.adId,
                eventName = TrackRequest.EventName.FATAL_SHOW_ERROR,
                instanceId = fatalShowEvent.adToken,
                origin = AdOrigin.MAIN,
                state = fatalShowEvent.state,
                timestamp = fatalShowEvent.timestamp,
                ad = fatalShowEvent.ad,
                rawReason = mapFatalReason(fatalShowEvent.reason)
            )
        }

        // Show-start calls are keyed by placementId, with adId as the instance id. No origin,
        // state, ad or reason is passed for them.
        adEventNotifier.addShowStartListener { event ->
            repository.trackEvent(
                id = event.placementId,
                eventName = TrackRequest.EventName.SHOW_CALL,
                instanceId = event.adId,
                timestamp = event.timestamp
            )
        }
    }
}
