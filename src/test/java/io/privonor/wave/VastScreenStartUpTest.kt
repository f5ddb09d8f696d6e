package io.privonor.wave

import android.app.Activity
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.dsp.domain.fullscreen.show.ui.WaveAdViewActivity
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.FoldableBannerView
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorAdShowListener
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorWave
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A VAST interstitial from load through its video to the close button, in the ad screen. */
@RunWith(RobolectricTestRunner::class)
class VastScreenStartUpTest {
    /**
     * Each callback appends its name; the list is never cleared, so "init" stays first.
     */
    private val seen = mutableListOf<String>()

    /**
     * The failure message lists the callbacks seen so far.
     */
    private fun until(what: String, done: () -> Boolean) = awaitOnMain({ "no $what in $seen" }, done = done)

    /**
     * Extracts the event name from each /track? path; "/track?event=midpoint&cb=1" gives
     * "midpoint".
     */
    private fun trackers() = backend.calls.map { it.path }.filter { it.startsWith("/track?") }.map { it.substringAfter("event=").substringBefore('&') }

    @Test
    fun vastVideoPlaysToCompletionAndFiresItsTrackers() {
        PrivonorWave.initialize(RuntimeEnvironment.getApplication(), "hash", object : PrivonorInitializationListener {
            override fun onInitializationFinished() { seen += "init" }
        })
        until("init") { "init" in seen }
        PrivonorWave.loadInterstitialAd("video", object : PrivonorAdListener {
            override fun onComplete(placementId: String) { seen += "loaded" }
            override fun onError(exception: Exception) { seen += "load error ${exception.message}" }
        })
        until("loaded") { "loaded" in seen }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivonorWave.showInterstitialAd(host, "video", object : PrivonorAdShowListener {
            override fun onShow() { seen += "show" }
            override fun onClose() { seen += "close" }
            override fun onError(exception: Exception) { seen += "show error ${exception.message}" }
            override fun onAdExpired() { seen += "expired" }
        })
        // The ad screen's start intent is looked up on the application's shadow.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        until("the ad screen") { app.peekNextStartedActivity() != null }
        val controller = Robolectric.buildActivity(WaveAdViewActivity::class.java, app.nextStartedActivity).setup()
        val screen = controller.get()

        val mute = screen.findViewById<ImageView>(R.id.mute)!!
        // The mute button must be visible and must have an icon.
        assertTrue(mute.visibility == View.VISIBLE && mute.drawable != null)
        val videoView = screen.findViewById<VideoView>(R.id.privonor_videoView)!!
        val video = shadowOf(videoView)
        // If this fails, the message shows the actual URI.
        assertTrue(video.videoURIString, video.videoURIString.endsWith("ad.mp4"))
        // With 2000 ms, the seeks to 600, 1100 and 1600 pass 500, 1000 and 1500 in turn, which are
        // the first quartile, midpoint and third quartile.
        video.setDuration(2000)
        // Preparation is signalled by hand, since nothing plays.
        video.onPreparedListener.onPrepared(MediaPlayer())
        for (position in listOf(600, 1100, 1600)) {
            videoView.seekTo(position)
            // Advances the main looper 50 ms after each seek, so posted work runs while the video
            // is at that position.
            ShadowLooper.idleMainLooper(50, MILLISECONDS)
        }
        // Completion is likewise signalled by hand.
        video.onCompletionListener.onCompletion(MediaPlayer())
        val played = listOf("impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete")
        // containsAll ignores order and tolerates extra events.
        until("trackers") { trackers().containsAll(played) }

        val close = screen.findViewById<View>(R.id.close)!!
        until("close button") { close.visibility == View.VISIBLE }
        // The click goes to the icon inside the close view.
        close.findViewById<View>(R.id.close_icon)!!.performClick()
        until("the screen to finish") { screen.isFinishing }
        // The close callback is awaited only after the activity has been destroyed.
        controller.pause().stop().destroy()
        until("close") { "close" in seen }
        // No error or expiry callback may occur anywhere in the run.
        assertEquals(listOf("init", "loaded", "show", "close"), seen)
    }

    @Test
    fun thePopupBannerShowsItsRatingUntilItFolds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set as the content view because isShown is false for a view that is not attached to a
        // window.
        val banner = FoldableBannerView(activity).also(activity::setContentView)
        val rating = banner.findViewById<View>(R.id.banner_rating_text)!!
        banner.setRating("4.5")
        val shownBefore = rating.isShown
        // Expanding folds the banner away from its rating view.
        banner.expand()
        assertEquals(listOf(true, false), listOf(shownBefore, rating.isShown))
    }

    companion object {
        private val backend = StandInBackend().start()

        @AfterClass
        @JvmStatic
        fun stop() = backend.shutdown()
    }
}
