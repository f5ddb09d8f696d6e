/*
 * Converts RetrievedAd to and from a JSON object with a response field and a createdAt field,
 * handing each value to an adapter obtained from Moshi.
 */
package io.privonor.wave.ad

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse

class RetrievedAdJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RetrievedAd>() {
  /**
   * Order matters: selectName returns 0 for response and 1 for createdAt, matching the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "response",
      "createdAt"
  )

  private val responseAdapter: JsonAdapter<RequestAdResponse> =
      moshi.adapter(RequestAdResponse::class.java, setOf(), "response")

  private val createdAtAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
      setOf(), "createdAt")

  override fun toString(): String = "GeneratedJsonAdapter(RetrievedAd)"

  override fun fromJson(reader: JsonReader): RetrievedAd {
    var response: RequestAdResponse? = null
    var createdAt: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown names return -1 and are skipped with their values; an explicit JSON null throws at
      // once, while an absent field throws only after the whole object has been read.
      when (reader.selectName(options)) {
        0 -> response = responseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("response",
            "response", reader)
        1 -> createdAt = createdAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
            "createdAt", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RetrievedAd(
        response = response ?: throw Util.missingProperty("response", "response", reader),
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RetrievedAd?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes both fields every time, response first, then createdAt.
    writer.beginObject()
    writer.name("response")
    responseAdapter.toJson(writer, value.response)
    writer.name("createdAt")
    createdAtAdapter.toJson(writer, value.createdAt)
    writer.endObject()
  }
}
