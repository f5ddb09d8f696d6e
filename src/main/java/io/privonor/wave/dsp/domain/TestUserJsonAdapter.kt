/*
 * Moshi adapter for TestUser with two optional boolean fields, active and realistic; an absent key
 * and an explicit JSON null both become null, and unknown keys are skipped.
 */
package io.privonor.wave.dsp.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class TestUserJsonAdapter(moshi: Moshi) : JsonAdapter<TestUser>() {
    private val options: JsonReader.Options =
    JsonReader.Options.of("active", "realistic")

    /**
     * The boxed Boolean type keeps null as a legal value, so neither field is ever reported as
     * missing.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "active")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("TestUser")
        append(')')
    }

    override fun fromJson(reader: JsonReader): TestUser {
        var active: Boolean? = null
        var realistic: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> active = booleanAdapter.fromJson(reader)
            1 -> realistic = booleanAdapter.fromJson(reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // No required-field checks follow the loop; an empty object {} gives a TestUser with both
        // fields null.
        return TestUser(
            active = active,
            realistic = realistic
        )
    }

    override fun toJson(writer: JsonWriter, value: TestUser?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("active")
        // A null field is passed to the writer as a JSON null, not dropped by this code.
        booleanAdapter.toJson(writer, value.active)
        writer.name("realistic")
        booleanAdapter.toJson(writer, value.realistic)
        writer.endObject()
    }
}
