package io.privonor.wave

import android.app.Activity
import io.privonor.wave.api.config.service.v1.ConfigResponse
import java.util.concurrent.TimeUnit

/**
 * Start-up state of the SDK. Work queued with [runWhenReady] waits only for [start] (the SDK hash),
 * not for the config, because the config request itself runs inside it. Config listeners hear the
 * first [complete]; init listeners hear [notifyInitializationComplete]. A listener added after its
 * event is called at once. It needs no context, so work can be queued before initialize.
 */
internal class WaveLifecycle : ActivityLifecycleCallbacks {
    private var sdkHash: String? = null
    private val readyTasks = mutableListOf<(String) -> Unit>()
    private var configLoaded = false
    private var config: ConfigResponse? = null
    private val configListeners = mutableListOf<(ConfigResponse?) -> Unit>()
    private var initialized = false
    private val initializedListeners = mutableListOf<() -> Unit>()
    private val foregroundListeners = mutableListOf<(Long) -> Unit>()
    private var lastActiveTime = 0L
    var advertisingId: String? = null
        private set

    /**
     * Opens the ready gate with the SDK hash.
     */
    fun start(sdkHash: String) {
        // The tasks are taken out under the lock but run outside it, so caller code never runs
        // while the lock is held. Only the first hash counts; a later start returns without doing
        // anything.
        val tasks = synchronized(this) {
            if (this.sdkHash != null) return
            this.sdkHash = sdkHash
            readyTasks.toList().also { readyTasks.clear() }
        }
        tasks.forEach { it(sdkHash) }
    }

    internal fun whenReady(block: (String) -> Unit) {
        synchronized(this) {
            // Until start, the block is queued and runs later with the hash.
            if (sdkHash == null) return readyTasks.plusAssign(block)
        }
        // sdkHash is set once and never cleared, so after the locked check it is still non-null
        // here.
        block(sdkHash!!)
    }

    fun complete(config: ConfigResponse?) {
        val listeners = synchronized(this) {
            // Only the first complete counts, and later configs are dropped. A null config still
            // counts as loaded, so its listeners are called with null.
            if (configLoaded) return
            configLoaded = true
            this.config = config
            configListeners.toList().also { configListeners.clear() }
        }
        listeners.forEach { it(config) }
    }

    fun observeConfig(listener: (ConfigResponse?) -> Unit) {
        synchronized(this) {
            // Before the first complete the listener waits. After it, the listener is called at
            // once with the stored config, which may be null.
            if (!configLoaded) return configListeners.plusAssign(listener)
        }
        listener(config)
    }

    fun notifyInitializationComplete() {
        val listeners = synchronized(this) {
            // A second notify does nothing, so each init listener runs at most once.
            if (initialized) return
            initialized = true
            initializedListeners.toList().also { initializedListeners.clear() }
        }
        listeners.forEach { it() }
    }

    fun doOnInitialized(listener: () -> Unit) {
        synchronized(this) {
            if (!initialized) return initializedListeners.plusAssign(listener)
        }
        listener()
    }

    /**
     * [listener] hears the id (its start time) of each new app session: the first resumed
     * activity, or one resumed more than [SESSION_TIMEOUT_MS] after the app was last active.
     */
    @Synchronized
    fun doOnAppForeground(listener: (sessionId: Long) -> Unit) {
        foregroundListeners.add(listener)
    }

    @Synchronized
    fun updateLastActiveTime(time: Long) {
        lastActiveTime = time
    }

    @Synchronized
    fun updateAdvertisingId(id: String?) {
        advertisingId = id
    }

    override fun onActivityResumed(activity: Activity) = onAppActive(Clock.now())

    private fun onAppActive(now: Long) {
        val listeners = synchronized(this) {
            // 0 means the app has never been active. With the app last active at 10:00, a resume
            // at 10:31 (31 min > 30) starts a session whose id is now. At exactly 30 min it does
            // not.
            val newSession = lastActiveTime == 0L || now - lastActiveTime > SESSION_TIMEOUT_MS
            // Every resume moves the time forward, even when no new session starts.
            lastActiveTime = now
            if (newSession) foregroundListeners.toList() else emptyList()
        }
        listeners.forEach { it(now) }
    }

    companion object {
        /**
         * 30 minutes, or 1,800,000 ms.
         */
        private val SESSION_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(30)
    }
}

/**
 * Runs [block] with the SDK hash now if the lifecycle has started, else when it starts.
 */
internal fun WaveLifecycle.runWhenReady(block: (sdkHash: String) -> Unit) = whenReady(block)
