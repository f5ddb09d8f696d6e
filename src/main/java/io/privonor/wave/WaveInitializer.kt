package io.privonor.wave

import android.app.Application
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs the start of [io.privonor.wave.sdk.PrivonorWave] once. The SDK counts as initialized when
 * the lifecycle reports init complete; the listener then hears it on the ui executor.
 */
internal class WaveInitializer private constructor() {
    private val started = AtomicBoolean(false)

    @Volatile
    private var initialized = false
    private var listener: PrivonorInitializationListener? = null

    fun initialize(application: Application, sdkHash: String?, listener: PrivonorInitializationListener?) {
        // Runs on every call, before the once-only check, so a repeated call still hands over the
        // application.
        ServiceLocator.initialize(application)
        // Only the first call starts the SDK. A later call only sets its listener, which is told
        // at once if init has already finished.
        if (!started.compareAndSet(false, true)) {
            listener?.let { cpuExecutor { setInitializationListener(it) } }
            return
        }
        cpuExecutor {
            listener?.let(::setInitializationListener)
            ServiceLocator.sdkInfoHolder.setSdkHash(sdkHash)
            ServiceLocator.lifecycle.doOnInitialized {
                // Set before notifying, so a listener set afterwards sees true and is told by
                // setInitializationListener itself.
                initialized = true
                this.listener?.let(::notify)
            }
            ServiceLocator.createSdkComponent().start()
        }
    }

    fun isInitialized(): Boolean = initialized

    /**
     * Called on the cpu executor; a listener set after initialization hears it at once.
     */
    fun setInitializationListener(listener: PrivonorInitializationListener) {
        this.listener = listener
        if (initialized) notify(listener)
    }

    private fun notify(listener: PrivonorInitializationListener) = uiExecutor { listener.onInitializationFinished() }

    companion object {
        /**
         * The private constructor keeps this the only instance.
         */
        val instance = WaveInitializer()
    }
}
