/*
 * Holds a repeated list of Experiment messages under protobuf tag 2 and converts it to and from
 * proto2 bytes through the companion ADAPTER. Decoding adds every tag-2 record to the list and
 * keeps any other tag as raw unknownFields bytes. Encoding writes those bytes back after the list,
 * so unrecognised data survives a round trip. CREATOR uses the same adapter, so parcelling goes
 * through these protobuf bytes.
 */
package io.privonor.wave.api.shared.experiments.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import kotlin.DeprecationLevel
import okio.ByteString

public class Experiments(
  list: List<Experiment> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Experiments, Nothing>(ADAPTER, unknownFields) {
  /**
   * The list is copied into an immutable list, so later changes to the list the caller passed in
   * are not seen here.
   */
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.shared.experiments.v1.Experiment#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  public val list: List<Experiment> = immutableCopyOf("list", list)

  public fun copy(list: List<Experiment> = this.list, unknownFields: ByteString =
      this.unknownFields): Experiments = Experiments(list, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Experiments) return false
    // Unknown bytes count toward equality, so two messages with the same list but different
    // unrecognised data are not equal.
    if (unknownFields != other.unknownFields) return false
    if (list != other.list) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero means the hash is not yet computed. The hash is the unknownFields hash times 37 plus
    // the list hash, so 5 and 2 give 187, and it is cached for later calls.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + list.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * @suppress
   */
  @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
  override fun newBuilder(): Nothing =
      throw
      /**
       * Always throws, because this type has no builder; use copy instead.
       */
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, giving just Experiments{}.
    if (list.isNotEmpty()) result += """list=$list"""
    return result.joinToString(prefix = "Experiments{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Experiments> = object : ProtoAdapter<Experiments>(
      FieldEncoding.LENGTH_DELIMITED, 
      Experiments::class, 
      "type.googleapis.com/shared.experiments.v1.Experiments", 
      PROTO_2, 
      null, 
      "shared/experiments/v1/experiments.proto"
    ) {
      override fun encodedSize(`value`: Experiments): Int {
        var size = value.unknownFields.size
        size += Experiment.ADAPTER.asRepeated().encodedSizeWithTag(2, value.list)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Experiments) {
        Experiment.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.list)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so unknown bytes are written first to end up after
      // the list, in the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: Experiments) {
        writer.writeBytes(value.unknownFields)
        Experiment.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.list)
      }

      override fun decode(reader: ProtoReader): Experiments {
        val list = mutableListOf<Experiment>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-2 record adds one element, so repeated records keep their wire order.
            2 -> list.add(Experiment.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return Experiments(
          list = list,
          unknownFields = unknownFields
        )
      }

      // Clears unknownFields and applies Experiment's own redaction to every element.
      override fun redact(`value`: Experiments): Experiments = value.copy(
        list = value.list.redactElements(Experiment.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcels are written and read through ADAPTER's protobuf encoding.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<Experiments> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
