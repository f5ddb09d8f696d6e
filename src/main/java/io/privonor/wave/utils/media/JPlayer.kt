/*
 * Declares the player contract the media code works against. A view is attached to a FrameLayout,
 * a URI is set, and playback is driven through play, pause, resume, restart and stop, while
 * callers subscribe to prepared, completion, error and surface-size events. The backend kind is
 * passed to the constructor as a PlayerType.
 */
package io.privonor.wave.utils.media

import android.widget.FrameLayout
import io.privonor.wave.ScreenSize

abstract class JPlayer(private val type: PlayerType) {
    abstract fun attachView(contentFrame: FrameLayout)

    abstract fun setVideoUri(uri: String)

    abstract fun addPreparedListener(listener: () -> Unit)

    abstract fun addErrorListener(listener: (PlaybackException) -> Unit)

    abstract fun setMuted(muted: Boolean)

    abstract fun getDuration(): Long

    abstract fun addCompletionListener(listener: () -> Unit)

    abstract fun addSurfaceChangedListener(listener: (ScreenSize) -> Unit)

    abstract fun pause()

    abstract fun getPosition(): Long

    abstract fun play()

    abstract fun stop()

    abstract fun restart()

    abstract fun resume()

    /**
     * Being sealed, a when over PlaybackException can cover both subtypes without an else branch.
     */
    sealed class PlaybackException(message: String, e: Exception? = null) : Exception(message, e) {
        // A null message falls back to a generic text.
        class PlaybackError(message: String? = null, cause: Exception? = null) :
            PlaybackException(message ?: "Exception was received in video playback", cause)
        data object Timeout : PlaybackException("Timeout", null)
    }

    enum class PlayerType {
        VideoView,
    }

    companion object
}
