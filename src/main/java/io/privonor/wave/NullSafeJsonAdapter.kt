/*
 * Wraps a Moshi adapter so that JSON null is read and written here, and only non-null values reach
 * the delegate.
 */
package io.privonor.wave

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

internal class NullSafeJsonAdapter(private val delegate: JsonAdapter<Any>) : JsonAdapter<Any>() {
    override fun fromJson(reader: JsonReader): Any? {
        if (reader.peek() == JsonReader.Token.NULL) {
            // Consumes the null token so the reader moves past it, then returns null.
            return reader.nextNull<Any?>()
        }
        return delegate.fromJson(reader)
    }

    override fun toJson(writer: JsonWriter, value: Any?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        delegate.toJson(writer, value)
    }

    override fun toString(): String {
        return "$delegate.nullSafe()"
    }
}
