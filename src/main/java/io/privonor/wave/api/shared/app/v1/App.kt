/*
 * Holds app identity data as an immutable proto2 message with five optional fields, one of which
 * nests an InstallationSource under tag 5. The companion ADAPTER does all byte work: encodedSize,
 * both encode paths and decode must list the same tags and adapters, and decode rebuilds the
 * object through the constructor. Bytes for unknown tags are kept in unknownFields and written
 * back on encode, so a round trip keeps them. CREATOR reuses ADAPTER for Android parcels.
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
 * A null field counts as absent: encodeWithTag writes nothing for null, so absent and never-set
 * cannot be told apart after decoding.
 */
public class App(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val ver: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  public val bundle: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  public val id: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 3,
  )
  public val version_code: Long? = null,
  @field:WireField(
    tag = 5,
    adapter = "io.privonor.wave.api.shared.app.v1.InstallationSource#ADAPTER",
    schemaIndex = 4,
  )
  public val installation_source: InstallationSource? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<App, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; builders are not available here, so derive changed instances with copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown field bytes take part in equality, so two instances with the same five fields but
   * different retained bytes are unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is App) return false
    if (unknownFields != other.unknownFields) return false
    if (ver != other.ver) return false
    if (bundle != other.bundle) return false
    if (id != other.id) return false
    if (version_code != other.version_code) return false
    if (installation_source != other.installation_source) return false
    return true
  }

  public override fun hashCode(): Int {
    // The inherited hashCode field caches the result; 0 means not yet computed, so a value that
    // really hashes to 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (ver?.hashCode() ?: 0)
      result = result * 37 + (bundle?.hashCode() ?: 0)
      result = result * 37 + (id?.hashCode() ?: 0)
      result = result * 37 + (version_code?.hashCode() ?: 0)
      result = result * 37 + (installation_source?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    // Null fields are left out and strings pass through sanitize, so an instance with every field
    // null prints App{}.
    val result = mutableListOf<String>()
    if (ver != null) result += """ver=${sanitize(ver)}"""
    if (bundle != null) result += """bundle=${sanitize(bundle)}"""
    if (id != null) result += """id=${sanitize(id)}"""
    if (version_code != null) result += """version_code=$version_code"""
    if (installation_source != null) result += """installation_source=$installation_source"""
    return result.joinToString(prefix = "App{", separator = ", ", postfix = "}")
  }

  public fun copy(
    ver: String? = this.ver,
    bundle: String? = this.bundle,
    id: String? = this.id,
    version_code: Long? = this.version_code,
    installation_source: InstallationSource? = this.installation_source,
    unknownFields: ByteString = this.unknownFields,
  ): App = App(ver, bundle, id, version_code, installation_source, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    /**
     * @suppress
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<App> = object : ProtoAdapter<App>(
      FieldEncoding.LENGTH_DELIMITED, 
      App::class, 
      "type.googleapis.com/shared.app.v1.App", 
      Syntax.PROTO_2, 
      null, 
      "shared/app/v1/app.proto"
    ) {
      public override fun encodedSize(`value`: App): Int {
        // Must equal the byte count encode writes; null fields add 0, while version_code 100 adds
        // 2 bytes, one tag byte (4 shl 3 = 32) and one varint byte.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.ver)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.bundle)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.id)
        size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.version_code)
        size += InstallationSource.ADAPTER.encodedSizeWithTag(5, value.installation_source)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: App) {
        // Fields go out in ascending tag order, followed by the retained unknown bytes.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ver)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.bundle)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.id)
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.version_code)
        InstallationSource.ADAPTER.encodeWithTag(writer, 5, value.installation_source)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: App) {
        // The reverse writer fills its buffer from the end, so calling in the opposite order
        // yields the same layout as the forward encode, unknown bytes last.
        writer.writeBytes(value.unknownFields)
        InstallationSource.ADAPTER.encodeWithTag(writer, 5, value.installation_source)
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.version_code)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.bundle)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ver)
      }

      public override fun decode(reader: ProtoReader): App {
        var ver: String? = null
        var bundle: String? = null
        var id: String? = null
        var version_code: Long? = null
        var installation_source: InstallationSource? = null
        // forEachTag gathers the bytes of tags passed to readUnknownField into the returned
        // ByteString; a tag that appears twice keeps its last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> ver = ProtoAdapter.STRING.decode(reader)
            2 -> bundle = ProtoAdapter.STRING.decode(reader)
            3 -> id = ProtoAdapter.STRING.decode(reader)
            4 -> version_code = ProtoAdapter.INT64.decode(reader)
            // The nested message is length-delimited and decoded by its own adapter.
            5 -> installation_source = InstallationSource.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return App(
          ver = ver,
          bundle = bundle,
          id = id,
          version_code = version_code,
          installation_source = installation_source,
          unknownFields = unknownFields
        )
      }

      // Keeps the four scalar fields, redacts the nested source through its own adapter, and drops
      // the retained unknown bytes.
      public override fun redact(`value`: App): App = value.copy(
        installation_source = value.installation_source?.let(InstallationSource.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Parcels carry the message in its encoded form via ADAPTER, so parcel contents follow the
    // same tag layout.
    @JvmField
    public val CREATOR: Parcelable.Creator<App> = AndroidMessage.newCreator(ADAPTER)
  }
}
