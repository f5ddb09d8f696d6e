/*
 * Reads and writes SentryEx JSON for Moshi, passing its single field, values, to a list adapter
 * built for SentryExceptionValue. When values is absent, fromJson falls back to the reflective
 * defaults constructor, cached in constructorRef, so the default empty list applies.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class SentryExJsonAdapter(moshi: Moshi) : JsonAdapter<SentryEx>() {
  private val options: JsonReader.Options = JsonReader.Options.of("values")

  private val listOfSentryExceptionValueAdapter: JsonAdapter<List<SentryEx.SentryExceptionValue>> =
      moshi.adapter<List<SentryEx.SentryExceptionValue>>(newParameterizedType(List::class.java,
      SentryEx.SentryExceptionValue::class.java), emptySet(), "values")

  @Volatile
  private var constructorRef: Constructor<SentryEx>? = null

  override
  public fun fromJson(reader: JsonReader): SentryEx {
    var values: List<SentryEx.SentryExceptionValue>? = null
    // Bit 0 stands for values; it is cleared only after a non-null list is read, and an explicit
    // JSON null throws instead.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          values = listOfSentryExceptionValueAdapter.fromJson(reader) ?: throw unexpectedNull("values",
              "values", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means values was read, so the plain constructor receives it directly.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      val nonnullValues = values!!
      return SentryEx(nonnullValues)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<SentryEx>? = this.constructorRef
      if (localConstructor == null) {
        // MutableList and List both map to java.util.List on the JVM, matching the data class
        // parameter; the Int mask and marker follow for Kotlin default arguments.
        localConstructor = SentryEx::class.java.getDeclaredConstructor(MutableList::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // With values absent, mask0 is still -1, so the constructor ignores the null passed and uses
      // emptyList().
      return localConstructor!!.newInstance(values, mask0, null)
    }
  }

  override
  public fun toJson(writer: JsonWriter, value_: SentryEx?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("values")
    listOfSentryExceptionValueAdapter.toJson(writer, value_.values)
    writer.endObject()
  }

  override
  public fun toString(): String {
    // Capacity 30 is the exact length of GeneratedJsonAdapter(SentryEx).
    val stringBuilder = StringBuilder(30)
    stringBuilder.append("GeneratedJsonAdapter(").append("SentryEx").append(')')
    return stringBuilder.toString()
  }
}
