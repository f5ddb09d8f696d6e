/*
 * Reads and writes UIOptions.Video.PopUp as a JSON object with title, icon, rating, timeout and
 * minimizeTimeout. Title, icon, timeout and minimizeTimeout must be present and non-null, while
 * rating is optional. The two Long fields share one adapter because both hold primitive long
 * values. Reading fills local variables in any key order, and the PopUp is built only after
 * endObject, once the required values have been checked.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.dsp.domain.ImageResource

internal class UIOptions_Video_PopUpJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UIOptions.Video.PopUp>() {

    /**
     * selectName returns the position in this list, so branch 4 in fromJson matches
     * minimizeTimeout. The branch numbers must follow any change to this list.
     */
    private val options = JsonReader.Options.of(
        "title", 
        "icon", 
        "rating", 
        "timeout",
        "minimizeTimeout"
    )
    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val iconAdapter: JsonAdapter<ImageResource> =
        moshi.adapter(ImageResource::class.java, emptySet(), "icon")
    /**
     * Declared with a nullable type because rating is the only field allowed to be null or absent,
     * and it gets no unexpectedNull check.
     */
    private val ratingAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "rating")
    private val timeoutAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "timeout")

    override fun fromJson(reader: JsonReader): UIOptions.Video.PopUp? {
        reader.beginObject()
        var title: String? = null
        var icon: ImageResource? = null
        var rating: String? = null
        var timeout: Long? = null
        var minimizeTimeout: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = titleAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title", reader)
                1 -> icon = iconAdapter.fromJson(reader) ?: throw unexpectedNull("icon", "icon", reader)
                2 -> rating = ratingAdapter.fromJson(reader)
                3 -> timeout = timeoutAdapter.fromJson(reader) ?: throw unexpectedNull("timeout", "timeout", reader)
                // minimizeTimeout is read with timeoutAdapter, since both keys hold the same long
                // type.
                4 -> minimizeTimeout = timeoutAdapter.fromJson(reader) ?: throw unexpectedNull("minimizeTimeout", "minimizeTimeout", reader)
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required fields are checked in declaration order, so an object missing both title
        // and timeout reports title first.
        val result = UIOptions.Video.PopUp(
            title = title ?: throw missingProperty("title", "title", reader),
            icon = icon ?: throw missingProperty("icon", "icon", reader),
            rating = rating,
            timeout = timeout ?: throw missingProperty("timeout", "timeout", reader),
            minimizeTimeout = minimizeTimeout ?: throw missingProperty("minimizeTimeout", "minimizeTimeout", reader),
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: UIOptions.Video.PopUp?) {
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("icon")
        iconAdapter.toJson(writer, value.icon)
        writer.name("rating")
        ratingAdapter.toJson(writer, value.rating)
        writer.name("timeout")
        timeoutAdapter.toJson(writer, value.timeout)
        // minimizeTimeout is written through the same long adapter as timeout, directly after it.
        writer.name("minimizeTimeout")
        timeoutAdapter.toJson(writer, value.minimizeTimeout)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UIOptions.Video.PopUp").append(')')
    }
}
