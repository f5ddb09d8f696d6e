/*
 * Models a proto2 message with a required app id and an optional placement id, and supplies the
 * Wire adapter that turns it into protobuf bytes and back. Instances are immutable and change only
 * through copy. ADAPTER measures, encodes, decodes and redacts them, and CREATOR reuses ADAPTER so
 * an instance can travel in an Android Parcel. Fields with unrecognised tags are kept in
 * unknownFields on decode and written back on encode, so the bytes round-trip unchanged.
 */
package io.privonor.wave.api.ext.adapter.pangle.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireField
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import okio.ByteString

public class NetworkIds(
  appid: String,
  placementid: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<NetworkIds, Nothing>(ADAPTER, unknownFields) {
  /**
   * Tag 1 is required, so decode throws when it is absent and a decoded instance always has it.
   */
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  public val appid: String = appid

  /**
   * Tag 2 is optional: null means absent, so it is neither written nor counted in the size.
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  public val placementid: String? = placementid

  public fun copy(
    appid: String = this.appid,
    placementid: String? = this.placementid,
    unknownFields: ByteString = this.unknownFields,
  ): NetworkIds = NetworkIds(appid, placementid, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NetworkIds) return false
    // unknownFields count toward equality, so instances with the same ids but different preserved
    // bytes are unequal.
    if (unknownFields != other.unknownFields) return false
    if (appid != other.appid) return false
    if (placementid != other.placementid) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, and 0 means not yet computed, so a hash that really is 0
    // is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + appid.hashCode()
      // A null placementid adds 0, so the result is (u*37 + appid hash)*37, where u is the
      // unknownFields hash.
      result = result * 37 + (placementid?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """appid=${sanitize(appid)}"""
    if (placementid != null) result += """placementid=${sanitize(placementid)}"""
    return result.joinToString(prefix = "NetworkIds{", separator = ", ", postfix = "}")
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws and is hidden from Kotlin, so instances come from the constructor or copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<NetworkIds> = object : ProtoAdapter<NetworkIds>(
      FieldEncoding.LENGTH_DELIMITED, 
      NetworkIds::class, 
      "type.googleapis.com/ext.adapter.pangle.v1.NetworkIds", 
      PROTO_2, 
      null, 
      "ext/adapter/pangle/v1/ext.proto"
    ) {
      override fun encodedSize(`value`: NetworkIds): Int {
        // Must match what encode writes: the unknown bytes plus each tagged field, with a null
        // placementid adding nothing.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.appid)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.placementid)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: NetworkIds) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appid)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.placementid)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields go in opposite order to give
      // the same byte layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: NetworkIds) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.placementid)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appid)
      }

      override fun decode(reader: ProtoReader): NetworkIds {
        var appid: String? = null
        var placementid: String? = null
        // forEachTag reads to the end of the message and returns the bytes recorded by
        // readUnknownField. A repeated tag overwrites the earlier value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> appid = ProtoAdapter.STRING.decode(reader)
            2 -> placementid = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return NetworkIds(
          appid = appid ?: throw missingRequiredFields(appid, "appid"),
          placementid = placementid,
          unknownFields = unknownFields
        )
      }

      // No field is marked redacted, so only unknownFields are dropped.
      override fun redact(`value`: NetworkIds): NetworkIds = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    @JvmField
    public val CREATOR: Parcelable.Creator<NetworkIds> = AndroidMessage.newCreator(ADAPTER)
  }
}
