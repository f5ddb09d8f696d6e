package io.privonor.wave.example

import android.app.Application
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorWave

/** The example host app: initializes the SDK when it starts. */
class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Started with the application, before any activity. The run waits for this line before
        // its first press.
        PrivonorWave.initialize(this, SDK_HASH, object : PrivonorInitializationListener {
            override fun onInitializationFinished() = say("PrivonorWave onInitializationFinished")
        })
    }

    companion object {
        const val SDK_HASH = "example42"
        /** Every line the example printed, so its run can wait for a callback. */
        val lines: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
        /**
         * lines is a CopyOnWriteArrayList, so callbacks on other threads can append while the run
         * iterates it.
         */
        fun say(line: String) {
            lines += line
            println("[example] $line")
        }
    }
}
