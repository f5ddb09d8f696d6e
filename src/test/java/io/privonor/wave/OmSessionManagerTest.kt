package io.privonor.wave

import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.iab.omid.library.adjoeio.OmidStubLog
import io.privonor.wave.AdLifecycleEvent.AdEventContext
import io.privonor.wave.AdLifecycleEvent.AdEventContext.AdTrigger
import io.privonor.wave.AdLifecycleEvent.AdEventContext.ClickData
import io.privonor.wave.AdLifecycleEvent.AdEventType
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.OrientationAwareValue
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig
import io.privonor.wave.backend.StandInBackend
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OmSessionManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dispatcher = AdEventDispatcher()
    private val scripts = OmSdkScriptLoader(
        app, MediaCacheManager(HttpCall(OkHttpClient()), FileStorage(app, "om-test"), SharedPrefRepository(app, ObjectStore(SdkConfig.json))),
    )
    private val manager = OmSessionManager(app, scripts, dispatcher)

    /**
     * Positional arguments; omEnabled is the only one the tests vary.
     */
    private fun ad(omEnabled: Boolean) = FullscreenAd.MRAID(
        "ad-1", AdType.INTERSTITIAL, "placement-1", "privonor", Auction("auction-1"), Experiment(null, null), emptyList(),
        Campaign("campaign-1", "creative-1"), TestUser(false, false), true, null, null, null, null, null, omEnabled, null,
        false, null, null,
    )

    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun shownHtmlAdSessionStartsReportsImpressionAndFinishesOnClose() {
        manager.init()
        // init loads the OM script asynchronously; sessions are registered only after it is there.
        idleUntil { scripts.getScriptContent() != null }
        val ad = ad(omEnabled = true)
        // Cleared after init so that only this session's calls are counted.
        OmidStubLog.calls.clear()
        manager.registerAdSession(ad.id, OmAdType.HtmlDisplay, WebView(app))
        dispatcher.dispatchEvent(AdLifecycleEvent(ad, AdEventType.CREATIVE_SHOW))
        // A click with the CLOSE_BUTTON trigger ends the session with finish.
        dispatcher.dispatchEvent(AdLifecycleEvent(ad, AdEventType.CLICK, context = AdEventContext(click = ClickData(AdTrigger.CLOSE_BUTTON))))
        // An ad with OM disabled must add no calls, so the count stays at six.
        dispatcher.dispatchEvent(AdLifecycleEvent(ad(omEnabled = false), AdEventType.CREATIVE_SHOW))
        idleUntil { OmidStubLog.calls.size >= 6 }
        assertEquals(
            listOf("create", "registerAdView", "start", "loaded", "impressionOccurred", "finish"),
            OmidStubLog.calls.map { it.substringAfter(").") },
        )
        assertTrue(OmidStubLog.calls.all { "HTML_DISPLAY" in it })
    }

    @Test
    fun vastVideoSessionIsLoadedSkippableGetsMediaEventsAndFinishesOnCompletion() {
        manager.init()
        idleUntil { scripts.getScriptContent() != null }
        // The 5_000 offset reappears as skipOffset=5000 in the loaded VastProperties.
        val skip = UIOptions.SkipButton(UIOptions.SkipButton.UiType.SKIP, 5_000, null)
        val ad = FullscreenAd.Vast(
            "ad-2", AdType.INTERSTITIAL, "placement-1", "privonor", Auction("auction-2"), Experiment(null, null), emptyList(),
            Campaign("campaign-1", "creative-1"), TestUser(false, false), true, null, null, null, null, null, true,
            UIOptions(UIOptions.Video(null, skip, null, null), null), false, null, null, null,
            VastContent(
                VastContent.EventTrackingMap.EventTrackingBuilder().build(), OrientationAwareValue(null, null), emptySet(),
                VastContent.VideoClicks(), OrientationAwareValue(null, null), emptySet(), null, null, emptyList(),
            ),
            VideoConfig(),
        )
        OmidStubLog.calls.clear()
        manager.registerAdSession(ad.id, OmAdType.NativeVideo, View(app))
        dispatcher.dispatchEvent(AdLifecycleEvent(ad, AdEventType.CREATIVE_SHOW))
        // The 2_000 becomes the 2000.0 first argument of MediaEvents.start.
        dispatcher.dispatchEvent(AdLifecycleEvent(ad, AdEventType.VIDEO_START, context = AdEventContext(video = AdEventContext.Video(2_000))))
        dispatcher.dispatchEvent(AdLifecycleEvent(ad, AdEventType.VIDEO_COMPLETE))
        idleUntil { OmidStubLog.calls.size >= 8 }
        assertEquals(
            listOf(
                "create", "registerAdView", "start", "loaded(VastProperties(isSkippable=true, skipOffset=5000, isAutoPlay=true, position=STANDALONE))",
                "impressionOccurred", "MediaEvents.start(2000.0, 1.0)", "MediaEvents.complete", "finish",
            ),
            OmidStubLog.calls.map { it.substringAfter(").") },
        )
    }

    @Test
    fun omScriptFallsBackToTheBundledCopyAndGoesFirstIntoTheHead() {
        StandInBackend().start().shutdown() // the setting now names a closed port
        scripts.downloadOmSdk()
        // Points the setting back at the class backend so later tests reach a live server.
        System.setProperty(Environment.URL_PROPERTY, backend.url)
        idleUntil { scripts.getScriptContent() != null }
        // With the download failing, the bundled script (Local) is used.
        assertEquals(OmSdkScriptLoader.OmSdkSource.Local, scripts.getOmSdkScript().get()?.second)
        val html = scripts.injectIntoHtml("<html><head><script src=\"mraid.js\"></script></head></html>").getOrThrow()
        // The OM script is injected right after <head>, before the page's own mraid.js tag.
        assertTrue(html.startsWith("<html><head><script type=\"text/javascript\">/* Placeholder"))
    }

    companion object {
        private val backend = StandInBackend()

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.shutdown()
    }
}
