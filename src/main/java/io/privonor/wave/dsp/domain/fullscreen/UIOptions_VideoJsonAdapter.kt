/*
 * Converts a UIOptions.Video to and from a JSON object with the four keys installButton,
 * skipButton, completionType and popUp. The constructor asks the Moshi instance for one adapter
 * per key. Both directions hand each value to that adapter, so nested objects such as
 * InstallButton and PopUp are handled by their own adapters. Reading accepts the keys in any order
 * and leaves absent keys null, while writing always emits all four names in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class UIOptions_VideoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UIOptions.Video>() {

    /**
     * The index of each name here is what selectName returns. The 0 to 3 branches in fromJson must
     * stay in step with this list, or values would be routed to the wrong adapter.
     */
    private val options = JsonReader.Options.of(
        "installButton", 
        "skipButton", 
        "completionType", 
        "popUp"
    )
    private val installButtonAdapter: JsonAdapter<UIOptions.Video.InstallButton> =
        moshi.adapter(UIOptions.Video.InstallButton::class.java, emptySet(), "installButton")
    
    private val skipButtonAdapter: JsonAdapter<UIOptions.SkipButton> =
        moshi.adapter(UIOptions.SkipButton::class.java, emptySet(), "skipButton")
    
    private val completionTypeAdapter: JsonAdapter<UIOptions.Video.CompletionType> =
        moshi.adapter(UIOptions.Video.CompletionType::class.java, emptySet(), "completionType")
    
    private val popUpAdapter: JsonAdapter<UIOptions.Video.PopUp> =
        moshi.adapter(UIOptions.Video.PopUp::class.java, emptySet(), "popUp")

    override fun fromJson(reader: JsonReader): UIOptions.Video? {
        reader.beginObject()
        var installButton: UIOptions.Video.InstallButton? = null
        var skipButton: UIOptions.SkipButton? = null
        var completionType: UIOptions.Video.CompletionType? = null
        var popUp: UIOptions.Video.PopUp? = null
        
        while (reader.hasNext()) {
            // If a key appears twice, it is read again and the later value replaces the earlier
            // one. For example, two popUp entries keep the second.
            when (reader.selectName(options)) {
                0 -> installButton = installButtonAdapter.fromJson(reader)
                1 -> skipButton = skipButtonAdapter.fromJson(reader)
                2 -> completionType = completionTypeAdapter.fromJson(reader)
                3 -> popUp = popUpAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        
        reader.endObject()
        // No key is required here, so {} yields a Video whose four fields are all null.
        return UIOptions.Video(
            installButton = installButton,
            skipButton = skipButton,
            completionType = completionType,
            popUp = popUp
        )
    }

    override fun toJson(writer: JsonWriter, value: UIOptions.Video?) {
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("installButton")
        installButtonAdapter.toJson(writer, value.installButton)
        writer.name("skipButton")
        skipButtonAdapter.toJson(writer, value.skipButton)
        writer.name("completionType")
        completionTypeAdapter.toJson(writer, value.completionType)
        writer.name("popUp")
        popUpAdapter.toJson(writer, value.popUp)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("UIOptions.Video").append(')')
    }
}
