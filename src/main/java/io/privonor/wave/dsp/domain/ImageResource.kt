package io.privonor.wave.dsp.domain

import com.squareup.moshi.JsonClass

/** An ad image. It starts downloading as soon as it exists, a decoded one included. */
@JsonClass(generateAdapter = true)
internal class ImageResource(url: String, adId: String) : AdResource(url, adId) {
    /**
     * Valid only once isLocallyAvailable reports true for the downloaded file.
     */
    val isValid: Boolean get() = isLocallyAvailable()
}
