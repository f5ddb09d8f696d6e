package io.privonor.wave

import android.app.Application
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcException
import com.squareup.wire.GrpcStatus
import io.privonor.wave.ad.AdType
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.ssp.service.v1.Banner
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.backend.StandInBackend.Companion.REQUEST_AD
import io.privonor.wave.mediation.MediationAdRequestExtraProvider
import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerSize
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

/**
 * Robolectric supplies Application, SharedPreferences and the other Android classes on the JVM, so
 * these real SDK classes are built with no device.
 */
@RunWith(RobolectricTestRunner::class)
class AdRepositoryTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefRepository(app, ObjectStore(SdkConfig.json))
    /**
     * Each test instance starts its own backend, and stop shuts it down after every test, so
     * received() and calls only hold this test's traffic.
     */
    private val backend = StandInBackend().start()
    private val sdkInfo = SdkInfoHolder(
        PackageInfoReader(app), UserRepository(prefs), prefs, ManifestIds(MetaDataReader(app)),
        DeviceInfoProvider(app, NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))),
    ).apply { setSdkHash("abc123") }
    private val tcf = TcfConsentStore(app, PackageInfoReader(app))
    private val privacy = PrivacyPreferenceProvider(prefs, tcf, MediationPrivacyPreferenceNotifier())
    private val device = DeviceModelProvider(DeviceInfoProvider(app, NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))), GpsAdIdManager(app, prefs, WaveLifecycle()))
    /**
     * gRPC runs over HTTP/2. Prior knowledge makes OkHttp open HTTP/2 directly, with no upgrade or
     * TLS negotiation, so it can reach a cleartext backend URL.
     */
    private val ssp = SspServiceClient(
        GrpcClient.Builder().client(OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).build())
            .baseUrl(backend.url).build()
    )
    private val repository = AdRepository(
        ssp, sdkInfo, WrapperRepository().apply { setWrapper("unity", "2.0") }, tcf,
        MediationAdRequestExtraProvider(AdapterStateHolder()), privacy, device, RequestHeaders(sdkInfo),
    )

    @After
    fun stop() = backend.shutdown()

    /**
     * Hands the callback's response or exception back to the test thread through a queue. It
     * returns null if neither arrives within 10 seconds, so a hang fails at the caller's cast
     * instead of blocking.
     */
    private fun request(placementId: String, type: AdType, config: PrivonorBannerConfig? = null): Any? {
        val result = LinkedBlockingQueue<Any>()
        repository.requestAd(placementId, type, object : AdRequestCallback {
            override fun onResponse(response: RequestAdResponse) = result.put(response)
            override fun onError(exception: Exception) = result.put(exception)
        }, config)
        return result.poll(10, TimeUnit.SECONDS)
    }

    @Test
    fun bannerRequestReachesTheBackendAndItsAdComesBackDecoded() {
        val response = request("banner-1", AdType.BANNER, PrivonorBannerConfig(PrivonorBannerSize.MREC)) as RequestAdResponse
        val sent = backend.received(REQUEST_AD).single() as RequestAdRequest
        assertEquals("banner-1", sent.placement_id)
        // MREC goes out as a 300 by 250 banner.
        assertEquals(Banner(width = 300, height = 250), sent.bid_request.banner)
        assertEquals("unity", sent.wrapper?.id)
        // The hash given to setSdkHash travels as this header, added by RequestHeaders.
        assertEquals("abc123", backend.calls.single().headers["x-privonor-sdk-hash"])
        assertEquals("banner-1", response.placement.id)
        assertEquals(AdType.BANNER, response.toAdType())
    }

    @Test
    fun errorStatusReachesTheListener() {
        // The backend answers the next REQUEST_AD call with PERMISSION_DENIED. Its status code
        // must reach onError inside a GrpcException.
        backend.failNext(REQUEST_AD, 1, GrpcStatus.PERMISSION_DENIED)
        assertEquals(GrpcStatus.PERMISSION_DENIED.code, (request("rewarded-1", AdType.VIDEO_REWARDED) as GrpcException).grpcStatus.code)
    }

    @Test
    fun bidTokenWinsTheBackendsAuctionAndGetAdmFetchesThatAd() {
        val token = LinkedBlockingQueue<String>()
        BidTokenGenerator(sdkInfo, WrapperRepository(), tcf, privacy, device).generateBidToken { token.put(it) }
        // The generated token is auctioned on the backend for rewarded-1. fetchAd must then return
        // the ad for that auction id, placement and type.
        val auctionId = backend.placement("rewarded-1", PlacementType.VIDEO_REWARDED).auction(token.poll(10, TimeUnit.SECONDS)!!, "rewarded-1")
        val result = LinkedBlockingQueue<Any>()
        BiddingAdRepository(ssp, RequestHeaders(sdkInfo)).fetchAd(auctionId, { result.put(it) }, { result.put(it) })
        val ad = result.poll(10, TimeUnit.SECONDS) as RequestAdResponse
        assertEquals(listOf<Any>(auctionId, "rewarded-1", AdType.VIDEO_REWARDED), listOf(ad.auction_id, ad.placement.id, ad.toAdType()))
    }
}
