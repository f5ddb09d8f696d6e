/*
 * Price is a Wire protobuf message that holds one optional double at tag 1 and keeps any
 * unrecognized fields as raw bytes, so a decode and re-encode does not lose them. The companion
 * ADAPTER does the sizing, forward and reverse encoding, decoding and redaction. CREATOR is built
 * from that same adapter, so Android parceling goes through these protobuf bytes.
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
import okio.ByteString

class Price(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
    schemaIndex = 0,
  )
  val raw: Double? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Price, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Calling this always throws, and it is hidden from Kotlin callers; use copy to derive a changed
   * instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Price) return false
    // Unknown bytes take part in equality, so two prices with the same raw but different
    // unrecognized fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (raw != other.raw) return false
    return true
  }

  override fun hashCode(): Int {
    // A stored value of 0 means the hash is not computed yet; a hash that really is 0 is
    // recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (raw?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null raw is left out, so Price() prints as "Price{}".
    if (raw != null) result += "raw=$raw"
    return result.joinToString(prefix = "Price{", separator = ", ", postfix = "}")
  }

  fun copy(raw: Double? = this.raw, unknownFields: ByteString = this.unknownFields): Price =
      Price(raw, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Price> = object : ProtoAdapter<Price>(
      FieldEncoding.LENGTH_DELIMITED, 
      Price::class, 
      "type.googleapis.com/ssp.service.v1.Price", 
      Syntax.PROTO_2, 
      null, 
      "ssp/service/v1/price.proto"
    ) {
      override fun encodedSize(`value`: Price): Int {
        var size = value.unknownFields.size
        // A null raw adds 0 here; raw = 1.5 with no unknown bytes gives a one-byte key plus 8
        // bytes, which is 9.
        size += ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.raw)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Price) {
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.raw)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so this runs in the opposite order to the forward
      // encode and gives the same bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: Price) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.raw)
      }

      override fun decode(reader: ProtoReader): Price {
        var raw: Double? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 occurs twice, the last value read wins.
            1 -> raw = ProtoAdapter.DOUBLE.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Price(
          raw = raw,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; raw is kept.
      override fun redact(`value`: Price): Price = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    @JvmField
    val CREATOR: Parcelable.Creator<Price> = AndroidMessage.newCreator(ADAPTER)
  }
}
