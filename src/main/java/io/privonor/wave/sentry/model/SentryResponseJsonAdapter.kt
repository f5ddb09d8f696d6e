package io.privonor.wave.sentry.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SentryResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SentryResponse>() {
  /**
   * The order fixes what selectName returns: 0 enabled, 1 ttlSeconds, 2 cachedAt, -1 any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "ttlSeconds", "cachedAt")

  /**
   * Primitive adapters, so a JSON null for enabled, ttlSeconds or cachedAt fails to read instead
   * of defaulting.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "enabled")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
      "ttlSeconds")

  override fun fromJson(reader: JsonReader): SentryResponse {
    var enabled: Boolean? = null
    var ttlSeconds: Long? = null
    var cachedAt: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
            "enabled", reader)
        1 -> ttlSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ttlSeconds",
            "ttlSeconds", reader)
        2 -> cachedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cachedAt",
            "cachedAt", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // enabled and ttlSeconds must be present; only cachedAt may be left out.
    val nonnullEnabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
    val nonnullTtl = ttlSeconds ?: throw Util.missingProperty("ttlSeconds", "ttlSeconds", reader)
    // A server body has no cachedAt, so the constructor default stamps the time it was read.
    return if (cachedAt == null) SentryResponse(nonnullEnabled, nonnullTtl)
    else SentryResponse(nonnullEnabled, nonnullTtl, cachedAt)
  }

  override fun toJson(writer: JsonWriter, `value`: SentryResponse?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, `value`.enabled)
    writer.name("ttlSeconds")
    longAdapter.toJson(writer, `value`.ttlSeconds)
    writer.name("cachedAt")
    // cachedAt is written so a stored response keeps its read time. For example, ttlSeconds 3600
    // with cachedAt T stays tied to T when read back, not to the moment of the later read.
    longAdapter.toJson(writer, `value`.cachedAt)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SentryResponse").append(')')
  }
}
