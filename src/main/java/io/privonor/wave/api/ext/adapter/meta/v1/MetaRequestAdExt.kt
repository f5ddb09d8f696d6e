/*
 * Carries a required bid_token string and optional app_id and placement_id strings as a proto2
 * message, encoded and decoded by the companion ADAPTER and parcelled through CREATOR. bid_token
 * is non-null in Kotlin and always written, and decode fails when the input lacks tag 1. Null
 * optional strings are skipped when encoding and omitted from toString. Unrecognised tags are kept
 * in unknownFields, written back after the known fields, and compared in equals and hashCode.
 */
package io.privonor.wave.api.ext.adapter.meta.v1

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
import kotlin.DeprecationLevel

class MetaRequestAdExt(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  val bid_token: String,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  val app_id: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  val placement_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<MetaRequestAdExt, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin and always throws; copy is the way to change fields, and its non-null
   * parameter type keeps bid_token from becoming null.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public fun copy(
    bid_token: String = this.bid_token,
    app_id: String? = this.app_id,
    placement_id: String? = this.placement_id,
    unknownFields: ByteString = this.unknownFields
  ): MetaRequestAdExt = MetaRequestAdExt(bid_token, app_id, placement_id, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MetaRequestAdExt) return false
    if (unknownFields != other.unknownFields) return false
    if (bid_token != other.bid_token) return false
    if (app_id != other.app_id) return false
    if (placement_id != other.placement_id) return false
    return true
  }

  /**
   * Cached in super.hashCode with 0 meaning not yet computed; bid_token is hashed without a null
   * check because its type is non-null, while absent optional strings add 0.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + bid_token.hashCode()
      result = result * 37 + (app_id?.hashCode() ?: 0)
      result = result * 37 + (placement_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // bid_token is always listed and the optional strings only when non-null, so with app_id null
    // the output holds just bid_token and placement_id; each value passes through sanitize before
    // joining.
    result += """bid_token=${sanitize(bid_token)}"""
    if (app_id != null) result += """app_id=${sanitize(app_id)}"""
    if (placement_id != null) result += """placement_id=${sanitize(placement_id)}"""
    return result.joinToString(prefix = "MetaRequestAdExt{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<MetaRequestAdExt> = object : ProtoAdapter<MetaRequestAdExt>(
      FieldEncoding.LENGTH_DELIMITED, 
      MetaRequestAdExt::class, 
      "type.googleapis.com/ext.adapter.meta.v1.MetaRequestAdExt", 
      Syntax.PROTO_2, 
      null, 
      "ext/adapter/meta/v1/ext.proto"
    ) {
      // Each set string costs a one-byte key, a varint length and its UTF-8 bytes, so bid_token
      // "abc" alone adds 5 bytes, while null optional strings add nothing.
      override fun encodedSize(`value`: MetaRequestAdExt): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.bid_token)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.app_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.placement_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MetaRequestAdExt) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.bid_token)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.app_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.placement_id)
        writer.writeBytes(value.unknownFields)
      }

      // Written back to front so the output matches the forward encode: tag 1, tag 2, tag 3, then
      // the unknown bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: MetaRequestAdExt) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.placement_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.app_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.bid_token)
      }

      override fun decode(reader: ProtoReader): MetaRequestAdExt {
        var bid_token: String? = null
        var app_id: String? = null
        var placement_id: String? = null
        // Fields may arrive in any order, and a repeated tag overwrites the earlier value;
        // bid_token stays nullable here until the presence check below.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> bid_token = ProtoAdapter.STRING.decode(reader)
            2 -> app_id = ProtoAdapter.STRING.decode(reader)
            3 -> placement_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Input without tag 1 throws the exception built by missingRequiredFields instead of
        // producing an instance.
        return MetaRequestAdExt(
          bid_token = bid_token ?: throw missingRequiredFields(bid_token, "bid_token"),
          app_id = app_id,
          placement_id = placement_id,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps bid_token, app_id and placement_id unchanged, since none is marked
      // redacted, and clears only unknownFields.
      override fun redact(`value`: MetaRequestAdExt): MetaRequestAdExt = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    @JvmField
    public val CREATOR: Parcelable.Creator<MetaRequestAdExt> = AndroidMessage.newCreator(ADAPTER)
  }
}
