package io.privonor.wave.example

import android.content.Context
import app.model.ModelDownloader
import app.model.ModelLoader
import app.model.TensorInputs
import com.verve.atom.sdk.models.cohorts.mlmodel.ConfigKey
import com.verve.atom.sdk.models.cohorts.mlmodel.GenericMLQueryModel
import org.tensorflow.lite.Interpreter
import java.io.File

/** The on-device model helpers as a host uses them: download a model, load it, build an input buffer from two records. */
object ModelExample {
    /** Prints each step; [onDone] runs after the last one. The download callback arrives on the main looper. */
    @JvmStatic
    fun run(context: Context, baseUrl: String, onDone: Runnable) {
        val url = baseUrl.trimEnd('/') + "/models/demo_1.tflite"
        ModelDownloader.getInstance().download(context, url, "demo", "1", object : ModelDownloader.DownloadCallback {
            override fun onDownloaded(modelFile: File) {
                println("model: downloaded ${modelFile.path} (${modelFile.length()} bytes)")
                ModelLoader.loadModelAsync(context, modelFile.path, object : ModelLoader.LoadCallback {
                    override fun onSuccess(interpreter: Interpreter) {
                        val keys = listOf(ConfigKey("sessions", "INT"), ConfigKey("spend", "DOUBLE"))
                        val records = listOf(
                            GenericMLQueryModel(mapOf("sessions" to 3, "spend" to 1.99)),
                            GenericMLQueryModel(mapOf("sessions" to 7, "spend" to 0.5)),
                        )
                        val buffer = TensorInputs.buildInputBuffer(interpreter, records, keys)
                        // Reads capacity / 4 floats with relative getFloat, so the buffer must
                        // hold 4-byte floats and start at position 0.
                        val inputs = FloatArray(buffer.capacity() / 4) { buffer.getFloat() }
                        println("model: loaded, input shape ${interpreter.getInputTensor(0).shape().contentToString()}")
                        println("model: input buffer from 2 records ${inputs.contentToString()}")
                        // Every path, success or failure, calls onDone exactly once, so the run's
                        // wait always ends.
                        interpreter.close()
                        onDone.run()
                    }

                    override fun onError(e: Exception) {
                        println("model: load failed: ${e.message}")
                        onDone.run()
                    }
                })
            }

            override fun onFailed(e: Exception) {
                println("model: download failed: ${e.message}")
                onDone.run()
            }
        })
    }
}
