package io.privonor.wave

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Base64
import android.telephony.TelephonyManager
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceType
import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.sdk.UserAcquisitionParameters
import io.privonor.wave.threading.cpuExecutor
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Built on first use inside a test, not when the test instance is made.
     */
    private val prefs by lazy { SharedPrefRepository(app, ObjectStore(SdkConfig.json)) }
    private val deviceInfoProvider by lazy { DeviceInfoProvider(app, NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))) }
    private val gps by lazy { GpsAdIdManager(app, prefs, WaveLifecycle()) }
    private val devices by lazy { DeviceModelProvider(deviceInfoProvider, gps) }

    @Test
    fun advertisingIdFallsBackToTheStoredIdWithoutPlayServices() {
        // A stored id under this key is what the device falls back to when Play Services cannot be
        // reached.
        prefs.putString("io.privonor.wave.GOOGLE_ADVERTISER_ID", "stored-ifa")
        val lifecycle = WaveLifecycle()
        val gps = GpsAdIdManager(app, prefs, lifecycle)
        gps.refresh()
        // Polls up to 50 times at 100 ms, 5 seconds in all, until the refresh records whether Play
        // Services is available.
        repeat(50) { if (!prefs.contains("io.privonor.wave.GOOGLE_PLAY_SERVICES_AVAILABLE")) Thread.sleep(100) }

        val device = DeviceModelProvider(deviceInfoProvider, gps).getDevice()
        // The fallback id reaches both the device model and the lifecycle, and availability is
        // reported as false.
        assertEquals(
            listOf<Any?>("stored-ifa", false, "stored-ifa"),
            listOf(device.ifa, device.ext?.android?.play_service_available, lifecycle.advertisingId)
        )
    }

    @Test
    fun bidTokenCarriesTheSettersValues() {
        val users = UserRepository(prefs)
        val holder = SdkInfoHolder(PackageInfoReader(app), users, prefs, ManifestIds(MetaDataReader(app)), deviceInfoProvider)
        val tcf = TcfConsentStore(app, PackageInfoReader(app))
        val privacy = PrivacyPreferenceProvider(prefs, tcf, MediationPrivacyPreferenceNotifier())
        val wrapper = WrapperRepository()
        users.setUserId("host-user")
        holder.setUaParameters(UserAcquisitionParameters("paid", "net", "sub", 0L))
        privacy.setHasUserConsent(true)
        privacy.setCoppa(false)
        wrapper.setWrapper("mediator", "2.1")
        var token = ""

        BidTokenGenerator(holder, wrapper, tcf, privacy, devices).generateBidToken { token = it }

        // The token is URL-safe Base64 of a gzipped RequestAdRequest.
        val request = RequestAdRequest.ADAPTER.decode(GZIPInputStream(Base64.decode(token, Base64.URL_SAFE).inputStream()).readBytes())
        // do_not_sell is expected null, since it was never set.
        assertEquals(
            listOf<Any?>("host-user", "paid", true, false, null, "mediator", "2.1", Build.MODEL),
            listOf(
                request.bid_request.user?.ext?.external_user_id, request.ua?.channel,
                request.consent?.has_user_consent, request.consent?.coppa, request.consent?.do_not_sell,
                request.wrapper?.id, request.wrapper?.version, request.bid_request.device?.model
            )
        )
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun errorReportSnapshotHoldsTheDeviceWithoutAnAndroidId() {
        val users = UserRepository(prefs)
        // Points the URL property at a local address only for the snapshot. The finally block
        // restores the old value, or clears it if there was none.
        val old = System.setProperty(Environment.URL_PROPERTY, "http://127.0.0.1:9/")
        val info = try {
            SentryDeviceInfoProvider(app, gps, users).getDeviceInfo()
        } finally {
            if (old == null) System.clearProperty(Environment.URL_PROPERTY) else System.setProperty(Environment.URL_PROPERTY, old)
        }

        assertEquals(
            listOf<Any?>("", users.userId, Build.MODEL, "720x1280", app.packageName, "1.8.0"),
            listOf(info.deviceId, info.userName, info.model(), info.screenSize(), info.packageName(), info.release())
        )
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsAreReportedAsTablets() {
        assertEquals(DeviceType.TABLET, devices.getDevice().devicetype)
    }

    @Test
    fun lifecycleEventsReachEachCallbackOnceOnTheCpuThread() {
        val observer = ActivityLifecycleObserver(app)
        val seen = mutableListOf<String>()
        observer.addCallback(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity) { seen += "created" }
            override fun onActivityResumed(activity: Activity) { seen += "resumed" }
        })
        // Registering twice must not deliver any event twice.
        observer.register()
        observer.register()

        Robolectric.buildActivity(Activity::class.java).setup()
        // The callbacks run on cpuExecutor. The test waits up to 5 seconds for a task queued there
        // after them before reading seen.
        CountDownLatch(1).also { latch -> cpuExecutor { latch.countDown() } }.await(5, TimeUnit.SECONDS)

        assertEquals(listOf("created", "resumed"), seen)
    }

    @Test
    fun networkTypeFollowsTheActiveTransport() {
        val detector = NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network capabilities with the single transport given.
        fun transport(type: Int) = shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(type) }
        )

        transport(NetworkCapabilities.TRANSPORT_WIFI)
        assertEquals(NetworkType.WifiNetwork, detector.getNetworkType())
        transport(NetworkCapabilities.TRANSPORT_CELLULAR)
        // A cellular network on NR is the fifth generation.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR)
        assertEquals(
            NetworkType.CellularNetwork.CellularGeneration.FIVE,
            (detector.getNetworkType() as NetworkType.CellularNetwork).generation
        )
        // With the default network inactive and no active network info, the type is NoNetwork.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(NetworkType.NoNetwork, detector.getNetworkType())
    }
}
