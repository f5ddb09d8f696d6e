package io.privonor.wave

import android.text.format.DateUtils
import android.webkit.URLUtil
import io.privonor.wave.JoeLog.JoeLogTag.Cache
import io.privonor.wave.JoeLog.JoeLogTag.Init
import io.privonor.wave.ParamKey.CountKey
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

internal class MediaCacheManager(
    private val httpCall: HttpCall,
    private val fileUtils: FileStorage,
    private val sharedPref: SharedPrefRepository
) {

    private fun saveToCache(
        inputStream: InputStream,
        fileName: String
    ): Result<String> =
        fileUtils.writeFileAtomically(inputStream, fileName, MEDIA_DIR).mapFailure { it.mediaErrorMapper() }

    /**
     * Fetches the response body stream from the given URL.
     *
     * @param url The URL to fetch content from.
     * @return A [Result] containing the response body's [InputStream] if successful,
     *         or a failure if the request fails or the body is empty.
     */
    private fun fetchStream(url: String): Result<InputStream> =
        try {
            val call = httpCall.request(
                url = url,
                headers = mapOf("Accept-Encoding" to "gzip")
            )
            if (call.isSuccessful) {
                val inputStream = call.body.let {
                    // A body with contentLength 0 is treated as empty, but an unknown length (-1)
                    // is still accepted.
                    if (it?.contentLength() != 0L) it else null
                }?.byteStream()
                inputStream?.let { Result.success(it) }
                    ?: Result.failure(
                        IOException("Empty response body was received: $url")
                    )
            } else {
                Result.failure(IOException("Unsuccessful response code received: ${call.code}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }

    /**
     * Each URL has its own cache entry, named by a hash of the URL followed by the guessed name.
     */
    private fun guessFileName(url: String) =
        MessageDigest.getInstance("SHA-256").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) } + "_" + URLUtil.guessFileName(url, null, null)

    private fun isExpired(url: String) =
        Clock.currentTimeMillis() - sharedPref.getLong(url, Clock.currentTimeMillis()) > ONE_WEEK_MS

    private fun recordDownload(file: String) =
        cpuExecutor {
            // The stored set is copied before it is changed, because the set returned by
            // preferences must not be modified in place.
            val set = sharedPref
                .getStringSet(DOWNLOADED_PREF, setOf<String>())
                .toMutableSet()
            // Every access refreshes the timestamp, so expiry counts from the last use, not the
            // first download.
            sharedPref.putLong(file, Clock.currentTimeMillis())
            if (set.add(file)) {
                sharedPref.putStringSet(DOWNLOADED_PREF, set)
            }
        }

    private fun loadWithCache(
        url: String,
        cache: Boolean,
        fileName: String
    ): Result<String> {
        return fetchStream(url).fold(
            { inputStream ->
                val content = inputStream.readTextUtf8()
                // The content is returned at once while the save runs on the IO executor, so the
                // caller sees text, not a path, even when caching succeeds.
                if (cache) ioExecutor {
                    saveToCache(content.byteInputStream(), fileName)
                        .onSuccess { recordDownload(it) }
                        .onFailure { e ->
                            JoeLog.error(Cache, "Failed to cache content", e)
                        }
                }
                Result.success(content)
            },
            { Result.failure(it) }
        )
    }

    /**
     * Loads media from the given URL.
     *
     * If the file is already cached and valid, its path is returned directly.
     * Otherwise, the content is downloaded and returned; it is cached in the background
     * when [cache] is true.
     *
     * @param url The URL of the media to load.
     * @param cache If true, the downloaded content is cached in the background. Defaults to true.
     * @return A [Result] containing the cached file path or the downloaded content on success,
     *         or a failure on error.
     */
    fun loadMedia(url: String, cache: Boolean = true): Result<String> {
        val fileName = guessFileName(url)
        val cached = fileUtils.getFilePath(fileName, MEDIA_DIR)
        return if (cached != null) {
            // A cached file that fails the check is downloaded again rather than reported as a
            // failure.
            fileUtils.readFile(cached)
                .onSuccess { recordDownload(cached) }
                .fold({ Result.success(it) }, { loadWithCache(url, cache, fileName) })
        } else {
            loadWithCache(url, cache, fileName)
        }
    }

    /**
     * Loads a file from the given URL.
     *
     * If the file is cached, it is returned directly. Otherwise, the file is fetched
     * from the URL and cached before being returned.
     *
     * @param url The URL of the file to load.
     * @return A [Result] containing the file path on success, or a failure on error.
     */
    fun loadFile(url: String): Result<String> {
        val fileName = guessFileName(url)
        val cached = fileUtils.getFilePath(fileName, MEDIA_DIR)
        // Unlike loadMedia, a cached file is returned without checkFile.
        return cached?.let {
            recordDownload(it)
            Result.success(it)
        } ?: fetchStream(url).fold({ stream ->
            saveToCache(stream, fileName)
                .onSuccess { recordDownload(it) }
        }) { Result.failure(it) }
    }

    /**
     * Checks and removes expired cached media files if the cache has not been validated for the current day.
     */
    fun checkExpiry() {
        JoeLog.debug(Init, Cache, "Checking cache for expiry triggered")
        val lastCheck = sharedPref.getLong(MEDIA_CACHE_CHECKED_PREF, -1L)
        // A last check of -1 is never today, so the first run always proceeds.
        if (DateUtils.isToday(lastCheck)) {
            JoeLog.debug(
                Init,
                Cache,
                "Check was already done for this day",
                "LastCheckTime" to lastCheck
            )
            return
        }
        ioExecutor { fileUtils.cleanupTempFiles(MEDIA_DIR) }
        // The timestamp is stored before the expiry scan, so the check runs at most once per day
        // even if the scan stops partway.
        sharedPref.putLong(MEDIA_CACHE_CHECKED_PREF, Clock.currentTimeMillis())
        val files = sharedPref.getStringSet(DOWNLOADED_PREF, setOf<String>())
        if (files.isEmpty()) return
        val mutable = files.toMutableSet()
        JoeLog.debug(Init, Cache, "Checking expiry of cached files", CountKey to mutable.size)
        // Each expired entry has its file deleted in the background and its timestamp key removed
        // before it is dropped from the set.
        mutable.removeAll { url ->
            val expired = isExpired(url)
            if (expired) {
                JoeLog.info(
                    Init,
                    Cache,
                    "Removing cached file",
                    "Path" to url,
                    "CacheTime" to sharedPref.getLong(url, Clock.currentTimeMillis())
                )
                ioExecutor { fileUtils.removeFile(url) }
                sharedPref.remove(url)
            }
            expired
        }
        // The set is written back only when at least one entry was removed.
        if (mutable.size != files.size) {
            sharedPref.putStringSet(DOWNLOADED_PREF, mutable)
        }
    }

    fun loadFileAsync(url: String, onSuccess: (String) -> Unit, onFailure: (Throwable) -> Unit) {
        ioExecutor {
            // Loading runs on the IO executor and both callbacks are posted to the CPU executor.
            loadFile(url).fold({ result ->
                cpuExecutor { onSuccess(result) }
            }) { error -> cpuExecutor { onFailure(error) } }
        }
    }

    fun loadMediaAsync(
        url: String,
        cache: Boolean = true,
        onSuccess: (String) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        ioExecutor {
            loadMedia(url, cache).fold({ result ->
                cpuExecutor { onSuccess(result) }
            }) { error -> cpuExecutor { onFailure(error) } }
        }
    }

    fun deleteFile(path: String) =
        ioExecutor {
            fileUtils.removeFile(path)
        }

    private fun Throwable.mediaErrorMapper(): Throwable = IOException("Failed to save media file", this)

    companion object {
        private const val MEDIA_DIR = "media"
        private const val ONE_WEEK_MS = 604800000L
        private const val DOWNLOADED_PREF = "io.privonor.wave.DOWNLOADED_FILES"
        private const val MEDIA_CACHE_CHECKED_PREF = "io.privonor.wave.MEDIA_CACHE_CHECKED_TIMESTAMP"
    }
}
