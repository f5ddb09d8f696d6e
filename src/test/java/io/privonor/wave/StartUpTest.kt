package io.privonor.wave

import android.os.Looper
import io.privonor.wave.api.config.service.v1.ConfigRequest
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.backend.StandInBackend.Companion.GET_CONFIG
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorWave
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done], as the listeners hear the SDK on the main thread; fails with [what] after [timeoutMs]. */
internal fun awaitOnMain(what: () -> String = { "" }, timeoutMs: Long = 20_000, done: () -> Boolean) {
    // Robolectric runs the main looper only when idled, so it is idled in a loop; the sleep gives
    // background threads time.
    val end = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // done() is checked again so that a timeout fails with the message from what.
    assertTrue(what(), done())
}

/** PrivonorWave's start, in a process of its own (see the pom's start-up-tests). */
@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    companion object {
        // The SDK keeps one graph (and backend address) per process: one backend for the class.
        private val backend = StandInBackend().start()

        @JvmStatic
        @AfterClass
        fun stop() = backend.shutdown()
    }

    @Test
    fun waveInitializeFetchesTheConfigAndAppliesASetterCalledBefore() {
        var finished = false
        // Called before initialize; the assertion at the end shows the value was not lost.
        PrivonorWave.updateWrapper("examplewrapper", "0.1.0")
        PrivonorWave.initialize(RuntimeEnvironment.getApplication(), "abc123", object : PrivonorInitializationListener {
            override fun onInitializationFinished() {
                finished = true
            }
        })
        awaitOnMain { finished }
        assertTrue(WaveInitializer.instance.isInitialized())
        // single() also checks that initialization asked for the config exactly once.
        assertEquals("abc123", (backend.received(GET_CONFIG).single() as ConfigRequest).sdk_hash)
        assertEquals("examplewrapper", ServiceLocator.wrapperRepository.getWrapperId())
    }
}
