package io.privonor.wave

import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** PrivonorAds' start, in a process of its own. */
@RunWith(RobolectricTestRunner::class)
class AdsStartUpTest {
    companion object {
        /**
         * One backend for the class, shut down after its tests.
         */
        private val backend = StandInBackend().start()

        @JvmStatic
        @AfterClass
        fun stop() = backend.shutdown()
    }

    @Test
    fun adsInitializeFinishes() {
        var finished = false
        PrivonorAds.initialize(RuntimeEnvironment.getApplication(), "abc123", object : PrivonorAdsInitializationListener {
            override fun onInitializationFinished() {
                finished = true
            }
        })
        awaitOnMain { finished }
        // Starting through PrivonorAds must also leave the shared initializer marked initialized.
        assertTrue(PrivonorInitializer.isInitialized())
    }
}
