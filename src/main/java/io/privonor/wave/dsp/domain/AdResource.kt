/*
 * Represents a remote ad asset by its URL and ad id, downloads it once to a local file through the
 * SDK resource loader and remembers that file's path. download records that a load has started, so
 * later calls return early unless forced. The success callback stores the path. isLocallyAvailable
 * then confirms the path still names an existing file, and clears the path and deletes the file
 * when it does not. getAvailableLocalPath and getLocalUri both pass through that check, so they
 * return null until a load has succeeded and the file is still present.
 */
package io.privonor.wave.dsp.domain

import android.net.Uri
import io.privonor.wave.JoeLog
import io.privonor.wave.LogCategory
import io.privonor.wave.ParamKey
import io.privonor.wave.Sdk
import io.privonor.wave.threading.cpuExecutor
import java.io.File

internal abstract class AdResource(
    val url: String,
    val adId: String,
    @Transient private val cacheOnCreate: Boolean = true
) {

    @Transient
    private var downloadStarted = false

    @Transient
    @Volatile
    private var localPath: String? = null

    /**
     * When cacheOnCreate is true, the download is queued on cpuExecutor as soon as the object is
     * built; subclasses that pass false must call download themselves.
     */
    init {
        if (cacheOnCreate) {
            cpuExecutor { download() }
        }
    }

    protected fun setLocalPath(path: String) {
        localPath = path
    }

    protected fun getLocalPath(): String? = localPath

    fun download(force: Boolean = false) {
        // The availability check comes first, so an existing file returns here even when force is
        // true.
        if (isLocallyAvailable()) {
            JoeLog.debug(
                LogCategory.AdResource,
                "Ad resource already available locally, skipping download",
                *arrayOf(
                    ParamKey.AdIdKey to adId,
                    ParamKey.UrlKey to url,
                    "isVideo" to (this is VideoResource)
                )
            )
            return
        }

        // The flag is never cleared, including after a failed load: a second call returns here,
        // and only download(force = true) starts another load.
        if (downloadStarted && !force) return
        downloadStarted = true
        JoeLog.info(
            LogCategory.AdResource,
            LogCategory.Network,
            "Downloading ad resource",
            ParamKey.AdIdKey to adId,
            ParamKey.UrlKey to url
        )
        // Only the success callback sets localPath; the failure callback just logs, so
        // availability stays false.
        Sdk.resources.instance().loadFileAsync(url, { path ->
            JoeLog.info(
                LogCategory.AdResource,
                LogCategory.Network,
                "Successfully downloaded ad resource",
                ParamKey.AdIdKey to adId,
                ParamKey.UrlKey to url
            )
            setLocalPath(path)
        }, { error ->
            JoeLog.error(
                LogCategory.AdResource,
                LogCategory.Network,
                "Failed to download ad resource",
                error,
                ParamKey.AdIdKey to adId,
                ParamKey.UrlKey to url
            )
        })
    }

    @Synchronized
    open fun isLocallyAvailable(): Boolean {
        return localPath?.let {
            val file = File(it)
            val exists = file.exists()
            if (!exists) {
                JoeLog.warn(
                    LogCategory.AdResource,
                    "Resource was successfully downloaded but not available as file",
                    ParamKey.AdIdKey to adId,
                    ParamKey.UrlKey to url,
                    "LocalPath" to it
                )
                // This clears localPath, so later checks return false straight from the null path
                // without touching the file system.
                deleteLocalFile()
            }
            exists
        } ?: false
    }

    /**
     * This calls the overridable check, so a subclass's stricter test also decides whether the
     * path is returned.
     */
    fun getAvailableLocalPath(): String? = takeIf { it.isLocallyAvailable() }?.localPath

    fun getLocalUri(): Uri? = getAvailableLocalPath()?.let { Uri.parse(it) }

    open fun release() = Unit

    /**
     * The field is cleared before the file is deleted, so the old path is no longer reported as
     * local.
     */
    protected fun deleteLocalFile() {
        localPath?.let {
            localPath = null
            Sdk.resources.instance().deleteFile(it)
        }
    }
}
