/*
 * Defines a proto2 message with three required fields: a timestamp, tracking parameters and
 * encrypted billing data. The companion ADAPTER does all the binary work, including sizing,
 * encoding with forward or reverse writers, decoding and redaction. For each of these it hands the
 * fields to their own types' adapters under tags 1, 2 and 3. Tags outside the schema are kept as
 * raw bytes in unknownFields, so a decoded message writes them back out when encoded. CREATOR
 * carries the message through Android parcels by way of the same adapter.
 */
package io.privonor.wave.api.billing_tracker.service.v1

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
import io.privonor.wave.api.shared.billing.v1.AuctionBillingEncrypted
import io.privonor.wave.api.shared.timestamp.v1.Timestamp
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * unknownFields is empty for messages built in code; decode fills it with any unrecognised tags.
 */
public class NotifyRequest(
  timestamp: Timestamp,
  tracking: TrackingParameters,
  billing: AuctionBillingEncrypted,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<NotifyRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
      tag = 1,
      adapter = "io.privonor.wave.api.shared.timestamp.v1.Timestamp#ADAPTER",
      label = WireField.Label.REQUIRED,
      schemaIndex = 0
  )
  public val timestamp: Timestamp = timestamp

  @field:WireField(
      tag = 2,
      adapter =
          "io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters#ADAPTER",
      label = WireField.Label.REQUIRED,
      schemaIndex = 1
  )
  public val tracking: TrackingParameters = tracking

  @field:WireField(
      tag = 3,
      adapter = "io.privonor.wave.api.shared.billing.v1.AuctionBillingEncrypted#ADAPTER",
      label = WireField.Label.REQUIRED,
      schemaIndex = 2
  )
  public val billing: AuctionBillingEncrypted = billing

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; Kotlin callers build messages through the constructor or copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Equality includes unknownFields, so messages with equal known fields but different
   * unrecognised bytes differ.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NotifyRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (timestamp != other.timestamp) return false
    if (tracking != other.tracking) return false
    if (billing != other.billing) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class field, where zero means not yet computed; a hash that
    // itself works out to 0 is therefore recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + timestamp.hashCode()
      result = result * 37 + tracking.hashCode()
      result = result * 37 + billing.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    // All three fields are required, so each always appears, as in NotifyRequest{timestamp=...,
    // tracking=..., billing=...}; unknown fields are left out.
    val result = mutableListOf<String>()
    result += """timestamp=$timestamp"""
    result += """tracking=$tracking"""
    result += """billing=$billing"""
    return result.joinToString(prefix = "NotifyRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    timestamp: Timestamp = this.timestamp,
    tracking: TrackingParameters = this.tracking,
    billing: AuctionBillingEncrypted = this.billing,
    unknownFields: ByteString = this.unknownFields
  ): NotifyRequest = NotifyRequest(timestamp, tracking, billing, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<NotifyRequest> = object : ProtoAdapter<NotifyRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      NotifyRequest::class, 
      "type.googleapis.com/billing_tracker.service.v1.NotifyRequest", 
      Syntax.PROTO_2, 
      null, 
      "billing_tracker/service/v1/billing_tracker_service.proto"
    ) {
      public override fun encodedSize(`value`: NotifyRequest): Int {
        // Starts from the raw unknown-field byte count, then adds each field's tagged length.
        var size = value.unknownFields.size
        size += Timestamp.ADAPTER.encodedSizeWithTag(1, value.timestamp)
        size += TrackingParameters.ADAPTER.encodedSizeWithTag(2, value.tracking)
        size += AuctionBillingEncrypted.ADAPTER.encodedSizeWithTag(3, value.billing)
        return size
      }

      // Writes tags 1, 2 and 3 in order and appends the unknown bytes last.
      public override fun encode(writer: ProtoWriter, `value`: NotifyRequest): Unit {
        Timestamp.ADAPTER.encodeWithTag(writer, 1, value.timestamp)
        TrackingParameters.ADAPTER.encodeWithTag(writer, 2, value.tracking)
        AuctionBillingEncrypted.ADAPTER.encodeWithTag(writer, 3, value.billing)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: NotifyRequest): Unit {
        // The reverse writer fills from the end, so calls in the opposite order give the forward
        // layout: fields 1 to 3, then unknown bytes.
        writer.writeBytes(value.unknownFields)
        AuctionBillingEncrypted.ADAPTER.encodeWithTag(writer, 3, value.billing)
        TrackingParameters.ADAPTER.encodeWithTag(writer, 2, value.tracking)
        Timestamp.ADAPTER.encodeWithTag(writer, 1, value.timestamp)
      }

      public override fun decode(reader: ProtoReader): NotifyRequest {
        var timestamp: Timestamp? = null
        var tracking: TrackingParameters? = null
        var billing: AuctionBillingEncrypted? = null
        // A repeated tag replaces the earlier value; unrecognised tags are gathered into the
        // returned unknownFields bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> timestamp = Timestamp.ADAPTER.decode(reader)
            2 -> tracking = TrackingParameters.ADAPTER.decode(reader)
            3 -> billing = AuctionBillingEncrypted.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A required field missing from the input makes decoding throw instead of returning a
        // partial message.
        return NotifyRequest(
          timestamp = timestamp ?: throw missingRequiredFields(timestamp, "timestamp"),
          tracking = tracking ?: throw missingRequiredFields(tracking, "tracking"),
          billing = billing ?: throw missingRequiredFields(billing, "billing"),
          unknownFields = unknownFields
        )
      }

      // Redacts each nested message through its own adapter and drops unknown fields.
      public override fun redact(`value`: NotifyRequest): NotifyRequest = value.copy(
        timestamp = Timestamp.ADAPTER.redact(value.timestamp),
        tracking = TrackingParameters.ADAPTER.redact(value.tracking),
        billing = AuctionBillingEncrypted.ADAPTER.redact(value.billing),
        unknownFields = ByteString.EMPTY
      )
    }

    // Parcels are written and read through ADAPTER, so they use the same binary form as encode and
    // decode.
    @JvmField
    public val CREATOR: Parcelable.Creator<NotifyRequest> = AndroidMessage.newCreator(ADAPTER)
  }
}
