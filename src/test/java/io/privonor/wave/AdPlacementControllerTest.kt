package io.privonor.wave

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.squareup.wire.GrpcClient
import io.privonor.wave.ad.AdType
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.MediationAdRequestExtraProvider
import io.privonor.wave.mediation.MediationAdStateListener
import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.mediation.adapter.AdapterBidInfoFailureException
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.VideoRewardedAdapter
import io.privonor.wave.mediation.adapter.init.AdapterRegistry
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import java.util.concurrent.ScheduledThreadPoolExecutor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Wave placement flow: request, adapter preparation, readiness, show and the app's callbacks. */
@RunWith(RobolectricTestRunner::class)
class AdPlacementControllerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefRepository(app, ObjectStore(SdkConfig.json))
    private val backend = StandInBackend().start()
    private val network = NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))
    private val sdkInfo = SdkInfoHolder(PackageInfoReader(app), UserRepository(prefs), prefs, ManifestIds(MetaDataReader(app)), DeviceInfoProvider(app, network))
        .apply { setSdkHash("abc123") }
    private val tcf = TcfConsentStore(app, PackageInfoReader(app))
    private val adapters = AdapterStateHolder()
    private val repository = AdRepository(
        SspServiceClient(GrpcClient.Builder().client(OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).build()).baseUrl(backend.url).build()),
        sdkInfo, WrapperRepository(), tcf, MediationAdRequestExtraProvider(adapters),
        PrivacyPreferenceProvider(prefs, tcf, MediationPrivacyPreferenceNotifier()),
        DeviceModelProvider(DeviceInfoProvider(app, network), GpsAdIdManager(app, prefs, WaveLifecycle())), RequestHeaders(sdkInfo),
    )
    private val seen = mutableListOf<String>()
    private var loadFailure: AdapterAdLoadFailureException? = null
    private val controller = object : AdPlacementController(
        repository, adapters, WaveAdEventNotifier().apply { addCreateViewListener { seen += "wave shown ${it.ad.adId}" } }, prefs, network,
    ) {}
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The SDK's own adapter needs the whole object graph; this one loads and plays at once. */
    private val adapter = object : VideoRewardedAdapter() {
        override fun loadAd(id: String, config: MediationAdLoadConfiguration.VideoRewarded, activity: Activity?, listener: MediationAdLoadListener.Preloading) {
            loadFailure?.let { listener.onAdLoadFailed(it) } ?: listener.onAdLoaded()
        }

        override fun showAd(id: String, activity: Activity, listener: MediationAdStateListener.VideoRewarded) {
            listener.onAdShown()
            listener.onUserRewarded()
            listener.onAdClosed()
        }

        override fun isAdAvailable(id: String) = true

        override fun release(id: String) {
            seen += "released $id"
        }
    }

    private val loadListener = object : PrivonorAdListener {
        override fun onComplete(placementId: String) { seen += "loaded $placementId" }
        override fun onError(exception: Exception) { seen += "load error ${exception.message}" }
    }

    private val showListener = object : PrivonorRewardedAdShowListener {
        override fun onShow() { seen += "show" }
        override fun onClose() { seen += "close" }
        override fun onError(exception: Exception) { seen += "show error ${exception.message}" }
        override fun onAdExpired() { seen += "expired" }
        override fun onAdRewarded(amount: Float) { seen += "rewarded $amount" }
    }

    init {
        adapters.adapterInitialized(null, null, AdapterRegistry(AdapterManifest.PRIVONOR, bidInfoProvider = { _, l ->
            l.onFailure(AdapterBidInfoFailureException.AdapterNotAvailable)
        }).register(AdType.VIDEO_REWARDED, adapter))
        backend.placement("rewarded", PlacementType.VIDEO_REWARDED)
    }

    @After
    fun stop() = backend.shutdown()

    private fun await(what: String) {
        val end = System.currentTimeMillis() + 10_000
        while (seen.none { it.startsWith(what) }) {
            check(System.currentTimeMillis() < end) { "no $what in $seen" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun loadedAdIsReadyThenShowsRewardsClosesAndIsGone() {
        controller.loadAd("rewarded", AdType.VIDEO_REWARDED, loadListener)
        await("loaded rewarded")
        assertTrue(controller.isAdReady("rewarded"))
        controller.showAd(activity, "rewarded", AdType.VIDEO_REWARDED, showListener)
        await("close")
        val adId = seen.single { it.startsWith("released ") }.removePrefix("released ")
        assertEquals(listOf("loaded rewarded", "wave shown $adId", "released $adId", "show", "rewarded 10.0", "close"), seen)
        assertFalse(controller.isAdReady("rewarded"))
    }

    @Test
    fun showWithoutAReadyAdAndFailedLoadsReportErrors() {
        controller.showAd(activity, "rewarded", AdType.VIDEO_REWARDED, showListener)
        await("show error Ad is not available")
        controller.loadAd("interstitial", AdType.VIDEO_REWARDED, loadListener)
        await("load error Received placement type does not match the requested type: VIDEO_REWARDED")
        loadFailure = AdapterAdLoadFailureException.Timeout
        controller.loadAd("rewarded", AdType.VIDEO_REWARDED, loadListener)
        await("load error WaveTimeout")
        assertEquals(3, seen.size)
        assertFalse(controller.isAdReady("rewarded"))
    }
}
