/*
 * Models a proto2 message holding one required string, url, and converts it to and from protobuf
 * bytes and Android parcels. The companion's ADAPTER does all the sizing, encoding, decoding and
 * redaction. CREATOR wraps that same adapter, so parceling goes through the protobuf bytes. Fields
 * with tags other than 1 that turn up while decoding are kept as unknownFields and written back
 * out on encode, so they survive a round trip. They also count toward equality and hashing.
 */
package io.privonor.wave.api.s2s_wrapper.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import okio.ByteString

class ClickResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  val url: String,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<ClickResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so a changed message can only be made through copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public fun copy(url: String = this.url, unknownFields: ByteString = this.unknownFields):
      ClickResponse = ClickResponse(url, unknownFields)

  /**
   * Two messages are equal only when both url and the kept unknown bytes match. A message decoded
   * with extra fields is therefore not equal to one built with the same url.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ClickResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (url != other.url) return false
    return true
  }

  /**
   * The hash is cached in the base-class field, where 0 means not yet computed. A hash that really
   * works out to 0 is recomputed on every call but always gives the same value, because the fields
   * never change.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + url.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "url=${sanitize(url)}"
    return result.joinToString(prefix = "ClickResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ClickResponse> = object : ProtoAdapter<ClickResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ClickResponse::class, 
      "type.googleapis.com/s2s_wrapper.service.v1.ClickResponse", 
      Syntax.PROTO_2, 
      null, 
      "s2s_wrapper/service/v1/service.proto"
    ) {
      override fun encodedSize(`value`: ClickResponse): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.url)
        return size
      }

      // The forward writer emits tag 1 first and the unknown bytes after it.
      override fun encode(writer: ProtoWriter, `value`: ClickResponse) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds its output from back to front, so writing these pieces in the
      // opposite order gives the same bytes as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ClickResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
      }

      // If tag 1 appears more than once, the last value wins. If it never appears,
      // missingRequiredFields throws instead of building a message without a url.
      override fun decode(reader: ProtoReader): ClickResponse {
        var url: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> url = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ClickResponse(
          url = url ?: throw missingRequiredFields(url, "url"),
          unknownFields = unknownFields
        )
      }

      // Redaction only drops the unknown fields; url is kept unchanged.
      override fun redact(`value`: ClickResponse): ClickResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    @JvmField
    public val CREATOR: Parcelable.Creator<ClickResponse> = AndroidMessage.newCreator(ADAPTER)
  }
}
