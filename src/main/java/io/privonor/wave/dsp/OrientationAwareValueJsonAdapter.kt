package io.privonor.wave.dsp

import io.privonor.wave.JsonAdapter
import io.privonor.wave.JsonReader
import io.privonor.wave.JsonWriter
import io.privonor.wave.Moshi
import java.lang.reflect.Type

class OrientationAwareValueJsonAdapter<T>(
  joshi: Moshi,
  types: Array<Type>
) : JsonAdapter<OrientationAwareValue<T>>() {
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options =
      JsonReader.Options.a("portrait", "landscape")

  /**
   * One adapter serves both fields because they share type T; "portrait" is only the name passed
   * along with the lookup.
   */
  private val elementAdapter: JsonAdapter<T> =
    joshi.a(types[0], emptySet(), "portrait")

  override fun toString(): String = "GeneratedJsonAdapter(OrientationAwareValue)"

  override fun fromJson(reader: JsonReader): OrientationAwareValue<T> {
    var portraitValue: T? = null
    var landscapeValue: T? = null

    reader.b()
    while (reader.g()) {
      when (reader.a(options)) {
        -1 -> {
          reader.t()
          reader.u()
        }
        0 -> portraitValue = elementAdapter.fromJson(reader)
        1 -> landscapeValue = elementAdapter.fromJson(reader)
      }
    }
    reader.d()

    // Missing keys leave the value null and are cast through unchecked, so a non-null T can still
    // hold null here.
    @Suppress("UNCHECKED_CAST")
    return OrientationAwareValue(
      portraitValue as T,
      landscapeValue as T,
    )
  }

  override fun toJson(writer: JsonWriter, value: OrientationAwareValue<T>?) {
    // Null is rejected; a nullable value must go through nullSafe().
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write " +
        "nullable values.")
    writer.c()
    writer.a("portrait")
    elementAdapter.toJson(writer, value.portrait)
    writer.a("landscape")
    elementAdapter.toJson(writer, value.landscape)
    writer.f()
  }
}
