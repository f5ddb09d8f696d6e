/*
 * Holds one proto2 message of four byte-string fields and converts it to and from protobuf wire
 * format with Wire, through the companion ADAPTER, which the Parcelable CREATOR also uses. Three
 * fields are required and non-null; burl is optional and may be null. Decoding collects fields by
 * tag, keeps any unrecognized tags as unknownFields, and throws if a required field is absent.
 * Instances are immutable: copy builds changed ones, and equality and the cached hash cover every
 * field plus unknownFields.
 */
package io.privonor.wave.api.shared.billing.v1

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

import kotlin.DeprecationLevel

import okio.ByteString

public class AuctionBillingEncrypted(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    schemaIndex = 0,
  )
  public val burl: ByteString? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.REQUIRED,
    schemaIndex = 1,
  )
  public val price: ByteString,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.REQUIRED,
    schemaIndex = 2,
  )
  public val margin_on_dsp: ByteString,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.REQUIRED,
    schemaIndex = 3,
  )
  public val margin_on_publisher: ByteString,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<AuctionBillingEncrypted, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError, and the annotation hides it from Kotlin callers, so changed
   * instances are built with copy instead.
   */
  override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields takes part in the comparison, so two messages with equal known fields but
   * different unrecognized tag bytes are unequal; ByteString compares by content.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AuctionBillingEncrypted) return false
    if (unknownFields != other.unknownFields) return false
    if (burl != other.burl) return false
    if (price != other.price) return false
    if (margin_on_dsp != other.margin_on_dsp) return false
    if (margin_on_publisher != other.margin_on_publisher) return false
    return true
  }

  /**
   * The hash is cached in the base class's hashCode slot, where 0 means not yet computed, so a
   * message whose hash really comes out as 0 is recomputed on each call. A null burl contributes 0
   * before the multiply by 37.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (burl?.hashCode() ?: 0)
      result = result * 37 + price.hashCode()
      result = result * 37 + margin_on_dsp.hashCode()
      result = result * 37 + margin_on_publisher.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // burl appears only when set, while the three required fields are always listed.
    if (burl != null) result += """burl=$burl"""
    result += """price=$price"""
    result += """margin_on_dsp=$margin_on_dsp"""
    result += """margin_on_publisher=$margin_on_publisher"""
    return result.joinToString(prefix = "AuctionBillingEncrypted{", separator = ", ", postfix = "}")
  }

  /**
   * Each argument defaults to the current value, so copy(price = p) changes only price and keeps
   * unknownFields.
   */
  public fun copy(
    burl: ByteString? = this.burl,
    price: ByteString = this.price,
    margin_on_dsp: ByteString = this.margin_on_dsp,
    margin_on_publisher: ByteString = this.margin_on_publisher,
    unknownFields: ByteString = this.unknownFields,
  ): AuctionBillingEncrypted = AuctionBillingEncrypted(burl, price, margin_on_dsp, margin_on_publisher,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AuctionBillingEncrypted> = object : ProtoAdapter<AuctionBillingEncrypted>(
      FieldEncoding.LENGTH_DELIMITED, 
      AuctionBillingEncrypted::class, 
      "type.googleapis.com/shared.billing.v1.AuctionBillingEncrypted", 
      Syntax.PROTO_2, 
      null, 
      "shared/billing/v1/billing_encrypted.proto"
    ) {
      // This total has to match the bytes encode writes. A null burl adds 0 here and is skipped by
      // encodeWithTag, so an absent optional field costs nothing.
      override fun encodedSize(value: AuctionBillingEncrypted): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.burl)
        size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.price)
        size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.margin_on_dsp)
        size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.margin_on_publisher)
        return size
      }

      // Known fields go out in ascending tag order, and the preserved unknown bytes are appended
      // last.
      override fun encode(writer: ProtoWriter, value: AuctionBillingEncrypted) {
        ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.burl)
        ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.price)
        ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.margin_on_dsp)
        ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.margin_on_publisher)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from the end backwards, so the calls run in the
      // opposite order: unknown bytes first, then tags 4 down to 1. This yields the same byte
      // layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: AuctionBillingEncrypted) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.margin_on_publisher)
        ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.margin_on_dsp)
        ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.price)
        ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.burl)
      }

      // A tag seen twice overwrites the earlier value, so the last one wins. Any other tag goes to
      // readUnknownField, and forEachTag returns those bytes as unknownFields.
      override fun decode(reader: ProtoReader): AuctionBillingEncrypted {
        var burl: ByteString? = null
        var price: ByteString? = null
        var margin_on_dsp: ByteString? = null
        var margin_on_publisher: ByteString? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> burl = ProtoAdapter.BYTES.decode(reader)
            2 -> price = ProtoAdapter.BYTES.decode(reader)
            3 -> margin_on_dsp = ProtoAdapter.BYTES.decode(reader)
            4 -> margin_on_publisher = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // If burl is absent it stays null. Each required field that never appeared makes decode
        // throw the exception built by missingRequiredFields instead of returning a partial
        // message.
        return AuctionBillingEncrypted(
          burl = burl,
          price = price ?: throw missingRequiredFields(price, "price"),
          margin_on_dsp = margin_on_dsp ?: throw missingRequiredFields(margin_on_dsp, "margin_on_dsp"),
          margin_on_publisher = margin_on_publisher ?: throw
              missingRequiredFields(margin_on_publisher, "margin_on_publisher"),
          unknownFields = unknownFields
        )
      }

      // Redaction only drops unknownFields; all four byte fields are kept as they are.
      override fun redact(value: AuctionBillingEncrypted): AuctionBillingEncrypted = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Builds the Parcelable creator from ADAPTER, so parceling goes through the same encoding and
    // decoding as above.
    @JvmField
    public val CREATOR: Parcelable.Creator<AuctionBillingEncrypted> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
