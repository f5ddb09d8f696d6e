package io.privonor.wave.sentry.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SentryHashCacheJsonAdapter(moshi: Moshi) : JsonAdapter<SentryHashCache>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hash", "ttlSeconds", "cachedAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "hash")

  /**
   * One primitive long adapter serves ttlSeconds and cachedAt, so a JSON null for either fails to
   * read instead of defaulting.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
      "ttlSeconds")

  override fun fromJson(reader: JsonReader): SentryHashCache {
    var hash: String? = null
    var ttlSeconds: Long? = null
    var cachedAt: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash", "hash",
            reader)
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
    val nonnullHash = hash ?: throw Util.missingProperty("hash", "hash", reader)
    val nonnullTtl = ttlSeconds ?: throw Util.missingProperty("ttlSeconds", "ttlSeconds", reader)
    // A missing cachedAt takes the constructor default, the current time, so that record's ttl
    // window counts from the moment it is read.
    return if (cachedAt == null) SentryHashCache(nonnullHash, nonnullTtl)
    else SentryHashCache(nonnullHash, nonnullTtl, cachedAt)
  }

  override fun toJson(writer: JsonWriter, `value`: SentryHashCache?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hash")
    stringAdapter.toJson(writer, `value`.hash)
    writer.name("ttlSeconds")
    longAdapter.toJson(writer, `value`.ttlSeconds)
    writer.name("cachedAt")
    // cachedAt is always written, so a stored entry keeps its original time when read back.
    longAdapter.toJson(writer, `value`.cachedAt)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SentryHashCache").append(')')
  }
}
