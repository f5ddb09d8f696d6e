package io.privonor.wave.utils.media

import android.media.MediaPlayer
import android.widget.FrameLayout
import android.widget.VideoView
import io.privonor.wave.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private val container = FrameLayout(RuntimeEnvironment.getApplication())
    private val events = mutableListOf<String>()

    /**
     * Each listener appends one tag to events, so a test checks both which events fired and their
     * order by comparing the whole list.
     */
    private fun build(timeoutMs: Long? = null) = VideoPlayer.Builder(JPlayer.PlayerType.VideoView, container.context, container).apply {
        addPreparationListener { events += "prepared" }
        addStartListener { events += "start" }
        addQuarterListener { events += "quarter" }
        addHalfListener { events += "half" }
        addThreeQuarterListener { events += "threeQuarter" }
        addCompletionListener { events += "complete $it" }
        addErrorListener { events += "error ${it.message}" }
        timeoutMs?.let { setTimeout(it, true) }
    }.build()

    /**
     * The player puts its VideoView into container; after release the view is gone and this lookup
     * throws.
     */
    private val videoView get() = container.findViewById<VideoView>(R.id.privonor_videoView)!!

    /**
     * Seeks, then runs 50 ms of the main looper so the player's delayed work sees the new
     * position.
     */
    private fun playTo(position: Int) {
        videoView.seekTo(position)
        ShadowLooper.idleMainLooper(50, MILLISECONDS)
    }

    @Test
    fun playsThroughItsMilestonesToCompletion() {
        val player = build()
        player.setVideoUri("file:///ad.mp4")
        assertEquals("file:///ad.mp4", shadowOf(videoView).videoURIString)
        shadowOf(videoView).setDuration(2000)
        shadowOf(videoView).onPreparedListener.onPrepared(MediaPlayer())
        assertEquals(ShadowVideoViewStart, shadowOf(videoView).currentVideoState)
        assertEquals(listOf("prepared", "start"), events)
        // With a duration of 2000, the marks are 500, 1000 and 1500; the seeks to 600, 1100 and
        // 1600 each pass exactly one of them.
        listOf(600, 1100, 1600).forEach(::playTo)
        shadowOf(videoView).onCompletionListener.onCompletion(MediaPlayer())
        // Completion reports the video's duration, 2000.
        assertEquals(listOf("prepared", "start", "quarter", "half", "threeQuarter", "complete 2000"), events)
        // The first toggle mutes, so it returns true.
        assertEquals(true, player.toggleMute())
        player.release()
        assertEquals(0, container.childCount)
    }

    @Test
    fun startsAVideoPausedWhileLoadingOnResume() {
        val player = build()
        player.setVideoUri("file:///ad.mp4")
        // Pausing before preparation stops onPrepared from starting playback: only "prepared"
        // fires, and resume() starts it.
        player.pause()
        shadowOf(videoView).onPreparedListener.onPrepared(MediaPlayer())
        assertEquals(listOf("prepared"), events)
        player.resume()
        assertEquals(ShadowVideoViewStart, shadowOf(videoView).currentVideoState)
    }

    @Test
    fun reportsATimeoutWhenNeverPrepared() {
        build(timeoutMs = 1000).setVideoUri("file:///ad.mp4")
        // Idling exactly the timeout is enough to raise the error, and the player also removes its
        // view.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS)
        assertEquals(listOf("error Timeout"), events)
        assertEquals(0, container.childCount)
    }

    private companion object {
        const val ShadowVideoViewStart = org.robolectric.shadows.ShadowVideoView.START
    }
}
