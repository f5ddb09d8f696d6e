/*
 * Wraps a JPlayer in a view tree it builds itself, and turns the player's raw callbacks into a
 * small state machine with timed milestone events. The Builder gathers listener sets and display
 * options. The constructor inflates a VideoContainer into the host FrameLayout, creates the player
 * on its content frame, and wires the touch, click and player callbacks. After setVideoUri, a
 * timeout waits for preparation; preparation then registers one-shot position thresholds and
 * starts playback unless paused. While the state is PLAYING, PositionTracker polls the position
 * every 50 ms and fires the start, quarter, half and three-quarter bridges and progress pairs;
 * completion either stays in COMPLETION or, with looping, restarts the player and its tracking.
 */
package io.privonor.wave.utils.media

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import io.privonor.wave.DebugFlags
import io.privonor.wave.JsBridge
import io.privonor.wave.AsyncLogger
import io.privonor.wave.NamePath
import io.privonor.wave.PreparingView
import io.privonor.wave.R
import io.privonor.wave.ResizeMode
import io.privonor.wave.ScreenSize
import io.privonor.wave.utils.view.AspectRatioFrameLayout

/**
 * Instances come only from Builder.build, which supplies every argument. The parameters from
 * resizeMode through preparingView only configure the container in init and are not kept as
 * fields, except showProgress, which restartLoop reads again.
 */
