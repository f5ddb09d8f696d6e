package io.privonor.wave

import android.app.Application
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcStatus
import io.privonor.wave.api.config.service.v1.ConfigRequest
import io.privonor.wave.api.config.service.v1.ConfigResponse
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.backend.StandInBackend.Companion.GET_CONFIG
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionConfigCheckerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefRepository(app, ObjectStore(SdkConfig.json))
    private val backend = StandInBackend().start()
    private val sdkInfo = SdkInfoHolder(
        PackageInfoReader(app), UserRepository(prefs), prefs, ManifestIds(MetaDataReader(app)),
        DeviceInfoProvider(app, NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))),
    ).apply { setSdkHash("abc123") }
    private val configService = ConfigService(
        GrpcClient.Builder().client(OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).build())
            .baseUrl(backend.url).build()
    )

    @After
    fun stop() = backend.shutdown()

    /** One start of the SDK: the config that its lifecycle completes with. */
    private fun start(): ConfigResponse? {
        // Each start gets a new lifecycle, but prefs are shared, so a second start sees what the
        // first one stored.
        val lifecycle = WaveLifecycle()
        // A null config is wrapped in a list because LinkedBlockingQueue rejects null elements.
        val config = LinkedBlockingQueue<List<ConfigResponse?>>()
        lifecycle.observeConfig { config.put(listOf(it)) }
        SessionConfigChecker(configService, prefs, sdkInfo, UserRepository(prefs), lifecycle, RequestHeaders(sdkInfo)).checkSession()
        lifecycle.start("abc123")
        // The !! fails the test if the lifecycle has not completed within 10 seconds.
        return config.poll(10, TimeUnit.SECONDS)!!.single()
    }

    @Test
    fun configFromTheBackendReachesTheListenersAndIsNotAskedForAgainTheSameDay() {
        assertEquals(true, start()?.logging_config?.server?.enabled)
        assertEquals("abc123", (backend.received(GET_CONFIG).single() as ConfigRequest).sdk_hash)
        // A second start on the same day does not ask again and completes with a null config.
        assertEquals(null, start())
        assertEquals(1, backend.received(GET_CONFIG).size)
    }

    @Test
    fun aFailedConfigRequestStillCompletesTheStartAndIsRetriedAtTheNext() {
        backend.failNext(GET_CONFIG, 1, GrpcStatus.INTERNAL)
        // The failure still completes the start with null and is not kept as done, so the next
        // start asks again.
        assertEquals(null, start())
        assertNotNull(start())
        assertEquals(2, backend.received(GET_CONFIG).size)
    }
}
