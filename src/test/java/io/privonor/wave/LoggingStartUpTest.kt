package io.privonor.wave

import android.app.Application
import android.util.Log
import org.robolectric.RuntimeEnvironment
import com.squareup.wire.GrpcClient
import io.privonor.wave.api.config.service.v1.ConfigResponse
import io.privonor.wave.api.config.service.v1.LocalLogsConfig
import io.privonor.wave.api.config.service.v1.LoggingConfig
import io.privonor.wave.api.config.service.v1.ServerLogsConfig
import io.privonor.wave.api.sdk_logs.service.v3.SDKLogRequest
import io.privonor.wave.api.shared.logs.v1.LogLevel
import io.privonor.wave.backend.StandInBackend
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
/** Named *StartUpTest so it runs in its own JVM: the handlers it adds to JoeLog stay for the process. */
class LoggingStartUpTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefRepository(app, ObjectStore(SdkConfig.json))
    private val lifecycle = WaveLifecycle()
    private val backend = StandInBackend().start()

    @After
    fun stop() = backend.shutdown()

    /** Waits until JoeLog's thread has handed every item logged so far to its handlers. */
    private fun drain() {
        val latch = CountDownLatch(1)
        // The listener is never removed, so every drain call adds one for the rest of the process.
        // This works because JoeLog hands items over in order: once "drain" arrives, every earlier
        // item has too.
        JoeLog.addListener { if (it.message == "drain") latch.countDown() }
        JoeLog.trace("drain").log()
        // A timeout here does not fail; the assertions that follow catch an item that never
        // arrived.
        latch.await(5, TimeUnit.SECONDS)
    }

    private fun calls(path: String) = backend.calls.filter { it.path.startsWith(path) }.map { it.message }

    /** Polls until [done] holds or [ms] pass, then gives late calls a moment to arrive. */
    private fun await(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(50)
        // The extra 300 ms lets a late duplicate arrive before the caller counts calls.
        Thread.sleep(300)
    }

    private fun sdkInfo(userRepository: UserRepository) = SdkInfoHolder(
        PackageInfoReader(app), userRepository, prefs, ManifestIds(MetaDataReader(app)),
        DeviceInfoProvider(app, NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))),
    )

    @Test
    fun logCallReachesLogcatThroughConfiguredLevels() {
        // Only WARN is enabled locally, so the debug line below must not reach logcat.
        lifecycle.complete(ConfigResponse(logging_config = LoggingConfig(local = LocalLogsConfig(enabled_log_levels = listOf(LogLevel.LOG_LEVEL_WARN)))))
        LogcatLogger(prefs, lifecycle).start()
        JoeLog.warn(JoeLogTag.Network, "Warned", ParamKey.UrlKey to "u")
        JoeLog.debug(JoeLogTag.Network, "Debugged")
        drain()
        val lines = ShadowLog.getLogsForTag("PrivonorAds")
        // The logcat line is "[Tag] message"; params do not appear in it.
        assertEquals(listOf("[Network] Warned"), lines.map { it.msg })
        assertEquals(Log.WARN, lines.single().type)
    }

    @Test
    fun errorItemBecomesOneErrorReportAndRepeatIsNotSent() {
        val users = UserRepository(prefs)
        val info = sdkInfo(users)
        // H2_PRIOR_KNOWLEDGE speaks HTTP/2 over cleartext without negotiation, and OkHttp requires
        // it to be the only protocol listed.
        val reporter = SentryReporter(app, info, users, GpsAdIdManager(app, prefs, lifecycle), HttpCall(OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).build()), prefs, ObjectStore(SdkConfig.json))
        SentryLogForwarder(reporter, lifecycle, prefs, info, PackageInfoReader(app), ObjectStore(SdkConfig.json)).start()
        JoeLog.info(JoeLogTag.Config, "Not an error")
        // Only reports mentioning "Upload failed" count, so the info item above must add none.
        fun reports() = calls(SENTRY_PATH).count { "Upload failed" in it.toString() }
        // Both errors come from one line, so they have the same stack trace and hash.
        repeat(2) {
            JoeLog.error(JoeLogTag.Network, "Upload failed", IllegalStateException("boom"))
            // The first pass waits up to 10 s for the report. The second waits only 1.5 s, for a
            // second report that must not come.
            await(if (it == 0) 10_000 else 1_500) { reports() > it }
        }
        assertEquals(1, reports())
    }

    @Test
    fun logItemReachesServerLogRequest() {
        // Only TRACE is disabled for the server, so the info item passes.
        lifecycle.complete(ConfigResponse(logging_config = LoggingConfig(server = ServerLogsConfig(enabled = true, disabled_log_levels = listOf(LogLevel.LOG_LEVEL_TRACE)))))
        val users = UserRepository(prefs)
        val grpc = GrpcClient.Builder().client(OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).build()).baseUrl(backend.url).build()
        val gps = GpsAdIdManager(app, prefs, lifecycle)
        val device = DeviceModelProvider(DeviceInfoProvider(app, NetworkTypeDetector(app, ScheduledThreadPoolExecutor(1))), gps)
        val repository = LogRepository(SdkLogsServiceClient(grpc), TrackingParameterProvider(sdkInfo(users), device), RequestHeaders(sdkInfo(users)))
        ServerLogForwarder(repository, lifecycle, prefs, gps).start()
        JoeLog.info(JoeLogTag.Init, JoeLogTag.Config, "Config loaded", ParamKey.CountKey to 3)
        await { calls(SDK_LOGS_PATH).any { (it as SDKLogRequest).message == "Config loaded" } }
        val request = calls(SDK_LOGS_PATH).map { it as SDKLogRequest }.single { it.message == "Config loaded" }
        assertEquals(LogLevel.LOG_LEVEL_INFO, request.level)
        // The two tags land in tag_1 and tag_2 in the order given.
        assertEquals(listOf("Init", "Config"), listOf(request.tag_1, request.tag_2))
        // ParamKey.CountKey is sent under "Count", and the Int 3 arrives as the string "3".
        assertEquals("3", request.extra?.extra?.get("Count")?.shared_extra_v1_string)
    }

    private companion object {
        const val SENTRY_PATH = "/frontend-error/v0/sentry/stacktraces/"
        const val SDK_LOGS_PATH = "/sdk_logs.service.v3.SdkLogsService/Log"
    }
}
