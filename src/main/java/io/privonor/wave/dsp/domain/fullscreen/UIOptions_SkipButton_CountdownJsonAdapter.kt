package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Reads and writes UIOptions.SkipButton.Countdown. style is required; isEnabled is optional.
 */
internal class UIOptions_SkipButton_CountdownJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UIOptions.SkipButton.Countdown>() {

    /**
     * Indexes: 0 style, 1 isEnabled. The when below depends on this order.
     */
    private val options = JsonReader.Options.of("style", "isEnabled")
    private val styleAdapter: JsonAdapter<UIOptions.SkipButton.Countdown.UiType> =
        moshi.adapter(UIOptions.SkipButton.Countdown.UiType::class.java, emptySet(), "style")
    private val isEnabledAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isEnabled")

    override fun fromJson(reader: JsonReader): UIOptions.SkipButton.Countdown? {
        reader.beginObject()
        var style: UIOptions.SkipButton.Countdown.UiType? = null
        var isEnabled: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null style throws; only isEnabled may be null.
                0 -> style = styleAdapter.fromJson(reader) ?: throw unexpectedNull("style", "style", reader)
                // A null or missing isEnabled stays null.
                1 -> isEnabled = isEnabledAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    // Unknown names are skipped with their values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws a missing-property error if no style was read.
        return UIOptions.SkipButton.Countdown(
            style = style ?: throw missingProperty("style", "style", reader),
            isEnabled = isEnabled
        )
    }

    override fun toJson(writer: JsonWriter, value: UIOptions.SkipButton.Countdown?) {
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("style")
        styleAdapter.toJson(writer, value.style)
        writer.name("isEnabled")
        isEnabledAdapter.toJson(writer, value.isEnabled)
        writer.endObject()
    }

    /**
     * 52 is the exact length: 21 for "GeneratedJsonAdapter(", 30 for the class name and 1 for ")".
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("UIOptions.SkipButton.Countdown").append(')')
    }
}
