package io.privonor.wave

import android.app.Application
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.threading.cpuExecutor
import java.util.concurrent.atomic.AtomicBoolean

internal typealias PrivonorInitializer = SdkInitializer

object SdkInitializer {

    private val initialized = AtomicBoolean(false)

    fun isInitialized(): Boolean = initialized.get()

    internal fun markInitialized() = initialized.set(true)

    fun initialize(application: Application, sdkHash: String, listener: PrivonorAdsInitializationListener) {
        // Runs on the calling thread, so the locator is set up before the task is queued.
        ServiceLocator.instance.initialize(application)
        // The rest of setup runs off the caller's thread; the task sets the initialized flag.
        cpuExecutor(InitializationTask(sdkHash, listener))
    }
}
