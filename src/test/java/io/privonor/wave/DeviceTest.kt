package io.privonor.wave

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceType
import io.privonor.wave.threading.cpuExecutor
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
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
    private val prefs by lazy { SharedPrefRepository(app, ObjectStore(SdkConfig.json)) }
    private val deviceInfoProvider by lazy { DeviceInfoProvider(app, NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))) }
    private val gps by lazy { GpsAdIdManager(app, prefs, WaveLifecycle()) }
    private val devices by lazy { DeviceModelProvider(deviceInfoProvider, gps) }

    @Test
    fun advertisingIdFallsBackToTheStoredIdWithoutPlayServices() {
        prefs.putString("io.privonor.wave.GOOGLE_ADVERTISER_ID", "stored-ifa")
        val lifecycle = WaveLifecycle()
        val gps = GpsAdIdManager(app, prefs, lifecycle)
        gps.refresh()
        repeat(50) { if (!prefs.contains("io.privonor.wave.GOOGLE_PLAY_SERVICES_AVAILABLE")) Thread.sleep(100) }

        val device = DeviceModelProvider(deviceInfoProvider, gps).getDevice()
        assertEquals(
            listOf<Any?>("stored-ifa", false, "stored-ifa"),
            listOf(device.ifa, device.ext?.android?.play_service_available, lifecycle.advertisingId)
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
        observer.register()
        observer.register()

        Robolectric.buildActivity(Activity::class.java).setup()
        CountDownLatch(1).also { latch -> cpuExecutor { latch.countDown() } }.await(5, TimeUnit.SECONDS)

        assertEquals(listOf("created", "resumed"), seen)
    }

    @Test
    fun networkTypeFollowsTheActiveTransport() {
        val detector = NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        fun transport(type: Int) = shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(type) }
        )

        transport(NetworkCapabilities.TRANSPORT_WIFI)
        assertEquals(NetworkType.WifiNetwork, detector.getNetworkType())
        transport(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR)
        assertEquals(
            NetworkType.CellularNetwork.CellularGeneration.FIVE,
            (detector.getNetworkType() as NetworkType.CellularNetwork).generation
        )
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(NetworkType.NoNetwork, detector.getNetworkType())
    }
}
