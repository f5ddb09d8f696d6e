/*
 * Immutable proto2 message with three required string fields, name, group and type, tagged 1 to 3.
 * A companion adapter handles it, and a Parcelable creator is derived from that adapter. The
 * adapter's encodedSize, both encode methods and decode must agree on tags and order. Decode fills
 * nullable locals per tag and checks them only after the whole input is read. Unrecognised tags
 * are preserved as raw bytes in unknownFields and re-emitted when encoding.
 */
package io.privonor.wave.api.shared.experiments.v1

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
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 1,
  )
  val group: String,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 2,
  )
  val type: String,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Experiment, Nothing>(ADAPTER, unknownFields) {
  /**
   * Any argument left out keeps this message's value, including the preserved unknown bytes.
   */
  fun copy(
    name: String = this.name,
    group: String = this.group,
    type: String = this.type,
    unknownFields: ByteString = this.unknownFields
  ): Experiment = Experiment(name, group, type, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Experiment) return false
    // Two messages with the same strings but different preserved unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (name != other.name) return false
    if (group != other.group) return false
    if (type != other.type) return false
    return true
  }

  override fun hashCode(): Int {
    // Zero in the base field means the hash has not been cached yet. After the first computation,
    // later calls return the stored value.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + group.hashCode()
      result = result * 37 + type.hashCode()
      super.hashCode = result
    }
    return result
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Kotlin callers cannot see this, and a Java call always throws AssertionError.
   */
  override fun newBuilder(): Nothing = throw AssertionError(
    "Builders are deprecated and only available in a javaInterop build; " +
        "see https://square.github.io/wire/wire_compiler/#kotlin"
  )

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Each string goes through sanitize before being joined, giving text of the form
    // Experiment{name=..., group=..., type=...}.
    result += """name=${sanitize(name)}"""
    result += """group=${sanitize(group)}"""
    result += """type=${sanitize(type)}"""
    return result.joinToString(prefix = "Experiment{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Experiment> = object : ProtoAdapter<Experiment>(
      FieldEncoding.LENGTH_DELIMITED, 
      Experiment::class, 
      "type.googleapis.com/shared.experiments.v1.Experiment", 
      Syntax.PROTO_2, 
      null, 
      "shared/experiments/v1/experiments.proto"
    ) {
      override fun encodedSize(`value`: Experiment): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.group)
        // Each field counts its tag, its length prefix and its UTF-8 bytes, added on top of the
        // unknown-field size.
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.type)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Experiment) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.group)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.type)
        // Unknown bytes go last, after the known fields in tag order.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: Experiment) {
        writer.writeBytes(value.unknownFields)
        // Written 3, 2, 1 because the reverse writer prepends, so the output still reads 1, 2, 3
        // followed by the unknown bytes.
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.type)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.group)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
      }

      override fun decode(reader: ProtoReader): Experiment {
        var name: String? = null
        var group: String? = null
        var type: String? = null
        // forEachTag returns the bytes of every tag passed to readUnknownField. A repeated tag,
        // such as two tag 1 fields, leaves the last decoded value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> name = ProtoAdapter.STRING.decode(reader)
            2 -> group = ProtoAdapter.STRING.decode(reader)
            3 -> type = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // If any tag never appeared, for example input with only tags 1 and 2,
        // missingRequiredFields throws and names type.
        return Experiment(
          name = name ?: throw missingRequiredFields(name, "name"),
          group = group ?: throw missingRequiredFields(group, "group"),
          type = type ?: throw missingRequiredFields(type, "type"),
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is cleared. The three strings are returned unchanged, since none is
      // marked redacted.
      override fun redact(`value`: Experiment): Experiment = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    @JvmField
    val CREATOR: Parcelable.Creator<Experiment> = AndroidMessage.newCreator(ADAPTER)
  }
}
