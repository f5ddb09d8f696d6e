package io.privonor.wave.sentry.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SentryMessageJsonAdapter(moshi: Moshi) : JsonAdapter<SentryMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

  override fun fromJson(reader: JsonReader): SentryMessage {
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null or absent message throws a JsonDataException; there is no default.
        0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SentryMessage(message ?: throw Util.missingProperty("message", "message", reader))
  }

  override fun toJson(writer: JsonWriter, `value`: SentryMessage?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, `value`.message)
    writer.endObject()
  }

  /**
   * 35 only sets the builder's starting capacity.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SentryMessage").append(')')
  }
}
