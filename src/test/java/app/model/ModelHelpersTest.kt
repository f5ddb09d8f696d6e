package app.model

import android.os.Looper
import com.verve.atom.sdk.models.cohorts.mlmodel.ConfigKey
import com.verve.atom.sdk.models.cohorts.mlmodel.GenericMLQueryModel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.tensorflow.lite.Interpreter
import java.io.File
import java.net.InetAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ModelHelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Polls for up to 5 seconds, idling the main looper on each pass so callbacks posted there can
     * run; returns null if none came.
     */
    private fun download(url: String): Any? {
        var result: Any? = null
        ModelDownloader.getInstance().download(context, url, "demo", "1", object : ModelDownloader.DownloadCallback {
            override fun onDownloaded(modelFile: File) { result = modelFile }
            override fun onFailed(e: Exception) { result = e }
        })
        val end = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result
    }

    /**
     * Unlike download, this never idles the main looper; it waits up to 5 seconds and returns null
     * if no callback came.
     */
    private fun load(path: String): Any? {
        val latch = CountDownLatch(1)
        var result: Any? = null
        ModelLoader.loadModelAsync(context, path, object : ModelLoader.LoadCallback {
            override fun onSuccess(interpreter: Interpreter) { result = interpreter; latch.countDown() }
            override fun onError(e: Exception) { result = e; latch.countDown() }
        })
        latch.await(5, TimeUnit.SECONDS)
        return result
    }

    @Test
    fun downloadsModelIntoCacheAndReportsHttpError() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("model-bytes"))
            // The second download gets this 404, since MockWebServer serves queued responses in
            // order.
            server.enqueue(MockResponse().setResponseCode(404))
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            val file = download(server.url("/demo.tflite").toString()) as File
            // Expected at model_cache/<name>_<version>.tflite, here demo_1.tflite under the cache
            // dir.
            assertEquals(File(context.cacheDir, "model_cache/demo_1.tflite"), file)
            assertEquals("model-bytes", file.readText())
            val error = download(server.url("/gone.tflite").toString()) as Exception
            assertEquals("Failed to download model. Status code: 404", error.message)
        }
    }

    @Test
    fun loadsCachedModelAndReportsMissingFile() {
        // Twelve zero bytes under model_cache; the test expects file:m.tflite to resolve to this
        // file.
        File(context.cacheDir, "model_cache").apply { mkdirs() }.resolve("m.tflite").writeBytes(ByteArray(12))
        val interpreter = load("file:m.tflite") as Interpreter
        assertArrayEquals(intArrayOf(1, 3), interpreter.getInputTensor(0).shape())
        assertEquals("Model file not found", (load("missing.tflite") as Exception).message)
    }

    @Test
    fun queueRunsActionsOneAfterAnother() {
        val queue = ModelRunQueue()
        val ran = mutableListOf<Int>()
        queue.enqueue(null) { ran += 1; queue.runNextDelayed(10) }
        queue.enqueue(null) { ran += 2; queue.runNextDelayed(10) }
        // Only the first action has run; the second waits until runNextDelayed's 10 ms have
        // passed.
        assertEquals(listOf(1), ran)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(listOf(1, 2), ran)
    }

    @Test
    fun buildsInputBufferFromNumericKeys() {
        val interpreter = Interpreter(ByteBuffer.allocate(12), Interpreter.Options())
        val keys = listOf(ConfigKey("a", "FLOAT"), ConfigKey("name", "STRING"), ConfigKey("b", "INT"))
        fun record(vararg values: Pair<String, Any>) = GenericMLQueryModel(mapOf(*values))
        // Four bytes per float, read in buffer order.
        fun floats(buffer: ByteBuffer) = List(buffer.capacity() / 4) { buffer.getFloat() }
        val one = TensorInputs.buildInputBuffer(interpreter, listOf(record("a" to 1.5, "b" to 2, "name" to "x")), keys)
        // Numeric values fill the slots in key order, skipping the STRING key, and the third slot
        // stays 0. Int, Long and Double inputs all end up as floats.
        assertEquals(listOf(1.5f, 2f, 0f), floats(one))
        val two = TensorInputs.buildInputBuffer(interpreter, listOf(record("a" to 1, "b" to 2), record("a" to 3.0, "b" to 4L)), keys)
        assertEquals(listOf(1f, 2f, 0f, 3f, 4f, 0f), floats(two))
        // A missing numeric key throws instead of defaulting to 0.
        val error = assertThrows(IllegalStateException::class.java) {
            TensorInputs.buildInputBuffer(interpreter, listOf(record("a" to 1)), keys)
        }
        assertEquals("Missing required float value for key: b", error.message)
    }
}
