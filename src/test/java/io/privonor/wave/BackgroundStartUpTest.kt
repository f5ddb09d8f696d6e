package io.privonor.wave

import android.app.Activity
import android.os.Looper
import com.squareup.wire.GrpcStatus
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.ad.AdType
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.api.user_statistics.service.v1.Event
import io.privonor.wave.api.user_statistics.service.v1.EventType
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.backend.StandInBackend.Companion.BILLING
import io.privonor.wave.backend.StandInBackend.Companion.USER_STATISTICS
import io.privonor.wave.repo.BillingRepository
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorWave
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BackgroundStartUpTest {
    /**
     * Runs the main looper until done holds or the timeout passes, and returns the final check for
     * the caller to assert. With a block that is always false, it just runs the looper for that
     * long.
     */
    private fun until(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done()
    }

    /**
     * One test: the SDK keeps the first Application it is given, and Robolectric makes a new one for
     * each test method.
     */
    @Test
    fun appOpenAndBillingReportsReachTheBackend() {
        // the app coming to the foreground sends one daily-open event a day
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        // Exactly one daily-open event for the first foreground.
        assertTrue(until { backend.received(USER_STATISTICS).size == 1 })
        assertEquals(EventType.EVENT_TYPE_DAILY_OPEN, (backend.received(USER_STATISTICS).single() as Event).type)
        // back in the foreground after more than a session's pause, the same day
        ServiceLocator.lifecycle.updateLastActiveTime(Clock.now() - TimeUnit.MINUTES.toMillis(31))
        Robolectric.buildActivity(Activity::class.java).setup()
        // Gives any second event a second to arrive before asserting that none did.
        until(1_000) { false }
        assertEquals(1, backend.received(USER_STATISTICS).size)

        // a shown ad sends one billing notification; one that failed is sent at the next start
        val ad = RetrievedAd(fetchAd(), Clock.now())
        ServiceLocator.waveAdEventNotifier.notifyShown(AdEvent(ad))
        assertTrue(until { backend.received(BILLING).size == 1 })
        // The notification carries the billing field of the ad's bid response.
        assertEquals(ad.adResponse.bid_response.billing, (backend.received(BILLING).single() as NotifyRequest).billing)

        // The next billing call fails with INTERNAL. It still reaches the backend, so the count
        // becomes 2.
        backend.failNext(BILLING, 1, GrpcStatus.INTERNAL)
        ServiceLocator.waveAdEventNotifier.notifyShown(AdEvent(ad))
        assertTrue(until { backend.received(BILLING).size == 2 })
        // Lets the failure be handled and stored before the next start reads the storage.
        until(500) { false }
        // the next start: a new billing service over the same storage sends what is pending
        BillingRepository(
            RuntimeEnvironment.getApplication(), TrackingParameterProvider(ServiceLocator.sdkInfoHolder, ServiceLocator.deviceModelProvider),
            BillingTrackerServiceClient(ServiceLocator.grpcClient), ServiceLocator.sharedPrefRepository, WaveAdEventNotifier(),
            ServiceLocator.requestHeaders, ServiceLocator.networkTypeDetector, ServiceLocator.objectStore
        ).initialize()
        // The third call is the pending notification, sent by the new service. The wait and exact
        // count show it is sent once and the successful one is not resent.
        assertTrue(until { backend.received(BILLING).size == 3 })
        until(500) { false }
        assertEquals(3, backend.received(BILLING).size)
    }

    private fun fetchAd(): RequestAdResponse {
        var response: RequestAdResponse? = null
        ServiceLocator.adRepository.requestAd("billing-placement", AdType.INTERSTITIAL, object : AdRequestCallback {
            override fun onResponse(adResponse: RequestAdResponse) { response = adResponse }
            override fun onError(e: Exception) = throw e
        })
        assertTrue(until { response != null })
        return response!!
    }

    companion object {
        private val backend = StandInBackend().start()

        /**
         * Runs once when the class loads, before the only test, so the SDK holds this process's
         * first Application.
         */
        init {
            var ready = false
            PrivonorWave.initialize(RuntimeEnvironment.getApplication(), "background42", object : PrivonorInitializationListener {
                override fun onInitializationFinished() { ready = true }
            })
            awaitOnMain { ready }
        }

        @JvmStatic
        @AfterClass
        fun stop() = backend.shutdown()
    }
}
