/*
 * Turns lifecycle events of VAST fullscreen ads into HTTP pings to the tracking, click, impression
 * and error URLs that the ad carries. Once start registers listeners on the dispatcher, each
 * lifecycle event for a Vast ad goes through the video-event, click, impression and
 * companion-failure handlers in turn, while show failures go to their own handler. URLs come from
 * the main creative or from the orientation-matched companion, are expanded with macro data,
 * filtered by URLUtil.isValidUrl and requested with the device user agent. A per-bid map stops
 * close events from firing twice and is cleared on DESTROY.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import android.webkit.URLUtil
import io.privonor.wave.AdLifecycleEvent
import io.privonor.wave.AdLifecycleEvent.AdEventContext
import io.privonor.wave.AdLifecycleEvent.AdEventContext.AdTrigger
import io.privonor.wave.AdLifecycleEvent.AdEventType
import io.privonor.wave.AdEventDispatcher
import io.privonor.wave.ConfigHolder
import io.privonor.wave.DeviceInfoProvider
import io.privonor.wave.HttpCall
import io.privonor.wave.JoeLog
import io.privonor.wave.JoeLog.JoeLogTag.Init
import io.privonor.wave.JoeLog.JoeLogTag.Tracking
import io.privonor.wave.ParamKey
import io.privonor.wave.ShowFailureEvent
import io.privonor.wave.ShowFailureEvent.ShowFailureReason.CREATIVES_SHOW_FAILURE
import io.privonor.wave.TimeUtils
import io.privonor.wave.VastErrorCode.COMPANION_DISPLAY_ERROR
import io.privonor.wave.VastErrorCode.MEDIA_FILE_DISPLAY_ERROR
import io.privonor.wave.VastErrorReportingRepository
import io.privonor.wave.VastMacroExpander
import io.privonor.wave.VastMacroExpander.VastMacroData
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.enabled
import io.privonor.wave.threading.cpuExecutor

internal class VastEventTracker(
    private val httpCall: HttpCall,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val adEventNotifier: AdEventDispatcher,
    private val vastErrorReporter: VastErrorReportingRepository,
    private val vastMacroReplacer: VastMacroExpander
) {

    /**
     * Guards start, so the listeners are registered at most once per instance.
     */
    private var initialized = false
    /**
     * Read on the first tracking request and then reused for every later request.
     */
    private val userAgent by lazy { deviceInfoProvider.getUserAgent() }
    /**
     * Keyed by bidId, and set to true once an event set that contains a close type has passed
     * filterCloseEvents for that bid.
     */
    private val firedOnceEvents = mutableMapOf<String, Boolean>()
    /**
     * The getter builds a new two-element set on each access.
     */
    private val closeEvents
        get() = setOf(VastEventType.CLOSE_LINEAR, VastEventType.CLOSE)

    private fun getEventUrls(
        vast: FullscreenAd.Vast,
        eventType: VastEventType,
        config: ConfigHolder,
        context: AdEventContext
    ): Set<String> {
        // Companion URLs are used only when the type supports companions and the event came from
        // the companion config; otherwise the main creative's tracking map is used. A null
        // isLandscape passes false, the same as true.
        val trackers = if (eventType.supportedForCompanion && config == ConfigHolder.COMPANION) {
            vast.content.companion.getForOrientation(context.isLandscape == false)?.eventTracking
        } else {
            vast.content.eventTracking
        }
        // A missing companion, or no URLs for this type, yields an empty set rather than null.
        return trackers?.get(eventType) ?: emptySet()
    }

    private fun getCompanionEvents(
        vast: FullscreenAd.Vast,
        config: ConfigHolder,
        context: AdEventContext
    ): Set<String> = if (config == ConfigHolder.COMPANION) {
        // Uses the same orientation rule as getEventUrls, so a companion click with no matching
        // companion sends nothing.
        vast.content.companion.getForOrientation(context.isLandscape == false)?.clickTracking ?: emptySet()
    } else {
        vast.content.videoClicks.clickTrackings
    }


    private fun resolveMacros(
        urls: Collection<String>,
        vast: FullscreenAd.Vast,
        context: AdEventContext,
        includeClickData: Boolean = false
    ): Set<String> {
        val adServingId = vast.content.adServingId
        val transactionId = vast.auction.transactionId
        // Each universal ad id becomes its registry and value joined by one space.
        val universalAdIds = vast.content.universalAdIds.map { "${it.idRegistry} ${it.value}" }
        // The playhead is formatted as clock time only when a position is known; otherwise the
        // macro data gets null.
        val adPlayhead = context.playhead.position?.let {
            TimeUtils.formatClockTime(it)
        }
        // Player size and click position enter the macros only for click tracking; every other
        // caller passes null.
        val playerSize =
            if (includeClickData) context.playerSize else null
        val clickPosition =
            if (includeClickData) context.clickPosition else null

        val vastMacroData = VastMacroData(
            adServingId = adServingId,
            transactionId = transactionId,
            universalAdIds = universalAdIds,
            playerSize = playerSize,
            clickPosition = clickPosition,
            adPlayhead = adPlayhead,
        )
        // Collecting into a set means two URLs that expand to the same string are sent once.
        return urls.map { vastMacroReplacer.expandMacros(it, vastMacroData) }.toSet()
    }

    private fun filterCloseEvents(events: Set<VastEventType>, bidId: String): Set<VastEventType> {
        // The first set with a close type for a bid passes whole and marks the bid. Later sets
        // lose CLOSE_LINEAR and CLOSE but keep their other types, so a second skip for the same
        // bid yields just {SKIP}. The bid is marked even if no close URLs exist.
        return if (events.intersect(closeEvents).isNotEmpty()) {
            if (firedOnceEvents[bidId] == true) {
                events.minus(closeEvents)
            } else {
                firedOnceEvents[bidId] = true
                events
            }
        } else {
            events
        }
    }

    private fun sendTrackingUrls(urls: Set<String>) {
        for (url in urls) {
            // Strings rejected after macro expansion are skipped without any log.
            if (URLUtil.isValidUrl(url)) {
                httpCall.request(
                    endpoint = url,
                    userAgent = userAgent
                )
            }
        }
    }

    private fun isTrackable(
        event: AdLifecycleEvent
    ): Boolean = when (event.config) {
        // The main creative is tracked only when isAutoplay is false or null. The companion is
        // always tracked, and any other config never is.
        ConfigHolder.MAIN -> event.context.isAutoplay != true
        ConfigHolder.COMPANION -> true
        else -> {
            false
        }
    }

    private fun getEventsForType(event: AdLifecycleEvent): Set<VastEventType> {
        return when (event.type) {
            AdEventType.CLICK -> {
                when (event.context.clickData?.trigger) {
                    // A close-button click sends close events only when the event is trackable.
                    AdTrigger.CLOSE_BUTTON -> {
                        if (isTrackable(event)) {
                            closeEvents
                        } else {
                            emptySet()
                        }
                    }

                    // A skip always reports SKIP, and adds the close types only when trackable.
                    AdTrigger.SKIP_BUTTON -> mutableSetOf(VastEventType.SKIP).also { types ->
                        if (isTrackable(event)) {
                            types.addAll(closeEvents)
                        }
                    }

                    else -> emptySet()
                }
            }

            AdEventType.CREATIVE_SHOW -> {
                // For the install-prompt config, showing the creative is reported as closing the
                // ad.
                if (event.config == ConfigHolder.INSTALL_PROMPT) {
                    closeEvents
                } else {
                    setOf(VastEventType.CREATIVE_VIEW)
                }
            }

            // Video progress events map one to one onto VAST types.
            AdEventType.VIDEO_LOADED -> setOf(VastEventType.LOADED)
            AdEventType.VIDEO_START -> setOf(VastEventType.START)
            AdEventType.VIDEO_FIRST_QUARTILE -> setOf(VastEventType.FIRST_QUARTILE)
            AdEventType.VIDEO_HALF -> setOf(VastEventType.MID_POINT)
            AdEventType.VIDEO_THIRD_QUARTILE -> setOf(VastEventType.THIRD_QUARTILE)
            AdEventType.VIDEO_COMPLETE -> setOf(VastEventType.COMPLETE)
            AdEventType.VIDEO_MUTE -> setOf(VastEventType.MUTE)
            AdEventType.VIDEO_UNMUTE -> setOf(VastEventType.UNMUTE)

            else -> {
                emptySet()
            }
        }
    }

    private fun handleClick(
        it: AdLifecycleEvent,
        vast: FullscreenAd.Vast
    ) {
        val clickData = it.context.clickData
        // Only clicks that carry click data go further.
        if (it.type != AdEventType.CLICK || clickData == null) {
            return
        }
        val trigger = clickData.trigger
        // A null trigger, or one whose launcher flag is not true, stops here.
        if (trigger?.launcher != true) {
            return
        }
        // A click that needs the store is dropped unless autoStore is enabled on this ad.
        if (clickData.requiresStore && vast.autoStore?.enabled != true) {
            return
        }
        JoeLog.EventBus.log(
            Init,
            Tracking,
            "Vast click triggered",
            *it.ad.trackingPairs
        )

        val companionEvents = getCompanionEvents(vast, it.config, it.context)
        // Passes true so that player size and click position reach the click macros.
        val urls = resolveMacros(companionEvents, vast, it.context, true)
        sendTrackingUrls(urls = urls)
    }

    private fun handleCreativeShowFailure(
        it: ShowFailureEvent,
        vast: FullscreenAd.Vast
    ) {
        // Only CREATIVES_SHOW_FAILURE is reported, as MEDIA_FILE_DISPLAY_ERROR. The report runs on
        // cpuExecutor, not on the listener's thread.
        if (it.reason == CREATIVES_SHOW_FAILURE) {
            cpuExecutor {
                vastErrorReporter.report(
                    MEDIA_FILE_DISPLAY_ERROR,
                    vast.content.errorTrackers
                )
            }
        }
    }

    private fun handleCompanionShowFailure(
        it: AdLifecycleEvent,
        vast: FullscreenAd.Vast
    ) {
        // Only a failed companion show reports COMPANION_DISPLAY_ERROR to the ad's error trackers.
        if (it.type == AdEventType.CREATIVE_SHOW_FAILURE
            && it.config == ConfigHolder.COMPANION
        ) {
            cpuExecutor {
                vastErrorReporter.report(
                    COMPANION_DISPLAY_ERROR,
                    vast.content.errorTrackers
                )
            }
        }
    }

    private fun handleVideoEvent(
        it: AdLifecycleEvent,
        vast: FullscreenAd.Vast
    ) {
        // Runs for every event. Types with no mapping give an empty set, and then no request is
        // made.
        val allEvents = getEventsForType(it)
        // Close duplicates are filtered by bid before URLs are looked up, so a second close sends
        // nothing for the close types.
        val finalEvents = filterCloseEvents(allEvents, vast.bidId)
        val urls = mutableListOf<String>()
        for (vastEventType in finalEvents) {
            JoeLog.EventBus.log(
                Init,
                Tracking,
                "Vast event triggered",
                ParamKey.EventKey to vastEventType,
                *it.ad.trackingPairs
            )
            val eventUrls = getEventUrls(vast, vastEventType, it.config, it.context)
            val eventUrlsWithMacros = resolveMacros(eventUrls, vast, it.context)
            urls.addAll(eventUrlsWithMacros)
        }
        // URLs from all types are merged into one set, so a URL shared by several types is
        // requested once.
        sendTrackingUrls(urls.toSet())
    }

    private fun handleImpression(it: AdLifecycleEvent, vast: FullscreenAd.Vast) {
        if (it.type == AdEventType.IMPRESSION) {
            JoeLog.EventBus.log(
                Init,
                Tracking,
                "Vast impression triggered",
                *it.ad.trackingPairs
            )
            // Impression URLs come only from the main content and carry no click data.
            val urlsWithMacros = resolveMacros(vast.content.impressions, vast, it.context)
            sendTrackingUrls(urls = urlsWithMacros)
        }
    }

    fun start() {
        // Later calls return early, so the listeners are never registered twice.
        if (initialized) return
        initialized = true
        JoeLog.EventBus.log(
            Init,
            Tracking,
            "Initializing vast event tracking"
        )
        // Ads that are not Vast are ignored. Each handler receives every event and checks the type
        // itself.
        adEventNotifier.addGlobalListener {
            (it.ad as? FullscreenAd.Vast)?.let { vast ->
                handleVideoEvent(it, vast)
                handleClick(it, vast)
                handleImpression(it, vast)
                handleCompanionShowFailure(it, vast)
            }
        }

        adEventNotifier.addGlobalShowFailureListener {
            (it.ad as? FullscreenAd.Vast)?.let { vast ->
                handleCreativeShowFailure(it, vast)
            }
        }

        adEventNotifier.addEventListener(AdEventType.DESTROY) {
            // Drops the bid's close state when the ad is destroyed, so the map does not grow
            // across ads.
            firedOnceEvents.remove(it.ad.bidId)
        }
    }
}
