package io.privonor.wave.example

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.media.MediaPlayer
import android.webkit.WebView
import android.widget.Button
import android.widget.VideoView
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.example.ExampleActivity.Companion.BANNER
import io.privonor.wave.example.ExampleActivity.Companion.INTERSTITIAL
import io.privonor.wave.example.ExampleActivity.Companion.REWARDED
import io.privonor.wave.example.ExampleActivity.Companion.TOKEN_INTERSTITIAL
import io.privonor.wave.example.ExampleActivity.Companion.TOKEN_REWARDED
import io.privonor.wave.example.ExampleApp.Companion.lines
import io.privonor.wave.example.ExampleApp.Companion.say
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.time.Duration

/**
 * Robolectric is the device here: it starts [ExampleApp], shows [ExampleActivity], and this run is the
 * person at the screen, pressing each button in order and waiting for what it prints. Android's own
 * part, starting the activities the SDK asks for, is done here too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class ExampleRun {
    private lateinit var activity: ExampleActivity

    @Test
    fun run() {
        // setup() runs create, start and resume, so the window and the buttons exist before any
        // press.
        activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // ExampleApp starts initialization, not a button, so wait for it before using the SDK.
        waitFor("PrivonorWave onInitializationFinished")
        listOf("setUserId", "setUserProfile", "setUAParameters", "setHasUserConsent", "setDoNotSell", "setCOPPA", "updateWrapper")
            .forEach { press(it) }
        fullscreen("interstitial", INTERSTITIAL, "Interstitial", "interstitial onClose")
        fullscreen("rewarded", REWARDED, "Rewarded", "rewarded onClose")

        press("loadBannerAd", "banner onAdLoaded", "banner onAdFailedToLoad")
        press("showBannerAd", "banner onAdShown")
        press("hideBannerAd")
        press("startBannerAutoRefresh")
        // Advances the main looper by 61 s of looper time, so refresh work posted to it gets its
        // chance to run before the count.
        idle(Duration.ofSeconds(61))
        say("banner requests after the refresh period: ${backend.received(StandInBackend.REQUEST_AD).count { (it as RequestAdRequest).placement_id == BANNER }}")
        press("stopBannerAutoRefresh")
        press("destroyBannerAd", "banner onAdDestroyed")
        press("bannerLayout.load", "banner layout onAdLoaded", "banner layout onAdFailedToLoad")
        waitFor("banner layout onAdShown")
        say("banner layout visible: ${activity.bannerLayout.visibility == View.VISIBLE}, children: ${activity.bannerLayout.childCount}")
        press("bannerLayout.destroy", "banner layout onAdDestroyed")

        press("PrivonorAds.initialize", "PrivonorAds onInitializationFinished")
        press("PrivonorAds.setHasUserConsent")
        press("PrivonorAds.getBidToken", "onTokenReady")
        // bidToken!! needs the getBidToken press to have delivered its token. The backend plays
        // the publisher's ad server here.
        activity.adToken = backend.auction(activity.bidToken!!, TOKEN_INTERSTITIAL)
        say("publisher's ad server: auction ${activity.adToken} for $TOKEN_INTERSTITIAL")
        press("loadInterstitialAdFromToken", "token interstitial onAdLoaded", "token interstitial onAdLoadFailed")
        press("PrivonorAdsInterstitialAd.show")
        playAd("token interstitial onAdClosed")
        activity.adToken = backend.auction(activity.bidToken!!, TOKEN_REWARDED)
        press("loadRewardedAdFromToken", "token rewarded onAdLoaded", "token rewarded onAdLoadFailed")
        press("PrivonorAdsRewardedAd.show")
        playAd("token rewarded onAdClosed")

        // Set from the model callbacks, which the loop in until lets run.
        var modelDone = false
        ModelExample.run(activity, modelServer.url("/").toString(), Runnable { modelDone = true })
        until(Duration.ofSeconds(20)) { modelDone }
        // Only the model step uses this server, so it stops here rather than in stopBackend.
        modelServer.shutdown()

        // Lets pending calls reach the backend before they are counted.
        idle(Duration.ofSeconds(2))
        say("the backend received:")
        backend.calls.groupingBy { it.path.substringBefore('?') }.eachCount().forEach { (path, n) -> say("  $n x $path") }
        backend.received(StandInBackend.REQUEST_AD).lastOrNull()?.let { say("  last ad request: $it") }
    }

    /** Loads, checks and shows one fullscreen ad through the buttons, then plays it to its end. */
    private fun fullscreen(name: String, placementId: String, button: String, closed: String) {
        // onError is listed so a failed load ends the wait early instead of running out the 30 s.
        press("load${button}Ad", "$name onComplete($placementId)", "$name onError")
        press("is${button}AdAvailable")
        press("show${button}Ad")
        playAd(closed, "$name onError")
    }

    /** Starts the ad screen the SDK asked Android for and lets the person watch it, closing it when it offers a close button. */
    private fun playAd(vararg done: String) {
        // nextStartedActivity pops the recorded intent; Robolectric only records it, so the ad
        // screen is built here. With none after 20 s, the step is skipped.
        val intent = until(Duration.ofSeconds(20)) { shadowOf(activity).nextStartedActivity } ?: run {
            say("no ad screen was started"); return
        }
        @Suppress("UNCHECKED_CAST")
        val screen: ActivityController<Activity> = Robolectric.buildActivity(
            Class.forName(intent.component!!.className) as Class<Activity>, intent
        ).setup()
        say("ad screen started: ${intent.component!!.shortClassName} for ad ${intent.getStringExtra("adId")}")
        screens += screen.get()
        val deadline = System.currentTimeMillis() + 30_000
        // The loop ends on any done line, a finishing screen, or 30 s.
        while (lines.none { line -> done.any { line.startsWith(it) } } && System.currentTimeMillis() < deadline) {
            idle(Duration.ofMillis(500))
            if (screen.get().isFinishing) break
            device(screen.get().window.decorView)
            closeButton(screen.get().window.decorView)?.let { say("tap ${it.resources.getResourceEntryName(it.id)}"); it.performClick() }
        }
        // The screen is finished and destroyed even if no close button appeared, so the next
        // playAd starts with no leftover screen.
        if (!screen.get().isFinishing) screen.get().finish()
        screen.pause().stop().destroy()
        screens -= screen.get()
        // Callbacks may still arrive after destroy; allow them 5 s.
        until(Duration.ofSeconds(5)) { lines.any { line -> done.any { line.startsWith(it) } } }
    }

    /**
     * What the device's engines do, which Robolectric leaves out: a WebView finishes loading the page
     * it was given, and a VideoView prepares its video and plays it through (2 s, as the backend's file).
     */
    private fun device(view: View) {
        // WebViews are visited whatever their visibility; other hidden views and their children
        // are skipped.
        if (view.visibility != View.VISIBLE && view !is WebView) return
        when (view) {
            is WebView -> shadowOf(view).lastLoadDataWithBaseURL?.let { page ->
                if (pagesFinished.add(view)) shadowOf(view).webViewClient?.onPageFinished(view, page.baseUrl)
            }
            is VideoView -> shadowOf(view).videoURIString?.let {
                // The first visit prepares with duration VIDEO_MS. Each later visit adds 250 ms:
                // 0, 250 … 2000 takes 8 visits, then completion fires once. Setting VIDEO_MS + 1
                // stops further calls. VIDEO_MS must stay a multiple of 250, or the position skips
                // past it and completion never fires.
                val shadow = shadowOf(view)
                val position = videoPositions[view]
                when {
                    position == null -> {
                        shadow.setDuration(VIDEO_MS)
                        shadow.onPreparedListener?.onPrepared(MediaPlayer())
                        videoPositions[view] = 0
                    }
                    position < VIDEO_MS -> (position + 250).also { videoPositions[view] = it; view.seekTo(it) }
                    position == VIDEO_MS -> {
                        videoPositions[view] = VIDEO_MS + 1
                        shadow.onCompletionListener?.onCompletion(MediaPlayer())
                    }
                }
            }
            is ViewGroup -> for (i in 0 until view.childCount) device(view.getChildAt(i))
        }
    }

    /**
     * Keyed by view instance and never cleared, so each WebView gets onPageFinished once and each
     * VideoView plays once.
     */
    private val pagesFinished = mutableSetOf<WebView>()
    private val videoPositions = mutableMapOf<VideoView, Int>()
    private val screens = mutableListOf<Activity>()

    /**
     * Returns the first visible, clickable view whose resource entry name contains "close" or
     * "dismiss", ignoring case. Ids with no resource name throw, and runCatching turns that into
     * no match.
     */
    private fun closeButton(view: View): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view.id != View.NO_ID && view.isClickable && runCatching { view.resources.getResourceEntryName(view.id) }
                .getOrNull()?.let { it.contains("close", true) || it.contains("dismiss", true) } == true
        ) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) closeButton(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun press(label: String, vararg expected: String) {
        // first() throws NoSuchElementException if no button has this label.
        val button = buttons(activity.window.decorView).first { it.text == label }
        button.performClick()
        // With no expected line, it just idles 300 ms.
        if (expected.isNotEmpty()) waitFor(*expected) else idle(Duration.ofMillis(300))
    }

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitFor(vararg anyOf: String) {
        // A timeout only prints a note; the run carries on.
        if (until(Duration.ofSeconds(30)) { lines.any { line -> anyOf.any { line.startsWith(it) } } } != true) {
            say("(no ${anyOf.joinToString(" / ")} within 30 s)")
        }
    }

    /** Runs the main looper and lets the SDK's threads work until [check] gives a value, or [timeout] passes. */
    private fun <T : Any> until(timeout: Duration, check: () -> T?): T? {
        val end = System.currentTimeMillis() + timeout.toMillis()
        while (System.currentTimeMillis() < end) {
            // false counts as "not yet", so a Boolean check works like a nullable one.
            check()?.takeIf { it != false }?.let { return it }
            // Guarded because activity is lateinit.
            if (::activity.isInitialized) device(activity.window.decorView)
            screens.forEach { device(it.window.decorView) }
            // idle advances looper time; the sleep gives background threads real time.
            idle(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return check()?.takeIf { it != false }
    }

    private fun idle(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

    companion object {
        const val VIDEO_MS = 2000
        lateinit var backend: StandInBackend

        /** Serves the on-device model file to the model example (plain HTTP/1.1, as the model downloader speaks it). */
        val modelServer = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    if (request.path!!.startsWith("/models/")) MockResponse().setBody(Buffer().write(ByteArray(16)))
                    else MockResponse().setResponseCode(404)
            }
        }

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Placements are registered before the test runs, so every load finds its id.
            backend = StandInBackend().start()
            backend.placement(INTERSTITIAL, PlacementType.VIDEO_INTERSTITIAL)
                .placement(REWARDED, PlacementType.VIDEO_REWARDED)
                .placement(TOKEN_INTERSTITIAL, PlacementType.VIDEO_INTERSTITIAL, mraid = true)
                .placement(TOKEN_REWARDED, PlacementType.VIDEO_REWARDED)
            // Prints paths without their query string.
            backend.listener = { println("[backend] ${it.path.substringBefore('?')}") }
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.shutdown()
    }
}
