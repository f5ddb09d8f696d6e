/*
 * Implements the player contract on an Android VideoView inflated from a layout, relaying the
 * view's MediaPlayer callbacks to listener sets that callers register. The MediaPlayer handed over
 * in onPrepared is kept so volume can be set on it. Destroying the surface drops it and marks the
 * saved position for a seek on the next preparation. The mute flag is stored so it is reapplied
 * each time the player is prepared again.
 */
package io.privonor.wave.utils.media

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import io.privonor.wave.JsBridge
import io.privonor.wave.AsyncLogger
import io.privonor.wave.NamePath
import io.privonor.wave.R
import io.privonor.wave.ScreenSize

internal class
VideoViewPlayer(
    context: Context,
    private val logger: AsyncLogger?,
    parent: NamePath?
) : JPlayer(JPlayer.PlayerType.VideoView) {
    private val tag = NamePath("VideoViewPlayer", parent ?: NamePath("Utils"))
    private val container: View = LayoutInflater.from(context).inflate(R.layout.video_view_layout, null)
    // The !! throws during construction if the layout has no view with this id.
    private val videoView: VideoView = container.findViewById<VideoView>(R.id.privonor_videoView)!!

    private val completionListeners = JsBridge()

    // Sets, so registering the same lambda instance twice keeps one entry.
    private val preparedListeners = mutableSetOf<() -> Unit>()
    private val surfaceListeners: MutableSet<(ScreenSize) -> Unit> = mutableSetOf()
    private val errorListeners: MutableSet<(PlaybackException) -> Unit> = mutableSetOf()

    // Millisecond position recorded by pause and zeroed by restart; read only when pendingSeek is
    // set.
    private var savedPosition: Int = 0
    private var pendingSeek = false
    private var muted: Boolean = false

    private var mediaPlayer: MediaPlayer? = null

    init {
        // setAudioFocusRequest exists only from API 26; the view then asks for transient focus
        // when playback starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }
        setupListeners()
    }

    private fun onCompletion(player: MediaPlayer) {
        completionListeners.notifyListeners()
    }

    private fun onPrepared(view: VideoView, player: MediaPlayer) {
        mediaPlayer = player
        // A volume failure is logged rather than thrown so the seek and prepared listeners still
        // run.
        try {
            applyVolume(muted)
        } catch (e: Exception) {
            logger?.warn("Error trying to set volume on re-preparation.")
                ?.withTags(tag)
                ?.withThrowable(e)
                ?.log()
        }
        // Only a preparation after surfaceDestroyed seeks: pause at 42000 ms, lose the surface,
        // and the next onPrepared seeks to 42000.
        if (pendingSeek) {
            pendingSeek = false
            // SEEK_CLOSEST targets the exact position; older releases fall back to the view's own
            // seek.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                player.seekTo(savedPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
            } else {
                view.seekTo(savedPosition)
            }
        }
        preparedListeners.forEach {
            it.invoke()
        }
    }

    private fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        val error = PlaybackException.PlaybackError("Playback error: what: $what, extra: $extra")
        errorListeners.forEach { it.invoke(error) }
        // Returning true marks the error as handled, so the VideoView neither shows its error
        // dialog nor calls the completion listener.
        return true
    }

    private fun applyVolume(muted: Boolean) {
        if (muted) {
            mediaPlayer?.setVolume(0.0f, 0.0f)
        } else {
            mediaPlayer?.setVolume(1.0f, 1.0f)
        }
    }

    private fun setupListeners() {
        videoView.setOnPreparedListener { onPrepared(videoView, it) }
        videoView.setOnCompletionListener { onCompletion(it) }
        videoView.setOnErrorListener { mp, what, extra ->
            onError(mp, what, extra)
        }
        videoView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                surfaceListeners.forEach { it.invoke(ScreenSize(width, height)) }
            }

            // The reference is cleared here, so applyVolume does nothing until onPrepared supplies
            // a new MediaPlayer.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                pendingSeek = true
                mediaPlayer = null
            }
        })
    }

    override fun attachView(contentFrame: FrameLayout) {
        contentFrame.addView(container)
    }

    override fun setVideoUri(uri: String) {
        videoView.setVideoURI(Uri.parse(uri))
    }

    override fun addPreparedListener(listener: () -> Unit) {
        preparedListeners.add(listener)
    }

    override fun addErrorListener(listener: (PlaybackException) -> Unit) {
        errorListeners.add(listener)
    }

    // Before preparation applyVolume has no player to act on; the stored flag is applied in
    // onPrepared.
    override fun setMuted(muted: Boolean) {
        applyVolume(muted)
        this.muted = muted
    }

    override fun getDuration(): Long = videoView.duration.toLong()

    override fun addCompletionListener(listener: () -> Unit) {
        completionListeners.addListener(listener)
    }

    override fun addSurfaceChangedListener(listener: (ScreenSize) -> Unit) {
        surfaceListeners.add(listener)
    }

    override fun pause() {
        savedPosition = videoView.currentPosition
        videoView.pause()
    }

    override fun getPosition(): Long = videoView.currentPosition.toLong()

    override fun play() {
        videoView.start()
    }

    override fun stop() {
        // do nothing
    }

    // Clearing savedPosition stops a later re-preparation from jumping back to an earlier pause
    // point.
    override fun restart() {
        videoView.seekTo(0)
        savedPosition = 0
        play()
    }

    override fun resume() {
        videoView.start()
    }
}
