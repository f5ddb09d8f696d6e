/*
 * Video ad asset that does not download on construction and can check that its cached file holds
 * playable video. isLocallyAvailable first runs the base file-existence test. If validityCheck is
 * on, it then releases any open MediaMetadataRetriever, opens a new one on the local file, and
 * deletes the file when the retriever cannot open it or finds no video track. getFrame reuses the
 * retriever stored by that check, or creates one when none is stored. release closes the
 * retriever. Because the check replaces the stored retriever, a frame read after a check uses the
 * retriever that check opened.
 */
package io.privonor.wave.dsp.domain

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.squareup.moshi.JsonClass
import io.privonor.wave.JoeLog
import io.privonor.wave.LogCategory
import io.privonor.wave.ParamKey
import kotlin.math.max

@JsonClass(generateAdapter = true)
internal open class VideoResource(
    url: String,
    adId: String,
) : AdResource(url, adId, false) {

    @Transient
    private var retriever: MediaMetadataRetriever? = null

    @Transient
    private var validityCheck = true

    private fun hasVideoContent(metadataRetriever: MediaMetadataRetriever): Boolean {
        // Any non-null value for METADATA_KEY_HAS_VIDEO counts as having video; a file without a
        // video track gives null.
        val hasVideoMetadata = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) != null
        return hasVideoMetadata
    }

    /**
     * A null or unreadable path makes setDataSource throw; the exception is logged and turned into
     * a null result.
     */
    private fun createRetriever(): MediaMetadataRetriever? {
        val metadataRetriever = try {
            MediaMetadataRetriever().apply {
                setDataSource(getLocalPath())
                // The field is set only after setDataSource succeeds, so a failed open never
                // replaces the stored retriever.
                retriever = this
            }
        } catch (exception: Exception) {
            JoeLog.error(
                LogCategory.AdResource,
                "Error trying to create video metadata retriever",
                exception,
                *arrayOf(ParamKey.AdIdKey to adId)
            )
            null
        }
        return metadataRetriever
    }

    /**
     * Times are clamped at zero and converted to microseconds: 1500 ms becomes 1,500,000 µs, and
     * -20 ms becomes 0. OPTION_CLOSEST_SYNC returns the nearest sync frame, not the exact one.
     */
    fun getFrame(timeMillis: Long): Bitmap? {
        // No availability check runs here; if no retriever can be opened, each call tries again
        // and returns null.
        val metadataRetriever = retriever ?: createRetriever()

        val bitmap = metadataRetriever?.let {
            try {
                it.getFrameAtTime(
                    /* timeUs = */ max(timeMillis, 0L) * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                )
            } catch (exception: Exception) {
                JoeLog.error(
                    LogCategory.AdResource,
                    "Failed to retrieve video frame bitmap",
                    exception,
                    ParamKey.AdIdKey to adId
                )
                null
            }
        }
        return bitmap
    }

    /**
     * Turning the check off skips the retriever rebuild and the video-track test, leaving only the
     * base file-existence test.
     */
    fun setValidityCheck(check: Boolean) {
        this.validityCheck = check
    }

    @Synchronized
    override fun isLocallyAvailable(): Boolean {
        if (!super.isLocallyAvailable()) return false
        if (validityCheck) {
            JoeLog.debug(
                LogCategory.AdResource,
                "Checking the video cached file validity",
                ParamKey.AdIdKey to adId,
                ParamKey.UrlKey to url
            )
            // Each check releases the previous retriever before building a new one and storing it
            // in the field.
            retriever?.let { runCatching { it.release() } }
            retriever = null
            val metadataRetriever = createRetriever()
            if (metadataRetriever == null) {
                // Deleting clears the local path, so later calls fail at the base check until a
                // new download succeeds.
                deleteLocalFile()
                return false
            }
            if (!hasVideoContent(metadataRetriever)) {
                JoeLog.warn(
                    LogCategory.AdResource,
                    "Downloaded video resource has no video content",
                    ParamKey.AdIdKey to adId,
                    ParamKey.UrlKey to url
                )
                deleteLocalFile()
                return false
            }
        }
        return true
    }

    override fun release() {
        super.release()
        try {
            // The field is cleared only when release does not throw; on an exception the error is
            // logged and the reference is kept.
            retriever?.let {
                it.release()
                retriever = null
            }
        } catch (exception: Exception) {
            JoeLog.error(LogCategory.Unknown, "Unknown error happened", exception)
        }
    }
}
