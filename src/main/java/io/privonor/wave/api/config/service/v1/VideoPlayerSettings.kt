/*
 * Holds four optional proto2 boolean flags and converts them to and from protobuf bytes through
 * the companion ADAPTER, which the Parcelable CREATOR also uses. A null flag means the field was
 * absent: encodedSize and encode skip it, decode leaves it null, and toString omits it. Bytes
 * under tags other than 1 to 4 are kept in unknownFields on decode and written back on encode, so
 * they survive a round trip and count in equals and hashCode. Instances are immutable, and copy
 * builds a changed one.
 */
package io.privonor.wave.api.config.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString
import kotlin.DeprecationLevel

class VideoPlayerSettings(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 0,
  )
  val streaming_fallback: Boolean? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 1,
  )
  val check_cache_validity: Boolean? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 2,
  )
  val should_cache: Boolean? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 3,
  )
  val use_exoplayer: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<VideoPlayerSettings, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin callers and always throws AssertionError, because this message has no
   * builder; use copy to derive a changed instance.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public fun copy(
    streaming_fallback: Boolean? = this.streaming_fallback,
    check_cache_validity: Boolean? = this.check_cache_validity,
    should_cache: Boolean? = this.should_cache,
    use_exoplayer: Boolean? = this.use_exoplayer,
    unknownFields: ByteString = this.unknownFields
  ): VideoPlayerSettings = VideoPlayerSettings(streaming_fallback, check_cache_validity,
      should_cache, use_exoplayer, unknownFields)

  /**
   * Two instances are equal only when all four flags match, with null distinct from false, and the
   * retained unknown bytes match; identical flags with different unknownFields compare unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is VideoPlayerSettings) return false
    if (unknownFields != other.unknownFields) return false
    if (streaming_fallback != other.streaming_fallback) return false
    if (check_cache_validity != other.check_cache_validity) return false
    if (should_cache != other.should_cache) return false
    if (use_exoplayer != other.use_exoplayer) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed, so a hash that really
    // comes out as 0 is recomputed on every call. A null flag adds 0, and a Boolean adds 1231 for
    // true or 1237 for false. With unknownFields hash u and only streaming_fallback = true, the
    // result is (u*37+1231)*37*37*37.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (streaming_fallback?.hashCode() ?: 0)
      result = result * 37 + (check_cache_validity?.hashCode() ?: 0)
      result = result * 37 + (should_cache?.hashCode() ?: 0)
      result = result * 37 + (use_exoplayer?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    // Absent flags are left out, so with only should_cache = false the output is
    // VideoPlayerSettings{should_cache=false}.
    val result = mutableListOf<String>()
    if (streaming_fallback != null) result += """streaming_fallback=$streaming_fallback"""
    if (check_cache_validity != null) result += """check_cache_validity=$check_cache_validity"""
    if (should_cache != null) result += """should_cache=$should_cache"""
    if (use_exoplayer != null) result += """use_exoplayer=$use_exoplayer"""
    return result.joinToString(prefix = "VideoPlayerSettings{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<VideoPlayerSettings> = object :
        ProtoAdapter<VideoPlayerSettings>(
      FieldEncoding.LENGTH_DELIMITED, 
      VideoPlayerSettings::class, 
      "type.googleapis.com/config.service.v1.VideoPlayerSettings", 
      Syntax.PROTO_2, 
      null, 
      "config/service/v1/service.proto"
    ) {
      // Must agree with the bytes encode writes. Each non-null flag costs 2 bytes (a one-byte key
      // for tags below 16 plus a one-byte varint), and a null flag costs 0, so all four set with
      // no unknown bytes gives 8.
      override fun encodedSize(`value`: VideoPlayerSettings): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.streaming_fallback)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.check_cache_validity)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.should_cache)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.use_exoplayer)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: VideoPlayerSettings) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.streaming_fallback)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.check_cache_validity)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.should_cache)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.use_exoplayer)
        writer.writeBytes(value.unknownFields)
      }

      // A ReverseProtoWriter fills its buffer from the end, so unknownFields and the tags are
      // written in reverse order. This yields the same bytes as the forward encode: tags 1 to 4,
      // then the unknown bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: VideoPlayerSettings) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.use_exoplayer)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.should_cache)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.check_cache_validity)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.streaming_fallback)
      }

      override fun decode(reader: ProtoReader): VideoPlayerSettings {
        var streaming_fallback: Boolean? = null
        var check_cache_validity: Boolean? = null
        var should_cache: Boolean? = null
        var use_exoplayer: Boolean? = null
        // forEachTag visits every field and returns the bytes captured by readUnknownField for
        // unlisted tags; a tag seen twice keeps its last value, and a tag never seen stays null.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> streaming_fallback = ProtoAdapter.BOOL.decode(reader)
            2 -> check_cache_validity = ProtoAdapter.BOOL.decode(reader)
            3 -> should_cache = ProtoAdapter.BOOL.decode(reader)
            4 -> use_exoplayer = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return VideoPlayerSettings(
          streaming_fallback = streaming_fallback,
          check_cache_validity = check_cache_validity,
          should_cache = should_cache,
          use_exoplayer = use_exoplayer,
          unknownFields = unknownFields
        )
      }

      // No field here is marked for redaction, so redacting keeps all four flags and only drops
      // the retained unknown bytes.
      override fun redact(`value`: VideoPlayerSettings): VideoPlayerSettings = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    /**
     * Parcels the message by encoding it through ADAPTER and rebuilds it with that adapter's
     * decode.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<VideoPlayerSettings> = AndroidMessage.newCreator(ADAPTER)
  }
}
