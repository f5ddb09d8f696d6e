/*
 * Immutable proto2 message holding a required name string and a required ExperimentGroup. A
 * companion adapter measures, writes, reads and redacts it, and a Parcelable creator is built on
 * that adapter. Decoding collects fields by tag into nullable locals and builds the message only
 * after the tag loop ends, so both required fields must appear somewhere in the input. Bytes for
 * tags the adapter does not recognise are carried in unknownFields and written back out on encode.
 * Those bytes also count in equals and hashCode.
 */
package io.privonor.wave.api.shared.experiment.v1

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

class Experiment(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  val name: String,
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.shared.experiment.v1.ExperimentGroup#ADAPTER",
    label = WireField.Label.REQUIRED,
    schemaIndex = 1,
  )
  val group: ExperimentGroup,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Experiment, Nothing>(ADAPTER, unknownFields) {
  fun copy(
    name: String = this.name,
    group: ExperimentGroup = this.group,
    unknownFields: ByteString = this.unknownFields
  ): Experiment = Experiment(name, group, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Experiment) return false
    if (unknownFields != other.unknownFields) return false
    if (name != other.name) return false
    if (group != other.group) return false
    return true
  }

  override fun hashCode(): Int {
    // Caches the hash in the base message's field, where 0 means not yet computed. A hash that
    // really is 0 is simply recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + group.hashCode()
      super.hashCode = result
    }
    return result
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; messages are changed with copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError(
    "Builders are deprecated and only available in a javaInterop build; " +
        "see https://square.github.io/wire/wire_compiler/#kotlin"
  )

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The name passes through sanitize before it is joined into the text, while the enum prints by
    // its constant name.
    result += """name=${sanitize(name)}"""
    result += """group=$group"""
    return result.joinToString(prefix = "Experiment{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Experiment> = object : ProtoAdapter<Experiment>(
      FieldEncoding.LENGTH_DELIMITED, 
      Experiment::class, 
      "type.googleapis.com/shared.experiment.v1.Experiment", 
      Syntax.PROTO_2, 
      null, 
      "shared/experiment/v1/experiment.proto"
    ) {
      override fun encodedSize(`value`: Experiment): Int {
        // Starts from the raw unknown-field byte count so that the total matches exactly what
        // encode writes.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
        size += ExperimentGroup.ADAPTER.encodedSizeWithTag(2, value.group)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Experiment) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
        ExperimentGroup.ADAPTER.encodeWithTag(writer, 2, value.group)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: Experiment) {
        // The reverse writer fills its buffer from the end. The steps therefore run in the
        // opposite order to the forward encode, which yields the same bytes.
        writer.writeBytes(value.unknownFields)
        ExperimentGroup.ADAPTER.encodeWithTag(writer, 2, value.group)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
      }

      override fun decode(reader: ProtoReader): Experiment {
        var name: String? = null
        var group: ExperimentGroup? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> name = ProtoAdapter.STRING.decode(reader)
            2 -> try {
              group = ExperimentGroup.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // A number that ExperimentGroup does not know, say 3, is kept as a varint unknown
              // field under tag 2. Group stays null, so the build below then fails on the missing
              // group.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return Experiment(
          name = name ?: throw missingRequiredFields(name, "name"),
          group = group ?: throw missingRequiredFields(group, "group"),
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: Experiment): Experiment = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    @JvmField
    val CREATOR: Parcelable.Creator<Experiment> = AndroidMessage.newCreator(ADAPTER)
  }
}
