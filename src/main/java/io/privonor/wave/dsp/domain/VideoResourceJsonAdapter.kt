/*
 * Moshi adapter that reads and writes VideoResource as a JSON object with required string fields
 * url and adId, skipping unknown keys. Because VideoResource passes false to its base, an object
 * read here does not start a download.
 */
package io.privonor.wave.dsp.domain

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class VideoResourceJsonAdapter(moshi: Moshi) : JsonAdapter<VideoResource>() {
    /**
     * selectName returns 0 for url, 1 for adId and -1 for any other key, in that order.
     */
    private val options: JsonReader.Options =
    JsonReader.Options.of("url", "adId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "url")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("VideoResource")
        append(')')
    }

    override fun fromJson(reader: JsonReader): VideoResource {
        var url: String? = null
        var adId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // An explicit JSON null throws an unexpected-null error that names the field.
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
        // A key absent from the object throws a missing-property error here; when a key appears
        // twice, the last value read wins.
        return VideoResource(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            adId = adId ?: throw Util.missingProperty("adId", "adId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: VideoResource?) {
        if (value == null) {
            // Only the two constructor fields are written; the retriever and validityCheck state
            // are not part of the output.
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
