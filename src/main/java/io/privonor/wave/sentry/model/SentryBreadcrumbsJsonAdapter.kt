package io.privonor.wave.sentry.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class SentryBreadcrumbsJsonAdapter(moshi: Moshi) : JsonAdapter<SentryBreadcrumbs>() {
  private val options: JsonReader.Options = JsonReader.Options.of("values")

  /**
   * The element type is Any, so each breadcrumb decodes as whatever JSON it holds: maps, lists,
   * strings, doubles or booleans.
   */
  private val valuesAdapter: JsonAdapter<List<*>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, Any::class.java), emptySet(), "values")

  override fun fromJson(reader: JsonReader): SentryBreadcrumbs {
    var values: List<*>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // values is required: a null or absent value throws a JsonDataException rather than giving
        // an empty list.
        0 -> values = valuesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values",
            "values", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SentryBreadcrumbs(values ?: throw Util.missingProperty("values", "values", reader))
  }

  override fun toJson(writer: JsonWriter, `value`: SentryBreadcrumbs?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("values")
    valuesAdapter.toJson(writer, `value`.values)
    writer.endObject()
  }

  /**
   * 39 only sets the builder's starting capacity.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SentryBreadcrumbs").append(')')
  }
}
