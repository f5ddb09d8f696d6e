/*
 * Downloads a model file from a URL on a background thread into the app cache's model_cache folder
 * and reports the result through DownloadCallback on the main thread. download checks the HTTP
 * status, then hands the open connection to downloadToFile, which writes the body to a file named
 * from the key and version.
 */
package app.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.verve.atom.sdk.AtomLogger;
import com.verve.atom.sdk.utils.Threads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ModelDownloader {

	private static ModelDownloader instance;

	// Private constructor
	private ModelDownloader() {
		// Singleton pattern
	}

	// Public method to get the instance
	public static ModelDownloader getInstance() {
		if (instance == null) {
			instance = new ModelDownloader();
		}
		return instance;
	}

	public interface DownloadCallback {
		void onDownloaded(File modelFile);
		void onFailed(Exception e);
	}

	/**
	 * Copies the body in 4096-byte chunks and overwrites any file with the same name. On any error
	 * it deletes the partial file and rethrows unchecked, so download's catch reports the error
	 * through onFailed.
	 */
	private static File downloadToFile(File cacheDir, String fileName, HttpURLConnection connection) {
		File modelFile = new File(cacheDir, fileName);
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(modelFile)) {
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			out.flush();
		} catch (Exception e) {
			AtomLogger.errorLog("b", "Failed to download the model. Error: " + e.getMessage());
			modelFile.delete();
			throw new RuntimeException(e);
		}
		return modelFile;
	}

	public void download(Context context, String modelUrl, String modelKey, String version, DownloadCallback callback) {
		Threads.runOnBackgroundThread(() -> {
			HttpURLConnection connection = null;
			try {
				File cacheDir = new File(context.getCacheDir(), "model_cache");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				URL url = new URL(modelUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				int responseCode = connection.getResponseCode();
				// Any status but 200 counts as failure, including other 2xx codes such as 204 or
				// 206.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					AtomLogger.errorLog("b", "Failed to download model. Status code: " + responseCode);
					throw new IOException("Failed to download model. Status code: " + responseCode);
				}

				// For example, key "sentiment" and version "3" give "sentiment_3.tflite", so each
				// version gets its own cached file.
				File modelFile = downloadToFile(cacheDir, modelKey + "_" + version + ".tflite", connection);
				new Handler(Looper.getMainLooper()).post(() -> {
					callback.onDownloaded(modelFile);
				});
			} catch (Exception e) {
				new Handler(Looper.getMainLooper()).post(() -> {
					callback.onFailed(e);
				});
			} finally {
				// Disconnects on both paths, after the result has already been posted.
				if (connection != null) {
					connection.disconnect();
				}
			}
		});
	}
}
