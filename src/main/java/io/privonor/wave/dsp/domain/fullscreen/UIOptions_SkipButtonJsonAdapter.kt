package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Reads and writes UIOptions.SkipButton. type is required; offset and countdown are optional.
 */
internal class UIOptions_SkipButtonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UIOptions.SkipButton>() {

    /**
     * The order fixes the indexes selectName returns: 0 type, 1 offset, 2 countdown. A reorder
     * must change the when as well.
     */
    private val options = JsonReader.Options.of("type", "offset", "countdown")
    private val typeAdapter: JsonAdapter<UIOptions.SkipButton.UiType> =
        moshi.adapter(UIOptions.SkipButton.UiType::class.java, emptySet(), "type")
    private val offsetAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "offset")
    private val countdownAdapter: JsonAdapter<UIOptions.SkipButton.Countdown?> =
        moshi.adapter(UIOptions.SkipButton.Countdown::class.java, emptySet(), "countdown")

    override fun fromJson(reader: JsonReader): UIOptions.SkipButton? {
        reader.beginObject()
        var type: UIOptions.SkipButton.UiType? = null
        var offset: Long? = null
        var countdown: UIOptions.SkipButton.Countdown? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null type throws, just as a missing one does after the loop.
                0 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                // A null or missing offset stays null.
                1 -> offset = offsetAdapter.fromJson(reader)
                2 -> countdown = countdownAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    // Unknown names and their values are skipped, so new server fields do not
                    // break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws a missing-property error if no type was read.
        return UIOptions.SkipButton(
            type = type ?: throw missingProperty("type", "type", reader),
            offset = offset,
            countdown = countdown
        )
    }

    override fun toJson(writer: JsonWriter, value: UIOptions.SkipButton?) {
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        // A null offset or countdown is written as a JSON null, which the writer drops unless it
        // serializes nulls.
        writer.name("offset")
        offsetAdapter.toJson(writer, value.offset)
        writer.name("countdown")
        countdownAdapter.toJson(writer, value.countdown)
        writer.endObject()
    }

    /**
     * 42 is the exact length: 21 for "GeneratedJsonAdapter(", 20 for the class name and 1 for ")".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("UIOptions.SkipButton").append(')')
    }
}
