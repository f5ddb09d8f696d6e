/*
 * Defines a proto2 message with three required fields (buyeruid, orientation, displaymanagerver)
 * and two optional strings (adunitid, appid), plus a companion ProtoAdapter that sizes, encodes,
 * decodes and redacts it. Decoding reads each tag into a nullable local, then builds the instance,
 * throwing if a required field never arrived. Encoding writes fields in ascending tag order and
 * then appends the retained unknown bytes; the reverse writer emits the same fields in mirrored
 * order. Equality, hashing and Parcelable support all go through these fields and the adapter.
 */
package io.privonor.wave.api.ext.adapter.mintegral.v1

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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Instances are immutable; unknownFields holds bytes of tags this schema does not know, so
 * re-encoding a decoded message round-trips them.
 */
public class MintegralRequestAdExt(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  public val buyeruid: String,
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.ext.adapter.mintegral.v1.Orientation#ADAPTER",
    label = WireField.Label.REQUIRED,
    schemaIndex = 1,
  )
  public val orientation: Orientation,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 2,
  )
  public val displaymanagerver: String,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 3,
  )
  public val adunitid: String? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 4,
  )
  public val appid: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<MintegralRequestAdExt, Nothing>(ADAPTER, unknownFields) {
  /**
   * Builds a new instance with selected fields replaced; unknownFields is carried over unless
   * passed explicitly, which redact relies on.
   */
  public fun copy(
    buyeruid: String = this.buyeruid,
    orientation: Orientation = this.orientation,
    displaymanagerver: String = this.displaymanagerver,
    adunitid: String? = this.adunitid,
    appid: String? = this.appid,
    unknownFields: ByteString = this.unknownFields,
  ): MintegralRequestAdExt = MintegralRequestAdExt(buyeruid, orientation, displaymanagerver,
      adunitid, appid, unknownFields)

  /**
   * Always throws AssertionError and is hidden from Kotlin callers, so copy is the only way to
   * derive a modified message.
   */
  @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MintegralRequestAdExt) return false
    // Unknown bytes take part in equality, so two messages with identical known fields but
    // different unrecognised tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (buyeruid != other.buyeruid) return false
    if (orientation != other.orientation) return false
    if (displaymanagerver != other.displaymanagerver) return false
    if (adunitid != other.adunitid) return false
    if (appid != other.appid) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, and 0 means "not yet computed"; a
    // message whose hash really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + buyeruid.hashCode()
      result = result * 37 + orientation.hashCode()
      result = result * 37 + displaymanagerver.hashCode()
      // A null optional field contributes 0 to the hash.
      result = result * 37 + (adunitid?.hashCode() ?: 0)
      result = result * 37 + (appid?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Null optionals are left out of the text entirely, string fields pass through sanitize, and
   * orientation prints as its enum constant name.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """buyeruid=${sanitize(buyeruid)}"""
    result += """orientation=$orientation"""
    result += """displaymanagerver=${sanitize(displaymanagerver)}"""
    if (adunitid != null) result += """adunitid=${sanitize(adunitid)}"""
    if (appid != null) result += """appid=${sanitize(appid)}"""
    return result.joinToString(prefix = "MintegralRequestAdExt{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<MintegralRequestAdExt> = object : ProtoAdapter<MintegralRequestAdExt>(
      FieldEncoding.LENGTH_DELIMITED, 
      MintegralRequestAdExt::class, 
      "type.googleapis.com/ext.adapter.mintegral.v1.MintegralRequestAdExt", 
      Syntax.PROTO_2, 
      null, 
      "ext/adapter/mintegral/v1/ext.proto"
    ) {
      // Adds the unknown-byte length to each field's tagged size; this total must agree with what
      // both encode overloads write.
      override fun encodedSize(`value`: MintegralRequestAdExt): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.buyeruid)
        size += Orientation.ADAPTER.encodedSizeWithTag(2, value.orientation)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.displaymanagerver)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.adunitid)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.appid)
        return size
      }

      // Fields go out in ascending tag order, followed by the preserved unknown bytes.
      override fun encode(writer: ProtoWriter, `value`: MintegralRequestAdExt) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.buyeruid)
        Orientation.ADAPTER.encodeWithTag(writer, 2, value.orientation)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displaymanagerver)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.adunitid)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.appid)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output back to front, so the steps run in the opposite order
      // to the forward encode to produce the same byte layout.
      override fun encode(writer: ReverseProtoWriter, `value`: MintegralRequestAdExt) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.appid)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.adunitid)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displaymanagerver)
        Orientation.ADAPTER.encodeWithTag(writer, 2, value.orientation)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.buyeruid)
      }

      // If a tag repeats in the input, the later value overwrites the earlier one.
      override fun decode(reader: ProtoReader): MintegralRequestAdExt {
        var buyeruid: String? = null
        var orientation: Orientation? = null
        var displaymanagerver: String? = null
        var adunitid: String? = null
        var appid: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> buyeruid = ProtoAdapter.STRING.decode(reader)
            // An orientation number that Orientation.fromValue rejects (for example 7) is kept as
            // an unknown varint under tag 2 rather than dropped, leaving orientation null unless
            // another valid value arrives.
            2 -> try {
              orientation = Orientation.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> displaymanagerver = ProtoAdapter.STRING.decode(reader)
            4 -> adunitid = ProtoAdapter.STRING.decode(reader)
            5 -> appid = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Required fields are checked only after every tag has been read; a missing or
        // unrecognised orientation therefore ends in a missing-required-field exception.
        return MintegralRequestAdExt(
          buyeruid = buyeruid ?: throw missingRequiredFields(buyeruid, "buyeruid"),
          orientation = orientation ?: throw missingRequiredFields(orientation, "orientation"),
          displaymanagerver = displaymanagerver ?: throw
              missingRequiredFields(displaymanagerver, "displaymanagerver"),
          adunitid = adunitid,
          appid = appid,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are stripped; all known fields are kept as they are.
      override fun redact(`value`: MintegralRequestAdExt): MintegralRequestAdExt = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Lets Android parcel and unparcel the message through ADAPTER.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<MintegralRequestAdExt> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
