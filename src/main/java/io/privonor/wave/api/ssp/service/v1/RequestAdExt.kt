/*
 * RequestAdExt is a Wire protobuf message with four independent, optional sub-messages at tags 1
 * to 4, plus unrecognized fields kept as raw bytes. Each field is sized, written, read and
 * redacted by that sub-message's own ADAPTER under its fixed tag, and this class's ADAPTER only
 * dispatches by tag and adds the unknown bytes. Any field can be set or null regardless of the
 * others. A new field has to be added in step to the constructor, equals, hashCode, toString, copy
 * and every adapter method, or encoding, equality and redaction will disagree.
 */
package io.privonor.wave.api.ssp.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import io.privonor.wave.api.ext.adapter.meta.v1.MetaRequestAdExt
import io.privonor.wave.api.ext.adapter.mintegral.v1.MintegralRequestAdExt
import io.privonor.wave.api.ext.adapter.pangle.v1.PangleRequestAdExt
import io.privonor.wave.api.ext.adapter.vungle.v1.VungleRequestAdExt
import okio.ByteString

class RequestAdExt(
  @field:WireField(
    tag = 1,
    adapter = "io.privonor.wave.api.ext.adapter.mintegral.v1.MintegralRequestAdExt#ADAPTER",
    schemaIndex = 0,
  )
  val mintegral_ext: MintegralRequestAdExt? = null,
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.ext.adapter.vungle.v1.VungleRequestAdExt#ADAPTER",
    schemaIndex = 1,
  )
  val vungle_ext: VungleRequestAdExt? = null,
  @field:WireField(
    tag = 3,
    adapter = "io.privonor.wave.api.ext.adapter.meta.v1.MetaRequestAdExt#ADAPTER",
    schemaIndex = 2,
  )
  val meta_ext: MetaRequestAdExt? = null,
  @field:WireField(
    tag = 4,
    adapter = "io.privonor.wave.api.ext.adapter.pangle.v1.PangleRequestAdExt#ADAPTER",
    schemaIndex = 3,
  )
  val pangle_ext: PangleRequestAdExt? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<RequestAdExt, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Calling this always throws, and it is hidden from Kotlin callers; copy is the way to get a
   * modified instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RequestAdExt) return false
    // Equality also needs identical unknown bytes, and then each sub-message is compared with its
    // own equals.
    if (unknownFields != other.unknownFields) return false
    if (mintegral_ext != other.mintegral_ext) return false
    if (vungle_ext != other.vungle_ext) return false
    if (meta_ext != other.meta_ext) return false
    if (pangle_ext != other.pangle_ext) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is cached in the base class, and 0 means not yet computed. With all four fields
    // null and an unknown-bytes hash h, the result is h * 37^4, which is h * 1874161, wrapping on
    // Int overflow.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (mintegral_ext?.hashCode() ?: 0)
      result = result * 37 + (vungle_ext?.hashCode() ?: 0)
      result = result * 37 + (meta_ext?.hashCode() ?: 0)
      result = result * 37 + (pangle_ext?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are skipped, so an empty message prints "RequestAdExt{}".
    if (mintegral_ext != null) result += "mintegral_ext=$mintegral_ext"
    if (vungle_ext != null) result += "vungle_ext=$vungle_ext"
    if (meta_ext != null) result += "meta_ext=$meta_ext"
    if (pangle_ext != null) result += "pangle_ext=$pangle_ext"
    return result.joinToString(prefix = "RequestAdExt{", separator = ", ", postfix = "}")
  }

  fun copy(
    mintegral_ext: MintegralRequestAdExt? = this.mintegral_ext,
    vungle_ext: VungleRequestAdExt? = this.vungle_ext,
    meta_ext: MetaRequestAdExt? = this.meta_ext,
    pangle_ext: PangleRequestAdExt? = this.pangle_ext,
    unknownFields: ByteString = this.unknownFields,
  ): RequestAdExt = RequestAdExt(mintegral_ext, vungle_ext, meta_ext, pangle_ext, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RequestAdExt> = object : ProtoAdapter<RequestAdExt>(
      FieldEncoding.LENGTH_DELIMITED, 
      RequestAdExt::class, 
      "type.googleapis.com/ssp.service.v1.RequestAdExt", 
      Syntax.PROTO_2, 
      null, 
      "ssp/service/v1/request_ad_ext.proto"
    ) {
      // Each null field adds 0. A present field adds its key byte, its length prefix and its body;
      // for example, a 5-byte mintegral_ext adds 1 + 1 + 5 = 7. This total has to match what
      // encode writes.
      override fun encodedSize(`value`: RequestAdExt): Int {
        var size = value.unknownFields.size
        size += MintegralRequestAdExt.ADAPTER.encodedSizeWithTag(1, value.mintegral_ext)
        size += VungleRequestAdExt.ADAPTER.encodedSizeWithTag(2, value.vungle_ext)
        size += MetaRequestAdExt.ADAPTER.encodedSizeWithTag(3, value.meta_ext)
        size += PangleRequestAdExt.ADAPTER.encodedSizeWithTag(4, value.pangle_ext)
        return size
      }

      // Fields are written in ascending tag order, and the unknown bytes are appended last.
      override fun encode(writer: ProtoWriter, `value`: RequestAdExt) {
        MintegralRequestAdExt.ADAPTER.encodeWithTag(writer, 1, value.mintegral_ext)
        VungleRequestAdExt.ADAPTER.encodeWithTag(writer, 2, value.vungle_ext)
        MetaRequestAdExt.ADAPTER.encodeWithTag(writer, 3, value.meta_ext)
        PangleRequestAdExt.ADAPTER.encodeWithTag(writer, 4, value.pangle_ext)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: RequestAdExt) {
        // The reverse writer builds from the end, so writing the unknown bytes first and then tags
        // 4 down to 1 produces the same layout as the forward encode.
        writer.writeBytes(value.unknownFields)
        PangleRequestAdExt.ADAPTER.encodeWithTag(writer, 4, value.pangle_ext)
        MetaRequestAdExt.ADAPTER.encodeWithTag(writer, 3, value.meta_ext)
        VungleRequestAdExt.ADAPTER.encodeWithTag(writer, 2, value.vungle_ext)
        MintegralRequestAdExt.ADAPTER.encodeWithTag(writer, 1, value.mintegral_ext)
      }

      override fun decode(reader: ProtoReader): RequestAdExt {
        var mintegral_ext: MintegralRequestAdExt? = null
        var vungle_ext: VungleRequestAdExt? = null
        var meta_ext: MetaRequestAdExt? = null
        var pangle_ext: PangleRequestAdExt? = null
        // forEachTag gathers the bytes that readUnknownField skips over and returns them, so tags
        // this class does not know survive a re-encode.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A tag that repeats replaces the earlier sub-message instead of merging with it.
            1 -> mintegral_ext = MintegralRequestAdExt.ADAPTER.decode(reader)
            2 -> vungle_ext = VungleRequestAdExt.ADAPTER.decode(reader)
            3 -> meta_ext = MetaRequestAdExt.ADAPTER.decode(reader)
            4 -> pangle_ext = PangleRequestAdExt.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RequestAdExt(
          mintegral_ext = mintegral_ext,
          vungle_ext = vungle_ext,
          meta_ext = meta_ext,
          pangle_ext = pangle_ext,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: RequestAdExt): RequestAdExt = value.copy(
        mintegral_ext = value.mintegral_ext?.let(MintegralRequestAdExt.ADAPTER::redact),
        vungle_ext = value.vungle_ext?.let(VungleRequestAdExt.ADAPTER::redact),
        meta_ext = value.meta_ext?.let(MetaRequestAdExt.ADAPTER::redact),
        pangle_ext = value.pangle_ext?.let(PangleRequestAdExt.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    @JvmField
    val CREATOR: Parcelable.Creator<RequestAdExt> = AndroidMessage.newCreator(ADAPTER)
  }
}
