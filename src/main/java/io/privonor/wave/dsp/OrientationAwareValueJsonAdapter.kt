/*
 * A Moshi adapter for OrientationAwareValue<T> that reads the "portrait" and "landscape" keys
 * through one shared adapter for T and writes both keys back. The key order in options fixes the
 * indexes that fromJson matches on.
 */
package io.privonor.wave.dsp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class OrientationAwareValueJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<OrientationAwareValue<T>>() {
  init {
    // A single-parameter generic needs exactly one resolved type argument, and types[0] below
    // depends on it.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options =
      JsonReader.Options.of("portrait", "landscape")

  /**
   * One adapter serves both keys. The "portrait" name only labels this adapter for Moshi's
   * messages.
   */
  private val elementAdapter: JsonAdapter<T> =
    moshi.adapter(types[0], emptySet(), "portrait")

  override fun toString(): String = "GeneratedJsonAdapter(OrientationAwareValue)"

  override fun fromJson(reader: JsonReader): OrientationAwareValue<T> {
    var portraitValue: T? = null
    var landscapeValue: T? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns an index into options, or -1 for any other key without consuming it.
      // That is why the unknown name must be skipped before its value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> portraitValue = elementAdapter.fromJson(reader)
        1 -> landscapeValue = elementAdapter.fromJson(reader)
      }
    }
    reader.endObject()

    // A missing key leaves its value null, and the erased cast lets it through. For example,
    // {"portrait": 5} yields portrait 5 and landscape null.
    @Suppress("UNCHECKED_CAST")
    return OrientationAwareValue(
      portraitValue as T,
      landscapeValue as T,
    )
  }

  override fun toJson(writer: JsonWriter, value: OrientationAwareValue<T>?) {
    // Writing a null value is rejected here. Callers must wrap the adapter with nullSafe to allow
    // it.
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write " +
        "nullable values.")
    writer.beginObject()
    writer.name("portrait")
    elementAdapter.toJson(writer, value.portrait)
    writer.name("landscape")
    elementAdapter.toJson(writer, value.landscape)
    writer.endObject()
  }
}
