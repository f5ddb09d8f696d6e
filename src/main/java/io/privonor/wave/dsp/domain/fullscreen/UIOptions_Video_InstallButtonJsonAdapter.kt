/*
 * Reads and writes UIOptions.Video.InstallButton as a JSON object with icon, timeout and
 * animationType. Icon and timeout are required and non-null, and this is checked in two stages. An
 * explicit JSON null fails as soon as it is read, and a key that never appears fails after the
 * object is closed. animationType is optional and may stay null.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.dsp.domain.ImageResource

internal class UIOptions_Video_InstallButtonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UIOptions.Video.InstallButton>() {

    private val options = JsonReader.Options.of(
        "icon", 
        "timeout", 
        "animationType"
    )
    private val iconAdapter: JsonAdapter<ImageResource> =
        moshi.adapter(ImageResource::class.java, emptySet(), "icon")
    /**
     * Looked up with the primitive long class. A JSON null for timeout is rejected by the
     * unexpectedNull check in fromJson rather than by this adapter.
     */
    private val timeoutAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "timeout")
    private val animationTypeAdapter: JsonAdapter<UIOptions.Video.InstallButton.AnimationType> =
        moshi.adapter(UIOptions.Video.InstallButton.AnimationType::class.java, emptySet(), "animationType")

    override fun fromJson(reader: JsonReader): UIOptions.Video.InstallButton? {
        reader.beginObject()
        var icon: ImageResource? = null
        var timeout: Long? = null
        var animationType: UIOptions.Video.InstallButton.AnimationType? = null
        
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here at the reader's current path, so {"icon": null} is
                // treated as an error, not as an absent key.
                0 -> icon = iconAdapter.fromJson(reader) ?: throw unexpectedNull("icon", "icon", reader)
                1 -> timeout = timeoutAdapter.fromJson(reader) ?: throw unexpectedNull("timeout", "timeout", reader)
                2 -> animationType = animationTypeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        
        reader.endObject()
        // This runs after endObject, so a missing icon or timeout is reported only once the whole
        // object has been consumed. For example, an object holding only icon throws
        // missingProperty for timeout.
        val result = UIOptions.Video.InstallButton(
            icon = icon ?: throw missingProperty("icon", "icon", reader),
            timeout = timeout ?: throw missingProperty("timeout", "timeout", reader),
            animationType = animationType
        )
        return result
    }

    /**
     * All three names are written in a fixed order even when animationType is null; the null is
     * passed to its adapter unchanged.
     */
    override fun toJson(writer: JsonWriter, value: UIOptions.Video.InstallButton?) {
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("icon")
        iconAdapter.toJson(writer, value.icon)
        writer.name("timeout")
        timeoutAdapter.toJson(writer, value.timeout)
        writer.name("animationType")
        animationTypeAdapter.toJson(writer, value.animationType)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("UIOptions.Video.InstallButton").append(')')
    }
}
