package io.privonor.wave

import io.privonor.wave.AdLifecycleEvent.AdEventContext
import io.privonor.wave.AdLifecycleEvent.AdEventType
import io.privonor.wave.ad.AdType
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.vast.VastEventTracker
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VastEventType
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VastTest {
    private val backend = StandInBackend().start()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * H2_PRIOR_KNOWLEDGE makes OkHttp speak HTTP/2 in cleartext with no upgrade, so the backend
     * must accept that.
     */
    private val httpCall = HttpCall(OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).build())
    /**
     * A single-thread executor for the network type detector.
     */
    private val device = DeviceInfoProvider(context, NetworkTypeDetector(context, java.util.concurrent.ScheduledThreadPoolExecutor(1)))
    private val macros = VastMacroExpander(PackageInfoReader(context))
    private val errors = VastErrorReportingRepository(httpCall, device, macros)
    private val parser = VastParser(MediaPicker(device), httpCall, errors)

    @After
    fun stop() = backend.shutdown()

    private fun parse(xml: String): Result<VastContent> {
        val result = CompletableFuture<Result<VastContent>>()
        // The success and failure callbacks both complete the same future, so exactly one Result
        // comes back.
        parser.parseVastAsync("ad-1", xml, { result.complete(Result.success(it)) }, { result.complete(Result.failure(it)) })
        // get throws a TimeoutException if neither callback fires within 10 s.
        return result.get(10, SECONDS)
    }

    /**
     * A failed fetch throws here instead of handing an error to parse.
     */
    private fun document(query: String) = httpCall.fetch("${backend.url}vast?$query").getOrThrow()

    /**
     * Polls every 20 ms for up to 5 s until at least count calls mention event=<event>, then
     * returns what has arrived. Callers check the size themselves, so extra pixels show up as a
     * failed equality.
     */
    private fun pixels(event: String, count: Int): List<String> {
        val deadline = System.currentTimeMillis() + 5000
        fun found() = backend.calls.map { it.path }.filter { "event=$event" in it }
        while (found().size < count && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return found()
    }

    @Test
    fun inlineAndWrapperChainParseIntoContentWithTheMediaFile() {
        // Depth 0 is an inline document; depth 2 puts two wrappers before it.
        for (wrappers in listOf(0, 2)) {
            val content = parse(document("depth=$wrappers")).getOrThrow()
            // Both orientations must resolve to the backend's ad.mp4.
            assertEquals("${backend.url}media/ad.mp4", content.media.portrait?.url)
            assertEquals(content.media.portrait?.url, content.media.landscape?.url)
            // each wrapper adds its own impression and start tracker to the inline ones
            assertEquals(wrappers + 1, content.impressions.size)
            // For example, depth 2 gives 3 start trackers: two from the wrappers and one inline.
            assertEquals(wrappers + 1, content.eventTracking[VastEventType.START]?.size)
        }
    }

    @Test
    fun documentsParsedAtTheSameTimeEachParse() {
        val xml = document("depth=0")
        // All 40 parses are started before any is awaited, so they overlap.
        val results = List(40) { CompletableFuture<Result<VastContent>>() }
        results.forEach { result ->
            parser.parseVastAsync("ad-1", xml, { result.complete(Result.success(it)) }, { result.complete(Result.failure(it)) })
        }
        // getOrThrow rethrows the first failure.
        results.forEach { it.get(10, SECONDS).getOrThrow() }
    }

    @Test
    fun noUsableMediaReportsItsErrorCodeToEveryErrorUrl() {
        // Uses one wrapper and a video/x-flv media file.
        val failure = parse(document("depth=1&media=video/x-flv")).exceptionOrNull()
        assertEquals(VastErrorCode.MEDIA_FILE_NOT_FOUND, (failure as VastException).code)
        val errorPixels = pixels("error", 2)
        // One error pixel from the wrapper and one from the inline document.
        assertEquals(2, errorPixels.size)
        // The assertion message is the URL itself.
        errorPixels.forEach { assertTrue(it, it.endsWith("code=401")) }
    }

    @Test
    fun aMalformedDurationIsReportedWithoutFailingTheAd() {
        // Replacing the inline duration with "2s" makes it malformed, but the ad still parses with
        // its media.
        val content = parse(document("depth=0").replace("00:00:02", "2s")).getOrThrow()
        assertEquals("${backend.url}media/ad.mp4", content.media.portrait?.url)
        // Exactly one error pixel, carrying code 202.
        assertTrue(pixels("error", 1).single().endsWith("code=202"))
    }

    @Test
    fun failuresCarryTheirVastCodes() {
        // Truncated XML is a parsing error.
        assertEquals(VastErrorCode.XML_PARSING_ERROR, (parse("<VAST").exceptionOrNull() as VastException).code)
        // a document may declare no DTD, so it can name no entity outside itself
        assertEquals(VastErrorCode.XML_PARSING_ERROR, (parse("<!DOCTYPE VAST><VAST/>").exceptionOrNull() as VastException).code)
        // Well-formed XML with an empty VAST root fails schema validation rather than parsing.
        assertEquals(VastErrorCode.SCHEMA_VALIDATION_ERROR, (parse("<VAST/>").exceptionOrNull() as VastException).code)
        // Six wrappers is past the parser's wrapper limit.
        assertEquals(VastErrorCode.WRAPPER_LIMIT_REACHED, (parse(document("depth=6")).exceptionOrNull() as VastException).code)
        // Pointing the wrapper at a path the backend does not serve ends as a wrapper timeout.
        assertEquals(VastErrorCode.WRAPPER_TIMEOUT,
            (parse(document("depth=1").replace("/vast?", "/missing?")).exceptionOrNull() as VastException).code)
    }

    /**
     * Shared by the trackers and the tests that dispatch events through it.
     */
    private val dispatcher = AdEventDispatcher()

    private fun trackedAd(query: String): FullscreenAd.Vast {
        // Started before the ad is built, so that events dispatched later reach it.
        VastEventTracker(httpCall, device, dispatcher, errors, macros).start()
        // The ad carries the VAST content parsed from the given query.
        return FullscreenAd.Vast(
            "ad-1", AdType.INTERSTITIAL, "placement-1", "privonor", Auction("auction-1"), Experiment(null, null),
            emptyList(), Campaign("campaign-1", "creative-1"), TestUser(null, null), true, null, null, null, null,
            null, false, null, false, 2000, null, null, parse(document(query)).getOrThrow(), VideoConfig(),
        )
    }

    @Test
    fun progressEventsFireTheirTrackersWithMacrosExpanded() {
        val ad = trackedAd("depth=1")
        val events = listOf(
            AdEventType.VIDEO_START to "start", AdEventType.VIDEO_FIRST_QUARTILE to "firstQuartile",
            AdEventType.VIDEO_HALF to "midpoint", AdEventType.VIDEO_THIRD_QUARTILE to "thirdQuartile",
            AdEventType.VIDEO_COMPLETE to "complete",
        )
        // Event i is dispatched at a playhead of i * 500 ms.
        events.forEachIndexed { i, (type, event) ->
            dispatcher.dispatchEvent(AdLifecycleEvent(ad, type, context = AdEventContext(playhead = AdEventContext.Playhead(i * 500L))))
            // the wrapper's tracker and the inline one, each with the playhead and a cache buster filled in
            val fired = pixels(event, 2)
            // Exactly two pixels per event, one from the wrapper and one from the inline document.
            assertEquals(2, fired.size)
            // Worked example: i = 3 is 1500 ms, so i / 2 = 1 and i % 2 * 5 = 5 give playhead
            // 00%3A00%3A01.500 with the colons encoded. The cache buster is eight digits.
            fired.forEach { assertTrue(it, Regex(".*event=$event&playhead=00%3A00%3A0${i / 2}.${i % 2 * 5}00&cb=\\d{8}").matches(it)) }
        }
    }

    @Test
    fun companionViewFiresTheTrackerOfTheShownOrientation() {
        val ad = trackedAd("depth=0&companions=1")
        // Companion shown in landscape; only the landscape tracker may fire.
        dispatcher.dispatchEvent(AdLifecycleEvent(ad, AdEventType.CREATIVE_SHOW, ConfigHolder.COMPANION, AdEventContext(isLandscape = true)))
        // Exactly one creativeView pixel so far.
        assertTrue(pixels("creativeView", 1).single().endsWith("side=landscape"))
        dispatcher.dispatchEvent(AdLifecycleEvent(ad, AdEventType.CREATIVE_SHOW, ConfigHolder.COMPANION, AdEventContext(isLandscape = false)))
        // Waits for the second creativeView pixel; the last one recorded must be the portrait
        // tracker.
        assertTrue(pixels("creativeView", 2).last().endsWith("side=portrait"))
    }
}