internal class VideoPlayer private constructor(
    private val playerType: JPlayer.PlayerType,
    private val context: Context,
    private val container: FrameLayout,
    private val listeners: VideoListeners,
    private val logger: AsyncLogger?,
    private val timeoutMs: Long?,
    private val releaseOnTimeout: Boolean,
    private val looping: LoopingConfig,
    private val clickOnContent: Boolean,
    resizeMode: ResizeMode,
    shutterColor: Int,
    keepPreparingOnTop: Boolean,
    private val showProgress: Boolean,
    progressColor: Int,
    showPreparingView: Boolean,
    preparingView: View?,
) {
    /**
     * Listeners see IDLE until the player reports preparation, then PREPARED, then PLAYING unless
     * paused. COMPLETION follows the end of the media, and ERROR follows a playback error or a
     * timeout. Pausing is tracked by a separate flag, not a state.
     */
    enum class PlayerState {
        IDLE,
        PREPARED,
        PLAYING,
        ERROR,
        COMPLETION
    }

    /**
     * Collects options and listener sets; every setter returns the same Builder so calls chain,
     * and build works after any subset of them.
     */
    class Builder(
        private val type: JPlayer.PlayerType,
        private val context: Context,
        private val container: FrameLayout
    ) {
        /**
         * build hands these sets to the player by reference, so the player and this Builder share
         * the same instances; the same lambda instance added twice is kept once.
         */
        private val preparationListeners = mutableSetOf<() -> Unit>()
        /**
         * No Builder method fills stateChangeListeners, playbackPositionListeners or
         * sizeChangeListeners; the player itself adds its internal listeners to the state and size
         * sets.
         */
        private val stateChangeListeners = mutableSetOf<(PlayerState) -> Unit>()
        private val progressListeners = mutableSetOf<(Pair<Long, Long>) -> Unit>()
        private val startListeners = mutableSetOf<(Long) -> Unit>()
        private val quarterListeners = mutableSetOf<(Long) -> Unit>()
        private val halfListeners = mutableSetOf<(Long) -> Unit>()
        private val threeQuarterListeners = mutableSetOf<(Long) -> Unit>()
        private val completionListeners = mutableSetOf<(Long) -> Unit>()
        private val playbackPositionListeners = mutableSetOf<PlaybackPositionListener>()
        private val clickListeners = mutableSetOf<() -> Unit>()
        private val touchListeners = mutableSetOf<OnTouchListener>()
        private val sizeChangeListeners = mutableSetOf<(ScreenSize) -> Unit>()
        private val errorListeners = mutableSetOf<(JPlayer.PlaybackException) -> Unit>()

        private var logger: AsyncLogger? = null
        private var timeoutMs: Long? = null
        private var releaseOnTimeout: Boolean = false
        private var looping: LoopingConfig = LoopingConfig()
        private var clickOnContent: Boolean = true
        private var resizeMode: ResizeMode = ResizeMode.FIT
        private var shutterColor: Int = Color.BLACK
        private var keepPreparingOnTop: Boolean = true
        /**
         * Only setProgressColor turns this on, so the progress bar shows only when a progress
         * color was chosen.
         */
        private var showProgress: Boolean = false
        private var progressColor: Int = R.color.privonorColor
        /**
         * Set only by setPreparingView; when it is on and preparingView stays null, the player
         * builds a default PreparingView.
         */
        private var showPreparingView: Boolean = false
        private var preparingView: View? = null

        fun setLogger(logger: AsyncLogger): Builder {
            this.logger = logger
            return this
        }

        /**
         * Turns looping on. withProgressUpdate decides whether milestone bridges are re-armed on
         * each loop, and loopListener runs after every restart.
         */
        fun setLooping(withProgressUpdate: Boolean, loopListener: (() -> Unit)?): Builder {
            looping = LoopingConfig(
                enabled = true,
                withProgressUpdate = withProgressUpdate,
                loopListener = loopListener
            )
            return this
        }

        fun setResizeMode(resizeMode: ResizeMode): Builder {
            this.resizeMode = resizeMode
            return this
        }

        fun setShutterColor(color: Int): Builder {
            this.shutterColor = color
            return this
        }

        fun setKeepPreparingOnTop(value: Boolean): Builder {
            this.keepPreparingOnTop = value
            return this
        }

        fun setProgressColor(color: Int): Builder {
            this.showProgress = true
            this.progressColor = color
            return this
        }

        fun setPreparingView(view: View? = null): Builder {
            this.showPreparingView = true
            this.preparingView = view
            return this
        }

        /**
         * A null timeoutMs, the default, schedules no timeout; with releaseOnTimeout the player
         * also releases itself after reporting the timeout error.
         */
        fun setTimeout(timeoutMs: Long, releaseOnTimeout: Boolean): Builder {
            this.timeoutMs = timeoutMs
            this.releaseOnTimeout = releaseOnTimeout
            return this
        }

        fun addPreparationListener(listener: () -> Unit): Builder {
            preparationListeners.add(listener)
            return this
        }

        fun addStartListener(listener: (Long) -> Unit): Builder {
            startListeners.add(listener)
            return this
        }

        fun addCompletionListener(listener: (Long) -> Unit): Builder {
            completionListeners.add(listener)
            return this
        }

        fun addProgressListener(listener: (Pair<Long, Long>) -> Unit): Builder {
            progressListeners.add(listener)
            return this
        }

        fun addThreeQuarterListener(listener: (Long) -> Unit): Builder {
            threeQuarterListeners.add(listener)
            return this
        }

        fun addHalfListener(listener: (Long) -> Unit): Builder {
            halfListeners.add(listener)
            return this
        }

        fun addQuarterListener(listener: (Long) -> Unit): Builder {
            quarterListeners.add(listener)
            return this
        }

        fun addClickListener(listener: () -> Unit): Builder {
            clickListeners.add(listener)
            return this
        }

        fun addTouchListener(touchListener: OnTouchListener): Builder {
            touchListeners.add(touchListener)
            return this
        }

        fun addErrorListener(listener: (JPlayer.PlaybackException) -> Unit): Builder {
            errorListeners.add(listener)
            return this
        }

        fun setClickOnContent(value: Boolean): Builder {
            this.clickOnContent = value
            return this
        }

        /**
         * Passes the listener sets themselves, not copies, so listeners added to this Builder
         * after build still reach the player.
         */
        fun build(): VideoPlayer {
            return VideoPlayer(
                playerType = type,
                context = context,
                container = container,
                listeners = VideoListeners(
                    preparation = preparationListeners,
                    stateChange = stateChangeListeners,
                    progress = progressListeners,
                    start = startListeners,
                    quarter = quarterListeners,
                    half = halfListeners,
                    threeQuarter = threeQuarterListeners,
                    completion = completionListeners,
                    playbackPosition = playbackPositionListeners,
                    click = clickListeners,
                    touch = touchListeners,
                    sizeChange = sizeChangeListeners,
                    error = errorListeners
                ),
                logger = logger,
                timeoutMs = timeoutMs,
                releaseOnTimeout = releaseOnTimeout,
                looping = looping,
                resizeMode = resizeMode,
                shutterColor = shutterColor,
                keepPreparingOnTop = keepPreparingOnTop,
                progressColor = progressColor,
                showProgress = showProgress,
                showPreparingView = showPreparingView,
                preparingView = preparingView,
                clickOnContent = clickOnContent
            )
        }
    }

    /**
     * Main-looper handler: the timeout check and every rescheduled tick are posted to the main
     * thread, and release and the tracker cancel them through it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val videoContainer: VideoContainer
    private val player: JPlayer
    private val tag = NamePath("VideoPlayer", NamePath("Utils"))
    /**
     * Must stay declared above positionTracker, because the tracker's init registers a pause
     * listener here and Kotlin initializes properties in declaration order.
     */
    private val pauseListeners = mutableListOf<(Boolean) -> Unit>()

    private var muted = false
    /**
     * -1 means no duration is known yet; resolveDuration fills it on the first positive reading.
     */
    private var cachedDuration = -1L
    /**
     * Kept apart from state: pause sets it, resume clears it, and onPrepared reads it to hold
     * playback at PREPARED.
     */
    private var paused = false
    private var state: PlayerState = PlayerState.IDLE

    /**
     * One bridge per milestone. The player or PositionTracker calls fire, which runs the listeners
     * added in setupListeners and VideoContainer.
     */
    private val preparedBridge = JsBridge()
    private val startBridge = JsBridge()
    private val quarterBridge = JsBridge()
    private val halfBridge = JsBridge()
    private val threeQuarterBridge = JsBridge()
    private val completionBridge = JsBridge()

    private val positionTracker = PositionTracker()
    /**
     * Runs on the handler after timeoutMs. The IDLE check skips it once preparation or an error
     * has moved the state, although preparation also removes it.
     */
    private val timeoutRunnable = Runnable {
        if (state == PlayerState.IDLE) {
            onTimeout()
        }
    }

    /**
     * Order matters: the container must exist before the player can attach to its contentFrame,
     * and setupPlayerCallbacks registers on preparedBridge after VideoContainer has added its
     * shutter hider there.
     */
    init {
        this.videoContainer = VideoContainer(
            context = context,
            showPreparingView = showPreparingView,
            preparingView = preparingView ?: PreparingView(context)
        ).also {
            with(it) {
                // These override the container's own defaults, such as the FIT mode it sets on
                // contentFrame when inflating.
                setResizeMode(resizeMode)
                setShutterColor(shutterColor)
                setKeepPreparingOnTop(keepPreparingOnTop)
                setProgressVisible(showProgress)
                setProgressColor(progressColor)
            }
            container.addView(it)
        }
        this.player = createPlayer(playerType).also {
            it.attachView(videoContainer.contentFrame)
        }
        setupTouchListener()
        attachClickListener(this.clickOnContent)
        setupPlayerCallbacks()
    }

    /**
     * Arms the timeout before handing the URI to the player, so a player that never reports
     * preparation ends in a Timeout error.
     */
    fun setVideoUri(url: String) {
        scheduleTimeout()
        player.setVideoUri(url)
    }

    /**
     * Always records the pause, which stops position ticks through the pause listener. The player
     * is told to pause only in PREPARED or PLAYING, because before preparation the flag alone
     * keeps onPrepared from starting playback.
     */
    fun pause() {
        setPaused(true)

        if (state != PlayerState.IDLE && state != PlayerState.COMPLETION && state != PlayerState.ERROR) {
            player.pause()
        }
    }

    /**
     * Cancels the pending timeout, stops the player, drops tracker listeners and stops ticking,
     * then detaches the container view; the state field is left as it was.
     */
    fun release() {
        handler.removeCallbacks(timeoutRunnable)
        player.stop()
        positionTracker.clear()
        container.removeView(videoContainer)
    }

    /**
     * Does nothing unless pause was called first.
     */
    fun resume() {
        if (paused) {
            setPaused(false)

            // Resuming resumes a started playback and starts one held at PREPARED; before
            // preparation, clearing the flag lets onPrepared start playing.
            if (state == PlayerState.PLAYING) {
                player.resume()
            } else if (state == PlayerState.PREPARED) {
                player.play()
                setState(PlayerState.PLAYING)
            }
        }
    }

    /**
     * Returns the new muted value, or null when setMuted throws; muted flips only after the player
     * call succeeds, so a failure leaves it matching the player.
     */
    fun toggleMute() = try {
        player.setMuted(!muted)
        muted = !muted
        muted
    } catch (error: Exception) {
        logger?.warn("Error trying to toggle video mute state.")
            ?.withTags(tag)
            ?.addPlayerState()
            ?.withThrowable(error)
            ?.log()

        null
    }

    private fun currentPosition(): Long {
        return player.getPosition()
    }

    /**
     * Adds the current state and player type to a log entry; the safe call keeps the chain going
     * when put returns null.
     */
    private fun AsyncLogger.LogBuilder.addPlayerState() = put("CurrentState", state.name)
        ?.put("PlayerType", playerType.name)

    /**
     * PlayerType has one case here, so the when has a single branch; any new PlayerType needs a
     * branch of its own.
     */
    private fun createPlayer(playerType: JPlayer.PlayerType): JPlayer {
        return when (playerType) {
            JPlayer.PlayerType.VideoView -> VideoViewPlayer(
                context = context,
                parent = tag,
                logger = logger
            )
        }
    }

    /**
     * Error listeners run before the state becomes ERROR, and ERROR in turn stops position ticks
     * through the tracker's state listener.
     */
    private fun onPlaybackError(error: JPlayer.PlaybackException) {
        listeners.error.forEach { it.invoke(error) }
        setState(PlayerState.ERROR)
    }

    /**
     * The state field is assigned only here, so stateChange listeners, PositionTracker's among
     * them, see every transition, even one to the same state.
     */
    private fun setState(newState: PlayerState) {
        logger?.trace("Player state changed to $newState.")
            ?.withTags(tag)
            ?.addPlayerState()
            ?.put("NewState", newState.name)
            ?.log()

        state = newState
        listeners.stateChange.forEach { it.invoke(newState) }
    }

    /**
     * The only pause listener in this class is PositionTracker's, which stops or restarts ticking
     * from this flag.
     */
    private fun setPaused(value: Boolean) {
        this.paused = value
        pauseListeners.forEach { it(value) }
    }

    /**
     * With clickOnContent, only the video frame reports clicks; otherwise the whole container
     * does, including any area around the frame.
     */
    private fun attachClickListener(clickOnContent: Boolean) {
        val targetView = if (clickOnContent) videoContainer.contentFrame else videoContainer

        targetView.setOnClickListener {
            listeners.click.forEach { it.invoke() }
        }
    }

    private fun addPreparationListener(listener: () -> Unit) {
        preparedBridge.addListener(listener)
    }

    private fun addStateListener(listener: (PlayerState) -> Unit) {
        listeners.stateChange.add(listener)
    }

    private fun addProgressListener(listener: (Pair<Long, Long>) -> Unit) {
        positionTracker.addProgressListener(listener)
    }

    private fun removeProgressListener(listener: (Pair<Long, Long>) -> Unit) {
        positionTracker.removeProgressListener(listener)
    }

    private fun addPauseListener(listener: (Boolean) -> Unit) {
        pauseListeners.add(listener)
    }

    private fun addSizeListener(listener: (ScreenSize) -> Unit) {
        listeners.sizeChange.add(listener)
    }

    /**
     * Returns the cached duration if one was found; otherwise it asks the player and caches the
     * answer. A non-positive reading, zero included, logs an error and caches -1, which counts as
     * uncached, so the next call asks again. For example, a reading of 20000 is cached and
     * returned, and later calls skip the player.
     */
    private fun resolveDuration(): Long {
        val cached = cachedDuration.takeIf { it != -1L }

        // Falls back to -1 when the player reports no positive duration
        return (cached ?: player.getDuration().takeIf {
            it > 0L
        }
            ?: run {
                logger?.error("Negative duration was received.")
                    ?.withTags(tag)
                    ?.addPlayerState()
                    ?.log()

                -1L
            })
            .also {
                cachedDuration = it
            }
    }

    /**
     * Preparation flows from the player to preparedBridge, and this listener then runs the
     * preparation listeners, cancels the timeout, sets up milestones and calls onPrepared, in that
     * order. Completion fires its bridge before the state changes and looping restarts.
     */
    private fun setupPlayerCallbacks() {
        player.addSurfaceChangedListener { size ->
            listeners.sizeChange.forEach { it.invoke(size) }
        }
        preparedBridge.addListener {
            listeners.preparation.forEach { it.invoke() }
            logger?.trace("Player preparation was called.")
                ?.withTags(tag)
                ?.addPlayerState()
                ?.log()

            handler.removeCallbacks(timeoutRunnable)
            // Must run before onPrepared, whose switch to PLAYING ticks at once, so the thresholds
            // are in place for that first tick.
            setupListeners()
            onPrepared()
        }
        player.addPreparedListener { preparedBridge.fire() }
        player.addCompletionListener {
            completionBridge.fire()
            // COMPLETION removes the pending tick before restartLoop can set PLAYING again.
            setState(PlayerState.COMPLETION)
            restartLoop()
        }
        player.addErrorListener { onPlaybackError(it) }
    }

    /**
     * A null timeoutMs schedules nothing, so such a player waits for preparation without limit.
     */
    private fun scheduleTimeout() {
        timeoutMs?.let { handler.postDelayed(timeoutRunnable, it) }
    }

    /**
     * Reports Timeout like any playback error, then optionally releases, which also removes the
     * view from the container.
     */
    private fun onTimeout() {
        onPlaybackError(JPlayer.PlaybackException.Timeout)

        if (releaseOnTimeout) {
            release()
        }
    }

    /**
     * With paused set, playback waits at PREPARED until resume calls play.
     */
    private fun onPrepared() {
        setState(PlayerState.PREPARED)

        if (!paused) {
            player.play()
            setState(PlayerState.PLAYING)
        }
    }

    /**
     * Re-arms milestones for a new loop; setupListeners adds the thresholds again because
     * positionTracker.clear dropped them.
     */
    private fun resetBridges() {
        startBridge.reset()
        quarterBridge.reset()
        halfBridge.reset()
        threeQuarterBridge.reset()
        completionBridge.reset()
        setupListeners()
    }

    /**
     * Registers one-shot position thresholds that fire the milestone bridges, then subscribes the
     * Builder's listeners to those bridges. For example, a duration of 20000 gives thresholds 0,
     * 5000, 10000 and 15000. With no positive duration, only the start threshold is added. Each
     * call registers a fresh set of wrappers and forwarders.
     */
    private fun setupListeners() {
        positionTracker.addPositionListener(
            // region:add listeners
            PlaybackPositionListener(position = START) {
                startBridge.fire()
            }
        )
        resolveDuration().takeIf { it > 0L }?.let { duration ->
            positionTracker.addPositionListener(
                PlaybackPositionListener(position = duration / 4) {
                    quarterBridge.fire()
                }
            )
            positionTracker.addPositionListener(
                PlaybackPositionListener(position = duration / 2) {
                    halfBridge.fire()
                }
            )
            positionTracker.addPositionListener(
                PlaybackPositionListener(position = 3 * duration / 4) {
                    threeQuarterBridge.fire()
                }
            )
        }

        // Listeners get cachedDuration as read when the bridge fires, so they see -1 if no
        // positive duration was found.
        listeners.start.forEach { startBridge.addListener { it.invoke(cachedDuration) } }
        listeners.quarter.forEach { quarterBridge.addListener { it.invoke(cachedDuration) } }
        listeners.half.forEach { halfBridge.addListener { it.invoke(cachedDuration) } }
        listeners.threeQuarter.forEach { threeQuarterBridge.addListener { it.invoke(cachedDuration) } }
        listeners.completion.forEach { completionBridge.addListener { it.invoke(cachedDuration) } }
        listeners.playbackPosition.forEach { positionTracker.addPositionListener(it) }
        // Forwards each tick's (position, duration) pair to the Builder's progress listeners;
        // positionTracker.clear removes this forwarder too.
        positionTracker.addProgressListener { currentProgress ->
            listeners.progress.forEach { it.invoke(currentProgress) }
        }
        // endregion
    }

    /**
     * Runs on every completion; without looping, the player stays in COMPLETION.
     */
    private fun restartLoop() {
        if (looping.enabled) {
            // Clearing drops every tracker listener, the container's progress-bar listener
            // included, so the next line adds it back when showProgress is set.
            positionTracker.clear()
            videoContainer.setProgressVisible(showProgress)

            // Without withProgressUpdate, the milestone thresholds and the progress forwarder stay
            // removed for all later loops.
            if (looping.withProgressUpdate) {
                resetBridges()
            }

            restartPlayer()
            // Setting PLAYING restarts the tick loop that COMPLETION stopped.
            setState(PlayerState.PLAYING)
            looping.loopListener?.invoke()
        }
    }

    private fun restartPlayer() {
        player.restart()
    }

    /**
     * Touch listeners see every event on the container and their return values are ignored;
     * returning false leaves the event unconsumed, so click handling still runs.
     */
    private fun setupTouchListener() {
        videoContainer.setOnTouchListener { view, event ->
            listeners.touch.forEach { it.onTouch(view, event) }
            false
        }
    }

    /**
     * Holds the listener sets from the Builder; the player both reads these sets and adds to them.
     */
    private data class VideoListeners(
        val preparation: MutableSet<() -> Unit>,
        val stateChange: MutableSet<(PlayerState) -> Unit>,
        val progress: MutableSet<(Pair<Long, Long>) -> Unit>,
        val start: MutableSet<(Long) -> Unit>,
        val quarter: MutableSet<(Long) -> Unit>,
        val half: MutableSet<(Long) -> Unit>,
        val threeQuarter: MutableSet<(Long) -> Unit>,
        val completion: MutableSet<(Long) -> Unit>,
        val playbackPosition: MutableSet<PlaybackPositionListener>,
        val click: MutableSet<() -> Unit>,
        val touch: MutableSet<OnTouchListener>,
        val sizeChange: MutableSet<(ScreenSize) -> Unit>,
        val error: MutableSet<(JPlayer.PlaybackException) -> Unit>,
    )

    /**
     * A one-shot trigger: listener runs on the first tick whose position is at or past position,
     * and the entry is then dropped.
     */
    private data class PlaybackPositionListener(
        val position: Long,
        val listener: () -> Unit,
    )

    /**
     * Polls the player's position every 50 ms while the state is PLAYING and the player is not
     * paused. Its init hooks the state and pause listeners that start and stop the loop, and each
     * tick fires crossed thresholds and reports progress.
     */
    private inner class PositionTracker {
        private val positionListeners = mutableListOf<PlaybackPositionListener>()
        private val progressListeners = mutableListOf<(Pair<Long, Long>) -> Unit>()
        private val tickRunnable = Runnable { tick() }

        init {
            // Entering PLAYING ticks at once; any other state cancels the pending tick.
            addStateListener { state ->
                if (state == PlayerState.PLAYING) {
                    tick()
                } else {
                    handler.removeCallbacks(tickRunnable)
                }
            }
            addPauseListener { pause ->
                if (pause) {
                    handler.removeCallbacks(tickRunnable)
                } else if (this@VideoPlayer.state == PlayerState.PLAYING) {
                    tick()
                }
            }
        }

        /**
         * Stops the loop and drops all position and progress listeners, including those added by
         * setupListeners and the progress bar.
         */
        fun clear() {
            handler.removeCallbacks(tickRunnable)
            positionListeners.clear()
            progressListeners.clear()
        }

        fun addPositionListener(positionListener: PlaybackPositionListener) {
            positionListeners.add(positionListener)
        }

        fun addProgressListener(listener: (Pair<Long, Long>) -> Unit) {
            progressListeners.add(listener)
        }

        fun removeProgressListener(listener: (Pair<Long, Long>) -> Unit) {
            progressListeners.remove(listener)
        }

        private fun notifyPositionListeners(position: Long) {
            // Iterates a copy because matched entries are removed from the live list, and removing
            // during direct iteration would throw. Several thresholds passed in one tick all fire
            // in list order; for example, a jump to 12000 with thresholds 5000 and 10000 fires
            // both.
            positionListeners.toList().forEach { positionListener ->
                if (position >= positionListener.position) {
                    positionListener.listener()
                    positionListeners.remove(positionListener)
                }
            }
        }

        private fun notifyProgress(position: Long) {
            // The duration half of the pair is -1 when the player gave no positive duration.
            val currentProgress = position to resolveDuration()
            progressListeners.forEach { it.invoke(currentProgress) }
        }

        private fun tick() {
            val position = currentPosition()

            when {
                // With DebugFlags on, every tick is traced; otherwise ticks are traced only while
                // the position is below 300.
                DebugFlags.isEnabled() || position < 300 -> logger?.trace("Video clock triggered")
                    ?.withTags(NamePath("Clock"), tag)
                    ?.addPlayerState()
                    ?.put("Position", position)
                    ?.put("Duration", resolveDuration())
                    ?.log()
            }

            notifyPositionListeners(position)
            notifyProgress(position)

            with(handler) {
                // Removing first keeps a single pending tick when tick is also called directly by
                // the state or pause listener.
                removeCallbacks(tickRunnable)
                postDelayed(tickRunnable, 50L)
            }
        }
    }

    companion object {
        /**
         * Threshold for the start milestone; any position of zero or more passes it, so it fires
         * on the first tick.
         */
        private const val START = 0L
    }

    /**
     * The view tree the player draws into: it inflates player_view into itself, exposes
     * contentFrame to the player, and manages the shutter, the optional preparing view and the
     * progress bar. As an inner class, it registers its preparation, size and progress listeners
     * on the enclosing VideoPlayer.
     */
    private inner class VideoContainer(
        context: Context,
        showPreparingView: Boolean,
        preparingView: View,
    ) : FrameLayout(context) {
        /**
         * Set through setKeepPreparingOnTop during VideoPlayer init, before preparation can run
         * shutterHider.
         */
        private var keepPreparingOnTop = false
        private val sizeListener: (ScreenSize) -> Unit = { size ->
            updateAspectRatio(size)
        }
        /**
         * Maps a (position, duration) pair onto the bar as its progress and max.
         */
        private val progressListener: (Pair<Long, Long>) -> Unit = { currentProgress ->
            progressBar.progress = currentProgress.first.toInt()
            progressBar.max = currentProgress.second.toInt()
        }

        /**
         * Runs on preparation and hides the preparing view. With keepPreparingOnTop, the content
         * frame moves above the shutter, which stays visible; otherwise the shutter is hidden.
         */
        private val shutterHider: () -> Unit = {
            preparingView.visibility = View.GONE

            if (keepPreparingOnTop) {
                contentFrame.bringToFront()
            } else {
                shutter.visibility = View.INVISIBLE
            }
        }

        val contentFrame: AspectRatioFrameLayout
        private val shutter: View
        private val progressBar: ProgressBar

        init {
            LayoutInflater.from(context).inflate(R.layout.player_view, this)
            // The container takes focus only when no descendant wants it.
            this.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            // Each !! throws if player_view lacks that id.
            this.contentFrame = findViewById<AspectRatioFrameLayout>(R.id.privonor_player_content_frame)!!
                .apply { setResizeMode(ResizeMode.FIT) }

            this.shutter = findViewById<View>(R.id.privonor_player_shutter)!!
            this.progressBar = findViewById<ProgressBar>(R.id.privonor_player_progressbar)!!
                .apply { visibility = GONE }

            if (showPreparingView) {
                // Added after inflation, so it sits above the inflated children, centered at its
                // own size.
                addView(
                    preparingView,
                    LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                )
            }

            addPreparationListener(shutterHider)
            addSizeListener(sizeListener)
        }

        /**
         * Width over height, so 1920 by 1080 gives about 1.78; a zero side gives 0f instead of an
         * infinite or NaN ratio.
         */
        private fun updateAspectRatio(size: ScreenSize) {
            val width = size.width
            val height = size.height
            val ratio = if (height == 0 || width == 0) {
                0f
            } else {
                width.toFloat() / height
            }
            contentFrame.setAspectRatio(ratio)
        }

        fun setProgressColor(color: Int) {
            progressBar.setProgressTintList(ColorStateList.valueOf(color))
        }

        fun setResizeMode(mode: ResizeMode) {
            contentFrame.setResizeMode(mode)
        }

        fun setKeepPreparingOnTop(value: Boolean) {
            keepPreparingOnTop = value
        }

        fun setShutterColor(color: Int) {
            shutter.setBackgroundColor(color)
        }

        /**
         * Adds or removes progressListener on the tracker along with showing the bar, so a hidden
         * bar gets no updates; restartLoop calls this after clearing the tracker.
         */
        fun setProgressVisible(visible: Boolean) {
            if (visible) {
                addProgressListener(progressListener)
                progressBar.visibility = View.VISIBLE
            } else {
                removeProgressListener(progressListener)
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * The defaults mean no looping; setLooping replaces the whole config and sets enabled to true.
     */
    private data class LoopingConfig(
        val enabled: Boolean = false,
        val withProgressUpdate: Boolean = true,
        val loopListener: (() -> Unit)? = null
    )
}

/**
 * Second name for VideoPlayer; both names refer to the same class.
 */
internal typealias VastMediaPlayer = VideoPlayer
