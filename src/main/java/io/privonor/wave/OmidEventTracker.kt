/*
 * Forwards ad playback events to Open Measurement by calling the matching AdEvents or MediaEvents
 * method. updateSession must run first: it binds the AdSession and creates the event objects that
 * every handler needs. Until then, or after reset, each call finds null and the event is dropped.
 * triggerActions handles events in list order, so a FinishEvent ends the session and clears state,
 * and later events in the same batch do nothing.
 */
package io.privonor.wave

import com.iab.omid.library.adjoeio.adsession.AdEvents
import com.iab.omid.library.adjoeio.adsession.AdSession
import com.iab.omid.library.adjoeio.adsession.media.InteractionType
import com.iab.omid.library.adjoeio.adsession.media.MediaEvents
import com.iab.omid.library.adjoeio.adsession.media.Position
import com.iab.omid.library.adjoeio.adsession.media.VastProperties
import io.privonor.wave.AdLifecycleEvent.AdEventContext
import io.privonor.wave.AdLifecycleEvent.AdEventType

internal class OmidEventTracker {

    private var adSession: AdSession? = null
    private var adEvents: AdEvents? = null
    private var mediaEvents: MediaEvents? = null

    private fun fireImpression() {
        adEvents?.impressionOccurred()
    }

    private fun handleMediaAction(timeEvent: PlaybackEvent.TimedEvent) {
        // With no MediaEvents bound, every media event is ignored, not just some.
        val mediaEvents = mediaEvents ?: return
        when (timeEvent.event.type) {
            AdEventType.VIDEO_START -> {
                // A missing duration becomes 1 and a missing volume becomes 0, so start() always
                // receives numbers.
                val videoDuration = timeEvent.duration?.toFloat() ?: 1f
                val volume = (timeEvent.volume ?: 0f)
                mediaEvents.start(videoDuration, volume)
            }

            AdEventType.VIDEO_FIRST_QUARTILE -> {
                mediaEvents.firstQuartile()
            }

            AdEventType.VIDEO_HALF -> {
                mediaEvents.midpoint()
            }

            AdEventType.VIDEO_THIRD_QUARTILE -> {
                mediaEvents.thirdQuartile()
            }

            AdEventType.VIDEO_MUTE -> {
                // Mute and unmute report the ends of the 0..1 volume range rather than the
                // player's actual level.
                mediaEvents.volumeChange(0f)
            }

            AdEventType.VIDEO_UNMUTE -> {
                mediaEvents.volumeChange(1f)
            }

            AdEventType.CLICK -> {
                // Only skip, creative and install-button clicks are reported; a null or other
                // trigger sends nothing.
                when (timeEvent.event.context.clickData?.trigger) {
                    AdEventContext.AdTrigger.SKIP_BUTTON -> {
                        mediaEvents.skipped()
                    }

                    AdEventContext.AdTrigger.CREATIVE,
                    AdEventContext.AdTrigger.VIDEO_INSTALL_BUTTON -> {
                        mediaEvents.adUserInteraction(InteractionType.CLICK)
                    }

                    else -> {}
                }
            }

            AdEventType.PAUSE -> {
                mediaEvents.pause()
            }

            AdEventType.RESUME -> {
                mediaEvents.resume()
            }

            AdEventType.VIDEO_COMPLETE -> {
                mediaEvents.complete()
            }

            else -> {}
        }
    }

    private fun notifyLoadedWithProperties(isRewarded: Boolean, skipOffset: Long) {
        // Rewarded ads are declared non-skippable and skipOffset is ignored; both branches pass
        // autoplay true and a standalone position.
        val properties = if (isRewarded) {
            VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE)
        } else {
            VastProperties.createVastPropertiesForSkippableMedia(
                skipOffset,
                true,
                Position.STANDALONE
            )
        }

        adEvents?.loaded(properties)
    }

    private fun notifyLoaded() {
        adEvents?.loaded()
    }

    private fun finishSession() {
        // finish() must run before reset, because reset drops the session reference it needs.
        adSession?.finish()
        reset()
    }

    fun updateSession(session: AdSession, hasVideo: Boolean) {
        TraceLogger.log("updateAdSession")
        this.adSession = session
        adEvents = AdEvents.createAdEvents(session)
        // Only video sessions get a MediaEvents instance here.
        if (hasVideo) {
            mediaEvents = MediaEvents.createMediaEvents(session)
        }
    }

    fun triggerActions(events: List<PlaybackEvent>) {
        TraceLogger.log("triggerOMActions")
        events.forEach {
            // Any PlaybackEvent subtype not listed is skipped.
            when (it) {
                is PlaybackEvent.ImpressionEvent -> fireImpression()
                is PlaybackEvent.TimedEvent -> handleMediaAction(it)
                is PlaybackEvent.LoadedEvent -> notifyLoaded()
                is PlaybackEvent.VastLoadedEvent -> {
                    notifyLoadedWithProperties(it.isRewarded, it.skipDuration)
                }

                is PlaybackEvent.FinishEvent -> finishSession()
                else -> { /* do nothing */
                }
            }
        }
    }

    fun triggerActions(vararg events: PlaybackEvent) {
        triggerActions(events.asList())
    }

    fun reset() {
        // This only drops the references and does not call finish() on the session.
        adSession = null
        adEvents = null
        mediaEvents = null
    }
}
