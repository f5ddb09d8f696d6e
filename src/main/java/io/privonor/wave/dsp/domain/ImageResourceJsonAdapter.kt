/*
 * Moshi adapter that reads and writes ImageResource as a JSON object with two string fields, url
 * and adId, and skips any other keys.
 */
package io.privonor.wave.dsp.domain

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ImageResourceJsonAdapter(moshi: Moshi) : JsonAdapter<ImageResource>() {
    /**
     * The index that selectName returns follows this order: 0 is url, 1 is adId and -1 is any
     * other key.
     */
    private val options: JsonReader.Options =
    JsonReader.Options.of("url", "adId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "url")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ImageResource").append(')')
    }

    override fun fromJson(reader: JsonReader): ImageResource {
        var url: String? = null
        var adId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // An explicit JSON null is rejected at once, naming the field, rather than being
            // stored.
            0 -> url = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("url", "url", reader)

            1 -> adId = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("adId", "adId", reader)

            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // An absent key throws a missing-property error here; when a key appears twice, the last
        // value wins.
        return ImageResource(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            adId = adId ?: throw Util.missingProperty("adId", "adId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ImageResource?) {
        if (value == null) {
            // Null is refused here; nullSafe handles null instead.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("adId")
        stringAdapter.toJson(writer, value.adId)
        writer.endObject()
    }
}
