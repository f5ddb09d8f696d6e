/*
 * Holds the network details attached to an external event as an immutable protobuf message with
 * six optional fields, all null by default, and converts it to and from the wire format. The
 * ADAPTER in the companion does all encoding, size calculation, decoding and redaction, and
 * CREATOR reuses it to move instances through Android parcels. Any bytes for tags the adapter does
 * not recognise are kept in unknownFields, so they survive a decode and re-encode, and they take
 * part in equals and hashCode. Values are changed only through copy, which builds a new instance.
 */
package io.privonor.wave.api.shared.external_events.network_info.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import io.privonor.wave.api.shared.placement.v1.PlacementType
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * Information about the network associated with the external event.
 *
 * @param mediation The mediation network name.
 *
 * @param dsp The demand-side platform name.
 *
 * @param placement_id The placement ID for the ad.
 *
 * @param placement_type The type of the placement.
 *
 * @param mediation_id The mediation ID of the network.
 *
 * @param network The network name.
 */
class NetworkInfo(
  @field:WireField(
    tag = 1,
    adapter = "io.privonor.wave.api.shared.external_events.network_info.v1.MediationNetworkName#ADAPTER",
    schemaIndex = 0
  )
  val mediation: MediationNetworkName? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val dsp: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2
  )
  val placement_id: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "io.privonor.wave.api.shared.placement.v1.PlacementType#ADAPTER",
    schemaIndex = 3
  )
  val placement_type: PlacementType? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 4
  )
  val mediation_id: Int? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 5
  )
  val network: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<NetworkInfo, Nothing>(ADAPTER, unknownFields) {
  /**
   * Each argument defaults to the current value, so copy(dsp = "x") yields a new message that
   * differs only in dsp and still carries the same unknownFields.
   */
  fun copy(
    mediation: MediationNetworkName? = this.mediation,
    dsp: String? = this.dsp,
    placement_id: String? = this.placement_id,
    placement_type: PlacementType? = this.placement_type,
    mediation_id: Int? = this.mediation_id,
    network: String? = this.network,
    unknownFields: ByteString = this.unknownFields,
  ): NetworkInfo = NetworkInfo(mediation, dsp, placement_id, placement_type, mediation_id, network,
      unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NetworkInfo) return false
    // Unknown bytes are compared first, so two messages with identical known fields but different
    // unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (mediation != other.mediation) return false
    if (dsp != other.dsp) return false
    if (placement_id != other.placement_id) return false
    if (placement_type != other.placement_type) return false
    if (mediation_id != other.mediation_id) return false
    if (network != other.network) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the result, and 0 means it has not been computed yet; a
    // result that really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0, so the
      // field order here fixes the result.
      result = result * 37 + (mediation?.hashCode() ?: 0)
      result = result * 37 + (dsp?.hashCode() ?: 0)
      result = result * 37 + (placement_id?.hashCode() ?: 0)
      result = result * 37 + (placement_type?.hashCode() ?: 0)
      result = result * 37 + (mediation_id?.hashCode() ?: 0)
      result = result * 37 + (network?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Hidden from Kotlin callers and always throws, because this message type is built through its
   * constructor and copy, not a builder.
   */
  override fun newBuilder(): Nothing {
    throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")
  }

  override fun toString(): String {
    // Null fields are left out entirely, so a message with only dsp set prints as
    // NetworkInfo{dsp=...}, and an empty one as NetworkInfo{}.
    val result = mutableListOf<String>()
    if (mediation != null) result += """mediation=$mediation"""
    // String values go through Wire's sanitize before they are printed, while enum and integer
    // values are printed as they are.
    if (dsp != null) result += """dsp=${sanitize(dsp)}"""
    if (placement_id != null) result += """placement_id=${sanitize(placement_id)}"""
    if (placement_type != null) result += """placement_type=$placement_type"""
    if (mediation_id != null) result += """mediation_id=$mediation_id"""
    if (network != null) result += """network=${sanitize(network)}"""
    return result.joinToString(prefix = "NetworkInfo{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<NetworkInfo> = object : ProtoAdapter<NetworkInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      NetworkInfo::class, 
      "type.googleapis.com/shared.external_events.network_info.v1.NetworkInfo", 
      Syntax.PROTO_2, 
      null, 
      "shared/external_events/network_info/v1/network_info.proto"
    ) {
      // Sums the tagged size of each field plus the raw unknown bytes; Wire's encodedSizeWithTag
      // gives 0 for a null value, so absent fields add nothing, and the total must match what
      // encode writes.
      override fun encodedSize(`value`: NetworkInfo): Int {
        var size = value.unknownFields.size
        size += MediationNetworkName.ADAPTER.encodedSizeWithTag(1, value.mediation)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.dsp)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.placement_id)
        size += PlacementType.ADAPTER.encodedSizeWithTag(4, value.placement_type)
        size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.mediation_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.network)
        return size
      }

      // Writes the fields in ascending tag order, skipping nulls, and then appends the preserved
      // unknown bytes unchanged.
      override fun encode(writer: ProtoWriter, `value`: NetworkInfo) {
        MediationNetworkName.ADAPTER.encodeWithTag(writer, 1, value.mediation)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.dsp)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.placement_id)
        PlacementType.ADAPTER.encodeWithTag(writer, 4, value.placement_type)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.mediation_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.network)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds output from the end backwards, so writing the unknown bytes
      // first and the tags from 6 down to 1 gives the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: NetworkInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.network)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.mediation_id)
        PlacementType.ADAPTER.encodeWithTag(writer, 4, value.placement_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.placement_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.dsp)
        MediationNetworkName.ADAPTER.encodeWithTag(writer, 1, value.mediation)
      }

      override fun decode(reader: ProtoReader): NetworkInfo {
        var mediation: MediationNetworkName? = null
        var dsp: String? = null
        var placement_id: String? = null
        var placement_type: PlacementType? = null
        var mediation_id: Int? = null
        var network: String? = null
        // forEachTag calls the lambda once per field read and returns the unknown fields it
        // collected; a repeated tag overwrites the earlier value, so the last one wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An enum number with no matching constant throws EnumConstantNotFoundException; it is
            // kept as an unknown varint field under the same tag, so the value is re-emitted on
            // encode while the property stays null.
            1 -> try {
              mediation = MediationNetworkName.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> dsp = ProtoAdapter.STRING.decode(reader)
            3 -> placement_id = ProtoAdapter.STRING.decode(reader)
            4 -> try {
              placement_type = PlacementType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // Tags 5 and 6 read an int32 and a string, and any other tag is copied into the
            // unknown fields instead of being dropped.
            5 -> mediation_id = ProtoAdapter.INT32.decode(reader)
            6 -> network = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return NetworkInfo(
          mediation = mediation,
          dsp = dsp,
          placement_id = placement_id,
          placement_type = placement_type,
          mediation_id = mediation_id,
          network = network,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared, and every known field is kept because none of them is
      // marked for redaction.
      override fun redact(`value`: NetworkInfo): NetworkInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parceling goes through the proto adapter, so a parcelled instance is written and read as its
     * encoded bytes.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<NetworkInfo> = AndroidMessage.newCreator(ADAPTER)
  }
}
