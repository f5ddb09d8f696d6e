package io.privonor.wave

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.backend.StandInBackend.Companion.REQUEST_AD
import io.privonor.wave.backend.StandInBackend.Companion.TRACK_EVENT
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.sdk.banner.PrivonorBannerSize
import io.privonor.wave.sdk.banner.ui.PrivonorBannerLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerStartUpTest {
    /**
     * Entries are prefixed with the banner's name, so two banners' callbacks stay apart.
     */
    private val seen = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun listener(name: String) = object : PrivonorBannerAdListener {
        override fun onAdLoaded() { seen += "$name loaded" }
        override fun onAdFailedToLoad(exception: Exception) { seen += "$name failed ${exception.message}" }
        override fun onAdShown() { seen += "$name shown" }
        override fun onAdDestroyed() { seen += "$name destroyed" }
    }

    /** Runs the main looper, and finishes loading each banner page as a device's WebView would, until [what] was seen. */
    private fun await(what: String) {
        val end = System.currentTimeMillis() + 20_000
        while (what !in seen && System.currentTimeMillis() < end) {
            // Finishes each banner WebView's page once; the finished set keeps a view from getting
            // onPageFinished twice across calls.
            webViews(activity.window.decorView).forEach { view ->
                shadowOf(view).lastLoadDataWithBaseURL?.let { if (finished.add(view)) shadowOf(view).webViewClient.onPageFinished(view, it.baseUrl) }
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("$what in $seen", what in seen)
    }

    /**
     * WebViews already given onPageFinished.
     */
    private val finished = mutableSetOf<WebView>()

    /**
     * Every WebView in the view tree, depth first.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Counts ad requests for one placement, so a refresh shows up as a rise.
     */
    private fun requests(placementId: String) = backend.received(REQUEST_AD).count { (it as RequestAdRequest).placement_id == placementId }

    @Test
    fun overlayBannerLoadsShowsRefreshesTakesAClickAndIsDestroyed() {
        PrivonorWave.loadBannerAd(activity, "banner-top", PrivonorBannerConfig(), listener("top"))
        await("top loaded")
        // The default banner config requests 320 by 50.
        assertEquals(320 to 50, backend.received(REQUEST_AD).map { it as RequestAdRequest }
            .first { it.placement_id == "banner-top" }.bid_request.banner!!.let { it.width to it.height })

        PrivonorWave.showBannerAd("banner-top")
        await("top shown")
        // A banner's create-view goes to the event tracker service whoever bid for it.
        val end0 = System.currentTimeMillis() + 10_000
        // Counts create-view events tracked by the backend, polled without running the looper.
        fun views() = backend.received(TRACK_EVENT).count { (it as TrackRequest).event_name == TrackRequest.EventName.CREATE_VIEW }
        while (views() == 0 && System.currentTimeMillis() < end0) Thread.sleep(20)
        assertTrue("create-view tracked", views() > 0)
        // Exactly one banner WebView is on screen, and its container is visible.
        val webView = webViews(activity.window.decorView).single { it.isShown }
        assertEquals(View.VISIBLE, (webView.parent as View).visibility)

        // a browser on the device takes the click-through
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://advertiser.example/landing")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser.example"; name = "Browser" } }
        )
        // Its return value is not checked; the browser intent it leads to is.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://advertiser.example/landing")
        assertEquals("https://advertiser.example/landing", awaitIntent().dataString)

        // With a 2-second refresh on the backend, a new request for the placement must come within
        // 10 seconds.
        val before = requests("banner-top")
        val end = System.currentTimeMillis() + 10_000
        while (requests("banner-top") == before && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("refreshed", requests("banner-top") > before)

        PrivonorWave.destroyBannerAd("banner-top")
        await("top destroyed")
    }

    private fun awaitIntent(): Intent {
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no click-through intent")
    }

    @Test
    fun bannerLayoutFromXmlAttributesShowsItsFirstLoad() {
        // The placement and the "mrec" size come only from XML attributes.
        val attributes = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.placementId, "banner-xml")
            .addAttribute(R.attr.bannerSize, "mrec")
            .build()
        val layout = PrivonorBannerLayout(activity, attributes)
        activity.setContentView(layout)
        layout.load(listener("xml"))
        await("xml loaded")
        await("xml shown")
        assertEquals(View.VISIBLE, layout.visibility)
        // The layout holds a single child, the loaded banner.
        assertEquals(1, layout.childCount)
        assertEquals(PrivonorBannerSize.MREC.width, backend.received(REQUEST_AD).map { it as RequestAdRequest }
            .first { it.placement_id == "banner-xml" }.bid_request.banner!!.width)
        layout.destroy()
        await("xml destroyed")
    }

    companion object {
        /**
         * A 2-second refresh keeps the refresh check well inside its 10-second wait.
         */
        private val backend = StandInBackend().start().apply { bannerRefreshSeconds = 2 }

        /**
         * Runs once when the class loads, so both tests share one initialized SDK.
         */
        init {
            var ready = false
            PrivonorWave.initialize(RuntimeEnvironment.getApplication(), "banner-hash", object : PrivonorInitializationListener {
                override fun onInitializationFinished() { ready = true }
            })
            awaitOnMain { ready }
        }

        @JvmStatic
        @AfterClass
        fun stop() = backend.shutdown()
    }
}
