package io.privonor.wave.sentry.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class SentryContextsJsonAdapter(moshi: Moshi) : JsonAdapter<SentryContexts>() {
  /**
   * The order fixes what selectName returns: 0 device, 1 os, 2 app, 3 extra, -1 any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device", "os", "app", "extra")

  /**
   * One map adapter serves all four fields; only device, os and app are required.
   */
  private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(
      Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "device")

  override fun fromJson(reader: JsonReader): SentryContexts {
    var device: Map<String, Any?>? = null
    var os: Map<String, Any?>? = null
    var app: Map<String, Any?>? = null
    var extra: Map<String, Any?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // device, os and app throw a JsonDataException when null or absent; extra may be either.
        0 -> device = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
            "device", reader)
        1 -> os = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os", reader)
        2 -> app = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app", reader)
        // A null or absent extra stays null; no empty map is put in its place.
        3 -> extra = mapAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SentryContexts(
        device = device ?: throw Util.missingProperty("device", "device", reader),
        os = os ?: throw Util.missingProperty("os", "os", reader),
        app = app ?: throw Util.missingProperty("app", "app", reader),
        extra = extra)
  }

  override fun toJson(writer: JsonWriter, `value`: SentryContexts?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device")
    mapAdapter.toJson(writer, `value`.device)
    writer.name("os")
    mapAdapter.toJson(writer, `value`.os)
    writer.name("app")
    mapAdapter.toJson(writer, `value`.app)
    writer.name("extra")
    // extra is always named here, even when null; fromJson reads a null extra and a missing one
    // the same way.
    mapAdapter.toJson(writer, `value`.extra)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SentryContexts").append(')')
  }
}
