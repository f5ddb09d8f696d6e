/*
 * Models a proto2 message that pairs a required NetworkIds sub-message with a required buyer uid
 * string, and supplies its Wire adapter and Parcelable creator. The adapter hands field 1 to
 * NetworkIds.ADAPTER for sizing, encoding, decoding and redaction, so the nested message travels
 * as a length-delimited field inside this one and the two adapters must stay in step. Decode
 * throws if either tag is missing. Unknown tags pass through in unknownFields.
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

public class PangleRequestAdExt(
  network_ids: NetworkIds,
  buyeruid: String,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<PangleRequestAdExt, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "io.privonor.wave.api.ext.adapter.pangle.v1.NetworkIds#ADAPTER",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  public val network_ids: NetworkIds = network_ids

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 1,
  )
  public val buyeruid: String = buyeruid

  public fun copy(
    network_ids: NetworkIds = this.network_ids,
    buyeruid: String = this.buyeruid,
    unknownFields: ByteString = this.unknownFields,
  ): PangleRequestAdExt = PangleRequestAdExt(network_ids, buyeruid, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PangleRequestAdExt) return false
    if (unknownFields != other.unknownFields) return false
    // Uses NetworkIds.equals, so the nested message's own unknownFields also affect equality.
    if (network_ids != other.network_ids) return false
    if (buyeruid != other.buyeruid) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Takes the nested message's cached hash. As in NetworkIds, a cache value of 0 means not
      // computed, so a zero result is recomputed each call.
      result = result * 37 + network_ids.hashCode()
      result = result * 37 + buyeruid.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The nested message uses its own toString, giving for example
    // network_ids=NetworkIds{appid=...}, while buyeruid passes through sanitize.
    result += """network_ids=$network_ids"""
    result += """buyeruid=${sanitize(buyeruid)}"""
    return result.joinToString(prefix = "PangleRequestAdExt{", separator = ", ", postfix = "}")
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PangleRequestAdExt> = object : ProtoAdapter<PangleRequestAdExt>(
      FieldEncoding.LENGTH_DELIMITED, 
      PangleRequestAdExt::class, 
      "type.googleapis.com/ext.adapter.pangle.v1.PangleRequestAdExt", 
      PROTO_2, 
      null, 
      "ext/adapter/pangle/v1/ext.proto"
    ) {
      override fun encodedSize(`value`: PangleRequestAdExt): Int {
        var size = value.unknownFields.size
        // Counts the tag, the length prefix and the nested message's size as reported by
        // NetworkIds.ADAPTER, which must match what encode emits.
        size += NetworkIds.ADAPTER.encodedSizeWithTag(1, value.network_ids)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.buyeruid)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PangleRequestAdExt) {
        NetworkIds.ADAPTER.encodeWithTag(writer, 1, value.network_ids)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.buyeruid)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so the unknown bytes go in first and field 1 last
      // to match the forward layout.
      override fun encode(writer: ReverseProtoWriter, `value`: PangleRequestAdExt) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.buyeruid)
        NetworkIds.ADAPTER.encodeWithTag(writer, 1, value.network_ids)
      }

      override fun decode(reader: ProtoReader): PangleRequestAdExt {
        var network_ids: NetworkIds? = null
        var buyeruid: String? = null
        // Each tag 1 decodes a whole NetworkIds from its length-delimited bytes. If the tag
        // repeats, the later value replaces the earlier one rather than merging with it.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> network_ids = NetworkIds.ADAPTER.decode(reader)
            2 -> buyeruid = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The required checks run in argument order, so a message missing both fields reports
        // network_ids.
        return PangleRequestAdExt(
          network_ids = network_ids ?: throw missingRequiredFields(network_ids, "network_ids"),
          buyeruid = buyeruid ?: throw missingRequiredFields(buyeruid, "buyeruid"),
          unknownFields = unknownFields
        )
      }

      // Redaction recurses into the nested message, dropping its unknownFields as well, while
      // buyeruid is kept as is.
      override fun redact(`value`: PangleRequestAdExt): PangleRequestAdExt = value.copy(
        network_ids = NetworkIds.ADAPTER.redact(value.network_ids),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    // Parcels carry the protobuf encoding, so unparcelling runs decode along with its
    // required-field checks.
    @JvmField
    public val CREATOR: Parcelable.Creator<PangleRequestAdExt> = AndroidMessage.newCreator(ADAPTER)
  }
}
