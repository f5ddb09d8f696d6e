package io.privonor.wave

import android.app.Application
import android.os.Build
import com.squareup.wire.GrpcClient
import io.privonor.wave.ad.AdType
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceType
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.backend.StandInBackend.Companion.REQUEST_AD
import io.privonor.wave.mediation.MediationAdRequestExtraProvider
import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.sdk.PrivonorUserProfile
import io.privonor.wave.sdk.UserAcquisitionParameters
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** What the setters hold reaches the next ad request, as the stand-in backend receives it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettersTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefRepository(app, ObjectStore(SdkConfig.json))
    private val backend = StandInBackend().start()
    private val network = NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))
    private val users = UserRepository(prefs)
    private val sdkInfo = SdkInfoHolder(PackageInfoReader(app), users, prefs, ManifestIds(MetaDataReader(app)), DeviceInfoProvider(app, network))
    private val tcf = TcfConsentStore(app, PackageInfoReader(app))
    private val privacy = PrivacyPreferenceProvider(prefs, tcf, MediationPrivacyPreferenceNotifier())
    private val wrapper = WrapperRepository()
    private val repository = AdRepository(
        SspServiceClient(GrpcClient.Builder().client(OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).build()).baseUrl(backend.url).build()),
        sdkInfo, wrapper, tcf, MediationAdRequestExtraProvider(AdapterStateHolder()), privacy,
        DeviceModelProvider(DeviceInfoProvider(app, network), GpsAdIdManager(app, prefs, WaveLifecycle())), RequestHeaders(sdkInfo),
    )

    @After
    fun stop() = backend.shutdown()

    private fun nextRequest(): RequestAdRequest {
        val done = LinkedBlockingQueue<Any>()
        repository.requestAd("inter-1", AdType.INTERSTITIAL, object : AdRequestCallback {
            override fun onResponse(response: RequestAdResponse) = done.put(response)
            override fun onError(exception: Exception) = done.put(exception)
        })
        done.poll(10, TimeUnit.SECONDS)
        return backend.received(REQUEST_AD).last() as RequestAdRequest
    }

    private fun RequestAdRequest.carried() = listOf(
        bid_request.user?.ext?.external_user_id, bid_request.user?.yob, ua?.channel, wrapper?.id, wrapper?.version,
        consent?.has_user_consent, consent?.do_not_sell, consent?.coppa,
    )

    @Test
    fun eachSetterChangesTheNextAdRequest() {
        val before = nextRequest()
        users.setUserId("host-user")
        users.setUserProfile(PrivonorUserProfile(yob = 1990))
        sdkInfo.setUaParameters(UserAcquisitionParameters("paid", "net", null, 0L))
        wrapper.setWrapper("mediator", "2.1")
        privacy.setHasUserConsent(true)
        privacy.setDoNotSell(false)
        privacy.setCoppa(true)
        val after = nextRequest()

        assertEquals(List(8) { null }, before.carried())
        assertEquals(listOf<Any?>("host-user", 1990, "paid", "mediator", "2.1", true, false, true), after.carried())
        val device = after.bid_request.device!!
        assertEquals(
            listOf<Any?>(Build.MODEL, "android", Build.VERSION.RELEASE, 720, 1280, DeviceType.MOBILE, Build.VERSION.SDK_INT),
            listOf(device.model, device.os, device.osv, device.w, device.h, device.devicetype, device.ext?.android?.api_level)
        )
    }
}
