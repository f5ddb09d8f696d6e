package io.privonor.wave

import android.content.Context
import com.iab.omid.library.adjoeio.ScriptInjector
import io.privonor.wave.JoeLog.JoeLogTag
import java.util.concurrent.atomic.AtomicReference

internal class OmSdkScriptLoader(
    private val applicationContext: Context,
    private val privonorFileDownloader: MediaCacheManager,
) {
    /**
     * Holds the script and its source. It stays null until downloadOmSdk completes, and the value
     * is read and replaced atomically across threads.
     */
    private val omSdkScript: AtomicReference<Pair<String, OmSdkSource>?> =
        AtomicReference()

    fun injectIntoHtml(adHtml: String): Result<String> {
        return try {
            val scriptContent = getScriptContent()
            // Without a loaded script, the HTML is returned unchanged as a success rather than a
            // failure.
            val result = if (scriptContent != null) {
                ScriptInjector.injectScriptContentIntoHtml(scriptContent, adHtml)
            } else {
                adHtml
            }
            Result.success(result)
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.MRAID, JoeLogTag.OM, "Error trying to inject OM JS", e)
            Result.failure(e)
        }
    }

    fun getScriptContent(): String? {
        val omSdkState = omSdkScript.get()
        // If we don't have it yet, don't try to download from here. That should be triggered
        // from an outside check and setup
        return omSdkState?.first

    }

    fun loadLocalOmSdk(): Pair<String, OmSdkSource>? {
        try {
            val stream = applicationContext.resources.openRawResource(R.raw.omsdk_v1)
            stream.use {
                // The buffer size comes from available(), and a single read() fills it, so the
                // whole resource is assumed to be readable at once.
                val size = stream.available()
                val buffer = ByteArray(size)
                stream.read(buffer)
                return Pair(String(buffer, Charsets.UTF_8), OmSdkSource.Local)
            }
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
        }
        return null
    }

    fun getOmSdkScript() = omSdkScript

    fun downloadOmSdk() {
        // Only a network copy skips the download; a local fallback copy is still replaced by a
        // later successful download.
        if (omSdkScript.get()?.second == OmSdkSource.Network) {
            // There is no need to re-download the file as we already have the latest one
            return
        }

        // We don't yet have the network OM sdk file cached. Let's trigger that.
        JoeLog.i(JoeLogTag.Init, JoeLogTag.OM, JoeLogTag.Network, "Triggering OM js download")
        privonorFileDownloader.loadMediaAsync(
            url = Environment.current.url.trimEnd('/') + "/omsdk-v1.js",
            onSuccess = { response ->
                JoeLog.i(JoeLogTag.Init, JoeLogTag.OM, "Successfully downloaded OM js file")
                omSdkScript.set(Pair(response, OmSdkSource.Network))
            },
            onFailure = { exception ->
                JoeLog.e(
                    JoeLogTag.Init,
                    JoeLogTag.OM,
                    "Failure trying to download OM js file",
                    exception
                )
                // As the download failed, fall back to the OM sdk bundled in the raw resources
                omSdkScript.set(loadLocalOmSdk())
            }
        )
    }

    enum class OmSdkSource {
        Network,
        Local,
    }
}
