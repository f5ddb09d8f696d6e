/*
 * Holds five optional unsigned 32-bit protobuf fields as an immutable, Android-parcelable proto2
 * message and converts it to and from wire bytes through the Wire library. The companion ADAPTER
 * does all sizing, encoding, decoding and redaction. The AndroidMessage base class uses ADAPTER
 * for serialization, and CREATOR reuses it so a parcel also holds protobuf bytes. Tags outside 1–5
 * are kept as raw unknownFields on decode and written back after the known fields, so a round trip
 * keeps data this class does not model. equals, hashCode and copy all take those unknown bytes
 * into account.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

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

/**
 * Each property maps to the tag in its WireField annotation, and a null value means the tag was
 * absent, so nothing is encoded for it. Values are unsigned on the wire but stored as Int, so a
 * wire value above 2147483647 reads back as a negative number.
 */
class SKOverlayResponseExt(
    @field:WireField(1, adapter = "com.squareup.wire.ProtoAdapter#UINT32", schemaIndex = 0)
    val show: Int? = null,
    @field:WireField(2, adapter = "com.squareup.wire.ProtoAdapter#UINT32", schemaIndex = 1)
    val position: Int? = null,
    @field:WireField(3, adapter = "com.squareup.wire.ProtoAdapter#UINT32", schemaIndex = 2)
    val dismissible: Int? = null,
    @field:WireField(4, adapter = "com.squareup.wire.ProtoAdapter#UINT32", schemaIndex = 3)
    val video_delay: Int? = null,
    @field:WireField(5, adapter = "com.squareup.wire.ProtoAdapter#UINT32", schemaIndex = 4)
    val autoclick: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<SKOverlayResponseExt, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Hidden from Kotlin and always throws, so new values are made only through copy or the
     * constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SKOverlayResponseExt) return false
        // Two messages whose known fields match are still unequal when their retained unknown
        // bytes differ.
        if (unknownFields != other.unknownFields) return false
        if (show != other.show) return false
        if (position != other.position) return false
        if (dismissible != other.dismissible) return false
        if (video_delay != other.video_delay) return false
        if (autoclick != other.autoclick) return false
        return true
    }

    override fun hashCode(): Int {
        // This hashCode is the cached field from the Message base class. Zero means not yet
        // computed, so a hash that really comes out as 0 is recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Folds each field in with factor 37, and a null field adds the hash of null, which is
            // 0.
            result = result * 37 + this.show.hashCode()
            result = result * 37 + this.position.hashCode()
            result = result * 37 + this.dismissible.hashCode()
            result = result * 37 + this.video_delay.hashCode()
            result = result * 37 + this.autoclick.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (show != null) result += """show=$show"""
        if (position != null) result += """position=$position"""
        if (dismissible != null) result += """dismissible=$dismissible"""
        if (video_delay != null) result += """video_delay=$video_delay"""
        if (autoclick != null) result += """autoclick=$autoclick"""
        // Null fields are skipped. With show=1, position=2 and the rest null, the result is
        // SKOverlayResponseExt{show=1, position=2}, and an all-null message gives
        // SKOverlayResponseExt{}.
        return result.joinToString(
            ", ", "SKOverlayResponseExt{", "}"
        )
    }

    /**
     * Any argument left out keeps its current value, including unknownFields. Pass
     * ByteString.EMPTY to drop the unknown bytes.
     */
    fun copy(
        show: Int? = this.show,
        position: Int? = this.position,
        dismissible: Int? = this.dismissible,
        video_delay: Int? = this.video_delay,
        autoclick: Int? = this.autoclick,
        unknownFields: ByteString = this.unknownFields
    ): SKOverlayResponseExt = SKOverlayResponseExt(show, position, dismissible, video_delay, autoclick, unknownFields)

    companion object {
        private const val serialVersionUID: Long = 0

        @JvmField
        val ADAPTER: ProtoAdapter<SKOverlayResponseExt> = object :
            ProtoAdapter<SKOverlayResponseExt>(FieldEncoding.LENGTH_DELIMITED,
                SKOverlayResponseExt::class,
                "type.googleapis.com/third_party.iab.openrtb.v2.SKOverlayResponseExt", Syntax.PROTO_2,
                null, "third_party/iab/openrtb/v2/ext.proto") {
            // Must agree byte for byte with what encode writes: the unknown bytes plus the tag and
            // varint of each present field. A null field contributes 0.
            override fun encodedSize(value: SKOverlayResponseExt): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.show)
                size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.position)
                size += ProtoAdapter.UINT32.encodedSizeWithTag(3, value.dismissible)
                size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.video_delay)
                size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.autoclick)
                return size
            }

            // Writes tags 1 through 5 in ascending order, then the unknown bytes verbatim.
            override fun encode(writer: ProtoWriter, value: SKOverlayResponseExt) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.show)
                ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.position)
                ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.dismissible)
                ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.video_delay)
                ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.autoclick)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so it writes unknown bytes first
            // and fields in descending order. This yields the same byte layout as the forward
            // encode.
            override fun encode(writer: ReverseProtoWriter, value: SKOverlayResponseExt) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.autoclick)
                ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.video_delay)
                ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.dismissible)
                ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.position)
                ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.show)
            }

            override fun decode(reader: ProtoReader): SKOverlayResponseExt {
                var show: Int? = null
                var position: Int? = null
                var dismissible: Int? = null
                var video_delay: Int? = null
                var autoclick: Int? = null
                // forEachTag loops until the message ends and returns the bytes gathered by
                // readUnknownField. A tag that appears twice keeps its last value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> show = ProtoAdapter.UINT32.decode(reader)
                        2 -> position = ProtoAdapter.UINT32.decode(reader)
                        3 -> dismissible = ProtoAdapter.UINT32.decode(reader)
                        4 -> video_delay = ProtoAdapter.UINT32.decode(reader)
                        5 -> autoclick = ProtoAdapter.UINT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return SKOverlayResponseExt(
                    show = show,
                    position = position,
                    dismissible = dismissible,
                    video_delay = video_delay,
                    autoclick = autoclick,
                    unknownFields = unknownFields
                )
            }

            // Keeps every known field and discards only the unknown bytes.
            override fun redact(value: SKOverlayResponseExt): SKOverlayResponseExt = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        // Writing to and reading from a parcel goes through ADAPTER, so parcels carry the unknown
        // bytes as well.
        @JvmField
        val CREATOR: Parcelable.Creator<SKOverlayResponseExt> = AndroidMessage.newCreator(ADAPTER)
    }
}
