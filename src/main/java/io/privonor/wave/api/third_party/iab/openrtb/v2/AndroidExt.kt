/*
 * Holds an immutable protobuf message with a required unsigned api_level and an optional
 * play_service_available flag. ADAPTER computes its size, encodes it, and decodes it, keeping any
 * unrecognized tags in unknownFields so they can be written back. CREATOR reuses the same adapter
 * to move instances through Android parcels.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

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
import okio.ByteString

public class AndroidExt(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  val api_level: Int,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 1,
  )
  val play_service_available: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<AndroidExt, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so changes go through copy rather than a builder.
   */
  public override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AndroidExt) return false
    // Unknown fields count toward equality, so two messages with the same known values but
    // different preserved bytes are unequal.
    if (unknownFields != other.unknownFields) return false
    if (api_level != other.api_level) return false
    if (play_service_available != other.play_service_available) return false
    return true
  }

  public override fun hashCode(): Int {
    // hashCode is a cache field inherited from the base message, where 0 means not yet computed. A
    // hash that genuinely comes out as 0 is therefore recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + api_level.hashCode()
      result = result * 37 + (play_service_available?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """api_level=${api_level}"""
    // Null optional fields are omitted, so api_level=30 with no flag prints
    // AndroidExt{api_level=30}.
    if (play_service_available != null) result += """play_service_available=${play_service_available}"""
    return result.joinToString(prefix = "AndroidExt{", separator = ", ", postfix = "}")
  }

  /**
   * redact relies on this to replace only unknownFields while keeping both known fields.
   */
  public fun copy(
    api_level: Int = this.api_level,
    play_service_available: Boolean? = this.play_service_available,
    unknownFields: ByteString = this.unknownFields,
  ): AndroidExt = AndroidExt(api_level, play_service_available, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<AndroidExt> = object : ProtoAdapter<AndroidExt>(
      FieldEncoding.LENGTH_DELIMITED, 
      AndroidExt::class, 
      "type.googleapis.com/third_party.iab.openrtb.v2.AndroidExt", 
      Syntax.PROTO_2, 
      null, 
      "third_party/iab/openrtb/v2/ext.proto"
    ) {
      public override fun encodedSize(`value`: AndroidExt): Int {
        // The size starts from the raw length of the preserved unknown bytes. A null flag adds no
        // bytes.
        var size = value.unknownFields.size
        size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.api_level)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.play_service_available)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: AndroidExt): Unit {
        ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.api_level)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.play_service_available)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields are written in the opposite
      // order to the forward encode. Both produce the same layout: tag 1, then tag 2, then unknown
      // fields.
      public override fun encode(writer: ReverseProtoWriter, `value`: AndroidExt): Unit {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.play_service_available)
        ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.api_level)
      }

      public override fun decode(reader: ProtoReader): AndroidExt {
        var api_level: Int? = null
        var play_service_available: Boolean? = null
        // forEachTag reads every field and returns the bytes kept by readUnknownField. If a tag
        // repeats, the later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> api_level = ProtoAdapter.UINT32.decode(reader)
            2 -> play_service_available = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A stream without tag 1, for example one holding only tag 2, throws here instead of
        // producing a message.
        return AndroidExt(
          api_level = api_level ?: throw missingRequiredFields(api_level, "api_level"),
          play_service_available = play_service_available,
          unknownFields = unknownFields
        )
      }

      public override fun redact(`value`: AndroidExt): AndroidExt = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Rebuilds instances from parcels by decoding with ADAPTER.
    @JvmField
    @Suppress("DEPRECATION")
    public val CREATOR: Parcelable.Creator<AndroidExt> = AndroidMessage.newCreator(ADAPTER)
  }
}
