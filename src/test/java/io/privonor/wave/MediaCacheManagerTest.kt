package io.privonor.wave

import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.threading.cpuExecutor
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaCacheManagerTest {
    private val backend = StandInBackend().start()
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefRepository(context, ObjectStore(SdkConfig.json))
    private val cache = MediaCacheManager(
        HttpCall(OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).build()),
        FileStorage(context, "privonor"), prefs
    )
    /**
     * The set of cached file paths recorded under this key.
     */
    private val downloaded get() = prefs.getStringSet("io.privonor.wave.DOWNLOADED_FILES", emptySet())

    @After
    fun stop() = backend.shutdown()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Asserting again after the deadline makes a timeout fail the test.
        assertTrue(condition())
    }

    @Test
    fun cachesTheFileRecordsItsPathAndExpiresItAfterAWeek() {
        val url = "${backend.url}media/ad.mp4"
        val path = cache.loadFile(url).getOrThrow()
        assertEquals(File(context.filesDir, "privonor/media").absolutePath, File(path).parent)
        // The stored name is a prefix followed by "_ad.mp4".
        assertTrue(path.endsWith("_ad.mp4"))
        // a cache hit serves the content but records the path, not the content
        assertEquals(File(path).readText(), cache.loadMedia(url).getOrThrow())
        // Still one request: loadMedia was served from the cached file.
        assertEquals(1, backend.received("/media/ad.mp4").size)
        // the single cpu thread records in order: once this runs, both records are done
        CountDownLatch(1).also { done -> cpuExecutor { done.countDown() } }.await(5, SECONDS)
        assertEquals(setOf(path), downloaded)

        // 8 * 24 * 3600_000 = 691_200_000 ms, a day past the week limit.
        prefs.putLong(path, Clock.now() - 8 * 24 * 3600_000L)
        cache.checkExpiry()
        // The record is dropped synchronously, but the file is deleted later, hence the poll
        // below.
        assertEquals(emptySet<String>(), downloaded)
        waitFor { !File(path).exists() }
    }

    @Test
    fun givesUrlsWithTheSameFileNameTheirOwnEntries() {
        val first = cache.loadFile("${backend.url}media/ad.mp4?v=1").getOrThrow()
        val second = cache.loadFile("${backend.url}media/ad.mp4?v=2").getOrThrow()
        // Only the query differs, yet each URL gets its own file and its own download.
        assertNotEquals(first, second)
        assertEquals(2, backend.received("/media/ad.mp4").size)
    }
}
