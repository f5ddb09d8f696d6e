/*
 * Describes how an app was installed through three optional source strings and an optional
 * integer, as a proto2 message that App nests under its tag 5. Its companion ADAPTER sizes, writes
 * and reads the four tags, and the sizing, both write orders and the decoder must agree on every
 * tag number and adapter. Unrecognized tags survive decoding in unknownFields and are written back
 * on encode. CREATOR wraps the same adapter for Android parcels.
 */
package io.privonor.wave.api.shared.app.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * All four fields default to null, and null means the tag is not written at all; an empty string,
 * by contrast, is written as a tag with length 0.
 */
public class InstallationSource(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val installing_source: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  public val initiating_source: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  public val originating_source: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 3,
  )
  public val package_source: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<InstallationSource, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Throws on every call; produce modified instances with copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Retained unknown bytes count toward equality alongside the four fields.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is InstallationSource) return false
    if (unknownFields != other.unknownFields) return false
    if (installing_source != other.installing_source) return false
    if (initiating_source != other.initiating_source) return false
    if (originating_source != other.originating_source) return false
    if (package_source != other.package_source) return false
    return true
  }

  public override fun hashCode(): Int {
    // Computed once and stored in the inherited hashCode field, each field folded in as result *
    // 37 plus its hash, with 0 standing for null; a real hash of 0 is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (installing_source?.hashCode() ?: 0)
      result = result * 37 + (initiating_source?.hashCode() ?: 0)
      result = result * 37 + (originating_source?.hashCode() ?: 0)
      result = result * 37 + (package_source?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    // Only non-null fields appear, strings wrapped by sanitize.
    val result = mutableListOf<String>()
    if (installing_source != null) result += """installing_source=${sanitize(installing_source)}"""
    if (initiating_source != null) result += """initiating_source=${sanitize(initiating_source)}"""
    if (originating_source != null) result +=
        """originating_source=${sanitize(originating_source)}"""
    if (package_source != null) result += """package_source=$package_source"""
    return result.joinToString(prefix = "InstallationSource{", separator = ", ", postfix = "}")
  }

  public fun copy(
    installing_source: String? = this.installing_source,
    initiating_source: String? = this.initiating_source,
    originating_source: String? = this.originating_source,
    package_source: Int? = this.package_source,
    unknownFields: ByteString = this.unknownFields,
  ): InstallationSource = InstallationSource(installing_source, initiating_source,
      originating_source, package_source, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    /**
     * @suppress
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<InstallationSource> = object : ProtoAdapter<InstallationSource>(
      FieldEncoding.LENGTH_DELIMITED, 
      InstallationSource::class, 
      "type.googleapis.com/shared.app.v1.InstallationSource", 
      Syntax.PROTO_2, 
      null, 
      "shared/app/v1/app.proto"
    ) {
      public override fun encodedSize(`value`: InstallationSource): Int {
        // Has to match what encode writes: installing_source "abc" adds 5 bytes (tag byte 10,
        // length byte 3, three data bytes), package_source 3 adds 2, and null adds nothing.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.installing_source)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.initiating_source)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.originating_source)
        // As int32, a negative package_source is written as a 10-byte varint, so it costs 11 bytes
        // with its tag.
        size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.package_source)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: InstallationSource) {
        // Ascending tag order, with unknown bytes appended at the end.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.installing_source)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.initiating_source)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.originating_source)
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.package_source)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: InstallationSource) {
        // Runs backwards because the reverse writer prepends; the finished bytes match the forward
        // encoding.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.package_source)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.originating_source)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.initiating_source)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.installing_source)
      }

      public override fun decode(reader: ProtoReader): InstallationSource {
        var installing_source: String? = null
        var initiating_source: String? = null
        var originating_source: String? = null
        var package_source: Int? = null
        // Each known tag overwrites its local, so a repeated tag keeps the last value; every other
        // tag is read by readUnknownField and returned by forEachTag as unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> installing_source = ProtoAdapter.STRING.decode(reader)
            2 -> initiating_source = ProtoAdapter.STRING.decode(reader)
            3 -> originating_source = ProtoAdapter.STRING.decode(reader)
            4 -> package_source = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return InstallationSource(
          installing_source = installing_source,
          initiating_source = initiating_source,
          originating_source = originating_source,
          package_source = package_source,
          unknownFields = unknownFields
        )
      }

      // Only the retained unknown bytes are cleared; all four source fields pass through
      // unchanged.
      public override fun redact(`value`: InstallationSource): InstallationSource =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    // Lets the message travel in an Android Parcel as bytes produced and parsed by ADAPTER.
    @JvmField
    public val CREATOR: Parcelable.Creator<InstallationSource> = AndroidMessage.newCreator(ADAPTER)
  }
}
