package io.privonor.wave

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.webkit.WebView
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.dsp.domain.fullscreen.show.ui.WaveAdViewActivity
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorAdShowListener
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorWave
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The fullscreen ad screen for a loaded HTML ad: its views, countdown, close, info sheet and click-through. */
@RunWith(RobolectricTestRunner::class)
class AdScreenStartUpTest {
    /**
     * Every listener callback appends its name here; the tests wait on it and compare the order.
     */
    private val seen = mutableListOf<String>()
    /**
     * Launches the ad screen. Robolectric only records the started intent, which is then read from
     * this activity's shadow.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private lateinit var screen: ActivityController<WaveAdViewActivity>
    private lateinit var webView: WebView

    /** Loads and shows an ad, opens the screen the SDK started and finishes its page as a device's WebView would. */
    private fun open(): WaveAdViewActivity {
        // Cleared on each open, so each scenario's expected sequence starts at "loaded".
        seen.clear()
        PrivonorWave.loadInterstitialAd("html", object : PrivonorAdListener {
            override fun onComplete(placementId: String) { seen += "loaded" }
            override fun onError(exception: Exception) { seen += "load error ${exception.message}" }
        })
        // Loading completes asynchronously, and showing needs the loaded ad.
        until("loaded") { "loaded" in seen }
        PrivonorWave.showInterstitialAd(host, "html", object : PrivonorAdShowListener {
            override fun onShow() { seen += "show" }
            override fun onClose() { seen += "close" }
            override fun onError(exception: Exception) { seen += "show error ${exception.message}" }
            override fun onAdExpired() { seen += "expired" }
        })
        // Peeked first so the wait does not consume the intent; it is taken and replayed into a
        // controller on the next line.
        until("the ad screen") { shadowOf(host).peekNextStartedActivity() != null }
        screen = Robolectric.buildActivity(WaveAdViewActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val binding = screen.get().binding
        // The WebView is added and given its HTML asynchronously. Waiting for its loaded data
        // avoids reading a child that is not there yet.
        until("the ad's page") { (binding.adContainer.getChildAt(0) as? WebView)?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        webView = binding.adContainer.getChildAt(0) as WebView
        // Robolectric's WebView never finishes a page by itself, so onPageFinished is called by
        // hand with the base URL that was loaded. The show callback is awaited only after this.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadDataWithBaseURL.baseUrl)
        until("show") { "show" in seen }
        return screen.get()
    }

    /**
     * The failure message lists the callbacks seen so far.
     */
    private fun until(what: String, done: () -> Boolean) = awaitOnMain({ "no $what in $seen" }, done = done)

    /** The SDK keeps one graph, with the first test's Application, per process: the jobs run in one test, each on a new load. */
    @Test
    fun adScreenShowsCountsDownClosesOpensItsInfoSheetAndClicksThrough() {
        // Each step opens its own ad, and a failure in one step stops the steps after it.
        screenShowsTheAdCountsDownAndClosesWithTheCloseCallback()
        infoSheetOpensAndCloses()
        clickThroughOpensTheBrowser()
    }

    private fun screenShowsTheAdCountsDownAndClosesWithTheCloseCallback() {
        val binding = open().binding
        assertSame(binding.adContainer, webView.parent)
        // The countdown appears first and the close button then replaces it; while either is
        // visible, the other is gone.
        until("the countdown") { binding.countdownClose.visibility == View.VISIBLE }
        assertEquals(View.GONE, binding.close.visibility)
        until("the close button") { binding.close.visibility == View.VISIBLE }
        assertEquals(View.GONE, binding.countdownClose.visibility)

        // The click goes to the icon inside the close view, not to the container.
        binding.close.findViewById<View>(R.id.close_icon)!!.performClick()
        until("the screen to finish") { screen.get().isFinishing }
        // The close callback is awaited only after the controller has taken the activity through
        // destroy.
        screen.pause().stop().destroy()
        until("close") { "close" in seen }
        // Exactly these three callbacks; any error or expiry in between fails the test.
        assertEquals(listOf("loaded", "show", "close"), seen)
    }

    private fun infoSheetOpensAndCloses() {
        open().binding.infoBar.info.performClick()
        // The info button must have shown a BottomSheetDialog, or this cast fails.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.close_button)!!.performClick()
        until("the sheet to close") { !sheet.isShowing }
    }

    private fun clickThroughOpensTheBrowser() {
        val activity = open()
        val url = "https://advertiser.example/x"
        // Registers an activity for the VIEW intent of the target URL, so the click-through finds
        // something to open.
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser.example"; name = "Browser" } }
        )
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mraid://open?url=" + Uri.encode(url)))
        // Runs the work posted to the main looper that starts the browser intent.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
        // The ad screen stays open behind the browser.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun screenStatesComeBackFromAParcel() {
        // Read back in the order written, each state must equal its original.
        val states = listOf(AdReadyState, CompanionState, EndCardState, ClosedState)
        val parcel = Parcel.obtain()
        states.forEach { parcel.writeParcelable(it, 0) }
        // Rewinds the parcel before reading.
        parcel.setDataPosition(0)
        // Read as ValueHolder, so each of these states must be a ValueHolder.
        assertEquals(states, states.map { parcel.readParcelable(ValueHolder::class.java.classLoader, ValueHolder::class.java) })
    }

    companion object {
        /**
         * Started once when the class loads and shared by both tests.
         */
        private val backend = StandInBackend().start().placement("html", PlacementType.VIDEO_INTERSTITIAL, mraid = true)

        /**
         * Runs before any test. It waits for initialization, so every open() starts from an
         * initialized SDK.
         */
        init {
            var ready = false
            PrivonorWave.initialize(RuntimeEnvironment.getApplication(), "screen-hash", object : PrivonorInitializationListener {
                override fun onInitializationFinished() { ready = true }
            })
            awaitOnMain { ready }
        }

        @JvmStatic
        @AfterClass
        fun stop() = backend.shutdown()
    }
}
