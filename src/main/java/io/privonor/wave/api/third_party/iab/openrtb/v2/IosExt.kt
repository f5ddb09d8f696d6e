/*
 * Holds one required string field, idfv, as a proto2 message that moves through the Wire runtime
 * and through Android Parcelable. The companion ADAPTER is handed to the AndroidMessage superclass
 * and does all the byte work: it sizes, writes, reads and redacts instances, and CREATOR builds
 * its Parcelable creator from that same adapter. Fields that decode finds under any tag other than
 * 1 are kept as unknownFields. They are written back on encode and count toward equality and
 * hashing, so a decode-then-encode round trip keeps bytes this class does not model. Instances are
 * immutable, and copy is the way to derive a changed one.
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
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import okio.ByteString

class IosExt(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0
    )
    val idfv: String,
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<IosExt, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Always throws, so no builder can ever be obtained; build instances with the constructor or
     * with copy instead.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is IosExt) return false
        // Two messages with the same idfv but different retained unknown bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (idfv != other.idfv) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode caches the result, and 0 means not yet computed, so a hash that really is
        // 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // The result is unknownFields.hashCode() * 37 + idfv.hashCode(), in the same field
            // order that equals checks.
            result = result * 37 + idfv.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """idfv=${sanitize(idfv)}"""
        return result.joinToString(prefix = "IosExt{", separator = ", ", postfix = "}")
    }

    fun copy(idfv: String = this.idfv, unknownFields: ByteString = this.unknownFields) =
        IosExt(idfv, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<IosExt> = object : ProtoAdapter<IosExt>(
            FieldEncoding.LENGTH_DELIMITED, 
            IosExt::class, 
            "type.googleapis.com/third_party.iab.openrtb.v2.IosExt", 
            Syntax.PROTO_2, 
            null, 
            "third_party/iab/openrtb/v2/ext.proto"
        ) {
            override fun encodedSize(value: IosExt): Int {
                var size = value.unknownFields.size
                // Adds the tag, the length prefix and the UTF-8 bytes of idfv to the retained
                // unknown bytes.
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.idfv)
                return size
            }

            override fun encode(writer: ProtoWriter, value: IosExt) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.idfv)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its output from back to front. Writing unknownFields first
            // therefore places them after field 1, the same layout the forward encode produces.
            override fun encode(writer: ReverseProtoWriter, value: IosExt) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.idfv)
            }

            override fun decode(reader: ProtoReader): IosExt {
                // Stays null until tag 1 is read; if tag 1 appears more than once, the last value
                // wins.
                var idfv: String? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> idfv = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return IosExt(
                    idfv = idfv ?: throw missingRequiredFields(idfv, "idfv"),
                    unknownFields = unknownFields
                )
            }

            // Keeps idfv as it is and drops only the retained unknown bytes.
            override fun redact(value: IosExt): IosExt = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<IosExt> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
