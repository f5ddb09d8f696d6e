/*
 * Reads and writes SentryUser as a JSON object with the string keys id and username, both handled
 * by one non-null String adapter. Neither parameter has a default, so fromJson needs no bit mask
 * or reflection and calls the constructor directly once the object ends.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SentryUserJsonAdapter(moshi: Moshi) : JsonAdapter<SentryUser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "username")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  override fun fromJson(reader: JsonReader): SentryUser {
    var id: String? = null
    var username: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either key fails here with unexpectedNull, while unknown keys are
        // skipped.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> username = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "username", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its variable null, which fails with missingProperty; a
    // repeated key keeps the last value read.
    return SentryUser(
        id ?: throw Util.missingProperty("id", "id", reader),
        username ?: throw Util.missingProperty("username", "username", reader))
  }

  override fun toJson(writer: JsonWriter, `value`: SentryUser?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, `value`.id)
    writer.name("username")
    idAdapter.toJson(writer, `value`.username)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SentryUser").append(')')
  }
}
