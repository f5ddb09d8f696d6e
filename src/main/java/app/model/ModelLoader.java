/*
 * Maps a cached TensorFlow Lite model into memory and builds an Interpreter from it on a shared
 * executor, then reports through LoadCallback. loadModelBuffer resolves the given path into the
 * model_cache folder and returns null when no file exists there. loadModelAsync turns that null
 * into a FileNotFoundException, turns on XNNPACK and NNAPI, adds a GPU delegate only when the
 * device supports one, and builds the interpreter. Callbacks run on the executor thread, not the
 * main thread.
 */
package app.model;

import android.content.Context;

import com.verve.atom.sdk.AtomLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.CompatibilityList;
import org.tensorflow.lite.gpu.GpuDelegate;

public abstract class ModelLoader {

	public interface LoadCallback {
		void onSuccess(Interpreter interpreter);
		void onError(Exception e);
	}

	/**
	 * Uses half the cores for CPU inference, but at least one: 8 cores give 4, and 1 core gives 1.
	 */
	private static final int threadCount = Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Strips a "file:" prefix of five characters. A path that contains "model_cache" is used as it
	 * is. Any other path is reduced to its file name inside the cache's model_cache folder, so
	 * "/sdcard/m.tflite" becomes cache/model_cache/m.tflite.
	 */
	private static MappedByteBuffer loadModelBuffer(Context context, String localPath) throws IOException {
		// Remove "file:" prefix if present
		String cleanPath = localPath.startsWith("file:") ? localPath.substring(5) : localPath;

		// Check if the path is already in the model_cache directory
		File modelFile;
		if (cleanPath.contains("model_cache")) {
			// Use the path directly if it's already in the correct location
			modelFile = new File(cleanPath);
		} else {
			// Construct path only for files that aren't in model_cache
			File cacheDir = new File(context.getCacheDir(), "model_cache");
			modelFile = new File(cacheDir, new File(cleanPath).getName());
		}

		if (!modelFile.exists()) {
			AtomLogger.errorLog("e", "Model file not found at: " + modelFile.getAbsolutePath());
			return null;
		}

		try (FileInputStream inputStream = new FileInputStream(modelFile); FileChannel fileChannel = inputStream.getChannel()) {
			// Maps the whole file read-only. The mapping stays valid after the stream and channel
			// are closed.
			return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
		} catch (IOException e) {
			AtomLogger.errorLog("e", "Failed to load model file: " + e.getMessage());
		}
		return null;
	}

	public static void loadModelAsync(Context context, String localPath, LoadCallback callback) {
		executor.execute(() -> {
			Interpreter interpreter = null;
			try {
				// The class lock lets only one load at a time map a buffer and build an
				// interpreter; onSuccess is called after the lock is released.
				synchronized (ModelLoader.class) {
					MappedByteBuffer modelBuffer = loadModelBuffer(context, localPath);
					if (modelBuffer == null) {
						callback.onError(new FileNotFoundException("Model file not found"));
						return;
					}

					Interpreter.Options options = new Interpreter.Options();

					// -------- CPU threading ----------
					options.setNumThreads(threadCount);

					// -------- Select delegate --------
					options.setUseXNNPACK(true);
					options.setUseNNAPI(true);
					try (CompatibilityList compatibilityList = new CompatibilityList()) {

						if (compatibilityList.isDelegateSupportedOnThisDevice()) {
							options.addDelegate(new GpuDelegate());
							AtomLogger.debug("ModelLoaderAsyncGPU Delegate enabled (default options)");
						} else {
							AtomLogger.debug("ModelLoaderAsyncGPU Delegate not supported on this device.");
						}
					} catch (Exception exception) {
						callback.onError(new Exception("Error initializing GPU delegate: " + exception.getMessage()));
					}

					// -------- Create interpreter -----------
					try {
						interpreter = new Interpreter(modelBuffer, options);
					} catch (Exception e) {
						callback.onError(new Exception("Error creating Interpreter: " + e.getMessage()));
						return;
					}
				}
				// The loader keeps no reference to the interpreter after this call, so closing it
				// is left to whoever receives it.
				callback.onSuccess(interpreter);
			} catch (IOException e) {
				callback.onError(new Exception("IO Exception during model loading: " + e.getMessage()));
			} catch (Exception e) {
				if (interpreter != null) {
					interpreter.close(); // Clean up partially created interpreter
				}
				callback.onError(new Exception("Unexpected exception during model loading: " + e.getMessage()));
			}
		});
	}
}
