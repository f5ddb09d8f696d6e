package io.privonor.wave

import android.os.Build
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceType
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.backend.StandInBackend.Companion.REQUEST_AD
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorUserProfile
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.sdk.UserAcquisitionParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The public setters, called before and after initialization, as the next ad request carries them
 * to the stand-in backend, with the device block of the Robolectric device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PublicSettersStartUpTest {
    /**
     * A new backend for each test, shut down after it.
     */
    private val backend = StandInBackend().start()

    @After
    fun stop() = backend.shutdown()

    /**
     * Waits up to 15 s; the failure message lists every call the backend saw.
     */
    private fun waitFor(what: String, done: () -> Boolean) = awaitOnMain({ "no $what; backend saw ${backend.calls}" }, 15_000, done)

    private fun nextAdRequest(placementId: String): RequestAdRequest {
        PrivonorWave.loadInterstitialAd(placementId)
        var request: RequestAdRequest? = null
        waitFor("ad request for $placementId") {
            // Requests for other placements are skipped, and the latest matching one is taken.
            request = backend.received(REQUEST_AD).map { it as RequestAdRequest }.lastOrNull { it.placement_id == placementId }
            request != null
        }
        return request!!
    }

    /**
     * In order: user ID, gender, UA network, wrapper version, then consent, do-not-sell and COPPA.
     */
    private fun RequestAdRequest.carried() = listOf(
        bid_request.user?.ext?.external_user_id, bid_request.user?.gender, ua?.network, wrapper?.version,
        consent?.has_user_consent, consent?.do_not_sell, consent?.coppa,
    )

    @Test
    fun settersBeforeAndAfterInitializationReachTheNextAdRequest() {
        // Set before initialize so that the SDK sends its requests to this backend.
        System.setProperty(Environment.URL_PROPERTY, backend.url)
        PrivonorWave.setUserId("early-user")
        PrivonorWave.setHasUserConsent(true)
        PrivonorWave.updateWrapper("mediator", "1.0")
        PrivonorWave.setUAParameters(UserAcquisitionParameters("paid", "early-net", null, 0L))
        var initialized = false
        PrivonorWave.initialize(RuntimeEnvironment.getApplication(), "abc123", object : PrivonorInitializationListener {
            override fun onInitializationFinished() { initialized = true }
        })
        waitFor("initialization") { initialized }
        val first = nextAdRequest("inter-1")

        PrivonorWave.setUserId("late-user")
        PrivonorWave.setUserProfile(PrivonorUserProfile(gender = "F"))
        PrivonorWave.setUAParameters(UserAcquisitionParameters("paid", "late-net", null, 0L))
        PrivonorWave.updateWrapper("mediator", "2.0")
        PrivonorWave.setDoNotSell(true)
        PrivonorWave.setCOPPA(false)
        // Consent given through PrivonorAds must reach the same request as the PrivonorWave
        // setters.
        PrivonorAds.setHasUserConsent(false)
        val second = nextAdRequest("inter-2")

        // Before the first request only user ID, consent, network and wrapper were set, so gender,
        // do-not-sell and COPPA stay null.
        assertEquals(listOf<Any?>("early-user", null, "early-net", "1.0", true, null, null), first.carried())
        // Every later setter replaces its earlier value, and both COPPA false and consent false
        // are sent as set rather than as null.
        assertEquals(listOf<Any?>("late-user", "F", "late-net", "2.0", false, true, false), second.carried())
        // Taken from the second request; 720 and 1280 are 360 and 640 dp at xhdpi's factor of 2.
        val device = second.bid_request.device!!
        assertEquals(
            listOf<Any?>(Build.MODEL, "android", Build.VERSION.RELEASE, 720, 1280, DeviceType.MOBILE, Build.VERSION.SDK_INT),
            listOf(device.model, device.os, device.osv, device.w, device.h, device.devicetype, device.ext?.android?.api_level)
        )
        // the device details go only with the first request: the user has since declined consent and opted out of sale
        val details = first.bid_request.device?.ext?.device_info!!
        assertEquals(listOf<Any?>(Build.DEVICE, "", null), listOf(details.device_name, details.android_id, device.ext?.device_info))
    }
}
