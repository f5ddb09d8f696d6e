package io.privonor.wave

import android.util.Base64
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.threading.cpuExecutor
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** PrivonorAds' privacy setters, called before and after its initialization, as the next bid token carries them. */
@RunWith(RobolectricTestRunner::class)
class PrivonorAdsPrivacyStartUpTest {
    private fun waitFor(what: String, done: () -> Boolean) = awaitOnMain({ "no $what" }, 15_000, done)

    @Test
    fun privacySettersReachTheNextBidToken() {
        // A local address is enough here: the consent is read from the bid token itself, and no
        // backend is started.
        System.setProperty(Environment.URL_PROPERTY, "http://127.0.0.1:9/")
        PrivonorAds.setDoNotSell(true)
        PrivonorAds.setCOPPA(true)
        // Waits, up to 5 seconds, for a task posted to cpuExecutor to run before initializing; the
        // await result is not checked.
        CountDownLatch(1).also { ran -> cpuExecutor { ran.countDown() } }.await(5, TimeUnit.SECONDS)
        var initialized = false
        PrivonorAds.initialize(RuntimeEnvironment.getApplication(), "abc123", object : PrivonorAdsInitializationListener {
            override fun onInitializationFinished() { initialized = true }
        })
        waitFor("initialization") { initialized }
        PrivonorAds.setHasUserConsent(false)
        var token: String? = null
        PrivonorAds.getBidToken { token = it }
        waitFor("bid token") { token != null }

        // The token is URL-safe Base64 over gzipped RequestAdRequest bytes, so it is unwrapped in
        // reverse order.
        val consent = RequestAdRequest.ADAPTER.decode(GZIPInputStream(Base64.decode(token, Base64.URL_SAFE).inputStream()).readBytes()).consent
        // do_not_sell and coppa were set before initialization, has_user_consent after it.
        assertEquals(listOf<Any?>(true, true, false), listOf(consent?.do_not_sell, consent?.coppa, consent?.has_user_consent))
    }
}
