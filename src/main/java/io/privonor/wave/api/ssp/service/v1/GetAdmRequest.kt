/*
 * Carries a single required auction_id string as a proto2 request message, together with any
 * unrecognised wire bytes. The companion ADAPTER writes the string as tag 1 and reads it back.
 * Decoding fails if tag 1 is absent, so every instance holds a non-null id. CREATOR parcels
 * instances through the same adapter, and copy takes the place of the builder.
 */
package io.privonor.wave.api.ssp.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.missingRequiredFields
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class GetAdmRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  public val auction_id: String,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<GetAdmRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Retained unknown bytes count toward equality, as well as auction_id.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetAdmRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (auction_id != other.auction_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, with 0 meaning "not computed".
    // auction_id is never null, so it needs no null fallback.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + auction_id.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The field is always printed because it is required; sanitize is applied before it goes into
    // the text.
    result += """auction_id=${sanitize(auction_id)}"""
    return result.joinToString(prefix = "GetAdmRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    auction_id: String = this.auction_id,
    unknownFields: ByteString = this.unknownFields,
  ): GetAdmRequest = GetAdmRequest(auction_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetAdmRequest> = object :
        ProtoAdapter<GetAdmRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetAdmRequest::class, 
      "type.googleapis.com/ssp.service.v1.GetAdmRequest", 
      Syntax.PROTO_2, 
      null, 
      "ssp/service/v1/service.proto"
    ) {
      override fun encodedSize(value: GetAdmRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.auction_id)
        return size
      }

      // Tag 1 is written first and the retained unknown bytes after it; the reverse writer below
      // makes the same calls in the opposite order to produce the same layout.
      override fun encode(writer: ProtoWriter, `value`: GetAdmRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.auction_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: GetAdmRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.auction_id)
      }

      override fun decode(reader: ProtoReader): GetAdmRequest {
        // The local is nullable so that a missing tag 1 can be detected after the loop; if the tag
        // appears more than once, the last value wins.
        var auction_id: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> auction_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A missing tag 1 makes missingRequiredFields build the exception that is thrown here, so
        // no instance is created without an id.
        return GetAdmRequest(
          auction_id = auction_id ?: throw missingRequiredFields(auction_id,
              "auction_id"),
          unknownFields = unknownFields
        )
      }

      // Redaction keeps auction_id and removes only the unknown bytes.
      override fun redact(`value`: GetAdmRequest): GetAdmRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    // Rebuilds instances from a Parcel by decoding them with ADAPTER.
    @JvmField
    public val CREATOR: Parcelable.Creator<GetAdmRequest> = AndroidMessage.newCreator(ADAPTER)
  }
}
