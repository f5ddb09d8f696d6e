package io.privonor.wave

import android.app.Application
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.threading.cpuExecutor
import java.util.concurrent.atomic.AtomicBoolean

object SdkInitializer {

    private val initialized = AtomicBoolean(false)

    val isInitialized: Boolean
        get() = initialized.get()

    fun initialize(application: Application, sdkHash: String, listener: PrivonorAdsInitializationListener) {
        // Runs on the calling thread, so the locator is set up before the task is queued.
        ServiceLocator.instance.initialize(application)
        // The rest of setup runs off the caller's thread; this method never sets the initialized
        // flag itself.
        cpuExecutor(InitializationTask(sdkHash, listener))
    }
}
