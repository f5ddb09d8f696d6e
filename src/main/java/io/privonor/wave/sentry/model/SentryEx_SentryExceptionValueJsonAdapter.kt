package io.privonor.wave.sentry.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SentryEx_SentryExceptionValueJsonAdapter(moshi: Moshi) :
    JsonAdapter<SentryEx.SentryExceptionValue>() {
  /**
   * The order fixes what selectName returns: 0 type, 1 value, 2 module, 3 stacktrace, -1 any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "value", "module",
      "stacktrace")

  /**
   * One String adapter serves type, value and module; of these, only value is allowed to be null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  private val stacktraceAdapter: JsonAdapter<SentryStacktrace> =
      moshi.adapter(SentryStacktrace::class.java, emptySet(), "stacktrace")

  override fun fromJson(reader: JsonReader): SentryEx.SentryExceptionValue {
    var type: String? = null
    var value: String? = null
    var module: String? = null
    var stacktrace: SentryStacktrace? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        // value is the throwable's message, which may be null.
        1 -> value = stringAdapter.fromJson(reader)
        2 -> module = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("module",
            "module", reader)
        // stacktrace is required like type and module: a null or absent one throws a
        // JsonDataException.
        3 -> stacktrace = stacktraceAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("stacktrace", "stacktrace", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SentryEx.SentryExceptionValue(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        value = value,
        module = module ?: throw Util.missingProperty("module", "module", reader),
        stacktrace = stacktrace ?: throw Util.missingProperty("stacktrace", "stacktrace", reader))
  }

  override fun toJson(writer: JsonWriter, `value`: SentryEx.SentryExceptionValue?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, `value`.type)
    writer.name("value")
    // A null message goes to the writer as null; fromJson accepts a null or absent value as null.
    stringAdapter.toJson(writer, `value`.value)
    writer.name("module")
    stringAdapter.toJson(writer, `value`.module)
    writer.name("stacktrace")
    stacktraceAdapter.toJson(writer, `value`.stacktrace)
    writer.endObject()
  }

  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("SentryEx.SentryExceptionValue").append(')')
  }
}
