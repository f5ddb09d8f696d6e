package io.privonor.wave

import com.squareup.wire.GrpcClient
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionConfigCheckerTest {
    private val backend = StandInBackend().start()
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefRepository(context, ObjectStore(SdkConfig.json))
    private val users = UserRepository(prefs)
    private val info = SdkInfoHolder(
        PackageInfoReader(context), users, prefs, ManifestIds(MetaDataReader(context)),
        DeviceInfoProvider(context, NetworkTypeDetector(context, ScheduledThreadPoolExecutor(1)))
    ).apply { setSdkHash("abc123") }
    private val grpc = GrpcClient.Builder()
        .client(OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).build()).baseUrl(backend.url).build()
    private val configs = LinkedBlockingQueue<Any>()

    @After
    fun stop() = backend.shutdown()

    /** One start: the config the lifecycle completes with, "none" for null. */
    private fun check(): Any? {
        val lifecycle = WaveLifecycle().apply { start("abc123") }
        lifecycle.observeConfig { configs.put(it ?: "none") }
        SessionConfigChecker(ConfigService(grpc), prefs, info, users, lifecycle, RequestHeaders(info)).checkSession()
        return configs.poll(10, TimeUnit.SECONDS)
    }

    @Test
    fun aFetchedConfigIsKeptForADay() {
        assertTrue(check() is ConfigResponse)
        assertEquals("none", check())
        assertEquals(1, backend.received(GET_CONFIG).size)
    }

    @Test
    fun aFailedRequestStartsWithoutConfigAndTheNextStartAsksAgain() {
        backend.failNext(GET_CONFIG, 1)
        assertEquals("none", check())
        assertTrue(check() is ConfigResponse)
    }
}
