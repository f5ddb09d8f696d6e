package io.privonor.wave

import android.app.Activity
import android.webkit.WebView
import android.widget.FrameLayout
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.dsp.domain.fullscreen.show.ui.WaveAdViewActivity
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorAdShowListener
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorWave
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An MRAID ad from the backend, shown in the ad screen's WebView and closed by the creative. */
@RunWith(RobolectricTestRunner::class)
class MraidAdScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val seen = mutableListOf<String>()

    /**
     * The failure message lists everything seen so far.
     */
    private fun until(what: String, done: () -> Boolean) = awaitOnMain({ "no $what in $seen" }, done = done)

    private fun await(what: String) = until(what) { what in seen }

    @Test
    fun mraidAdRendersInTheAdScreenAndItsCloseCallClosesTheAd() {
        // The backend serves an MRAID creative for this placement; its markup contains "MRAID ad
        // for mraid".
        backend.placement("mraid", PlacementType.VIDEO_INTERSTITIAL, mraid = true)
        PrivonorWave.initialize(app, "hash", object : PrivonorInitializationListener {
            override fun onInitializationFinished() { seen += "init" }
        })
        await("init")
        PrivonorWave.loadInterstitialAd("mraid", object : PrivonorAdListener {
            override fun onComplete(placementId: String) { seen += "loaded" }
            override fun onError(exception: Exception) { seen += "load error ${exception.message}" }
        })
        await("loaded")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivonorWave.showInterstitialAd(host, "mraid", object : PrivonorAdShowListener {
            override fun onShow() { seen += "show" }
            override fun onClose() { seen += "close" }
            override fun onError(exception: Exception) { seen += "show error ${exception.message}" }
            override fun onAdExpired() { seen += "expired" }
        })
        until("the ad screen") { shadowOf(app).peekNextStartedActivity() != null }
        // Robolectric does not start activities itself, so the ad screen is built from the intent
        // the SDK started.
        val controller = Robolectric.buildActivity(WaveAdViewActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val screen = controller.get()
        val container = screen.findViewById<FrameLayout>(R.id.ad_container)!!
        until("the ad's WebView") { container.childCount > 0 }
        val webView = container.getChildAt(0) as WebView
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("MRAID ad for mraid"))

        val client = shadowOf(webView).webViewClient
        // Robolectric's WebView loads nothing, so page completion is signalled by hand; onShow
        // waits for it.
        client.onPageFinished(webView, "https://mraid.example")
        await("show")
        assertEquals(1f, webView.alpha)
        assertTrue(client.shouldOverrideUrlLoading(webView, "mraid://close"))
        until("the screen to finish") { screen.isFinishing }
        // onClose is awaited only after the screen is torn down.
        controller.pause().stop().destroy()
        await("close")
        // No error or expiry callback may appear between these.
        assertEquals(listOf("init", "loaded", "show", "close"), seen)
    }

    companion object {
        /**
         * One backend serves the whole class, started when the companion is loaded.
         */
        private val backend = StandInBackend().start()

        @AfterClass @JvmStatic
        fun stop() = backend.shutdown()
    }
}
