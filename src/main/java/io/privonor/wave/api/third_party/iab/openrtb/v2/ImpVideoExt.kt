/*
 * Carries two optional unsigned 32-bit integers, rewarded under tag 1 and storekit under tag 2, in
 * a proto2 message that can also travel as an Android Parcelable. ADAPTER decodes those two tags
 * and keeps all other tags as unknown bytes, so they survive a decode and re-encode. Both encode
 * paths put tag 1 before tag 2 and the unknown bytes last. The class is immutable: copy replaces
 * chosen fields, and equals, hashCode and toString cover both fields and the unknown bytes.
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
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

class ImpVideoExt(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        schemaIndex = 0,
    )
    val rewarded: Int? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        schemaIndex = 1,
    )
    val storekit: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<ImpVideoExt, Nothing>(ADAPTER, unknownFields) {
    fun copy(
        rewarded: Int? = this.rewarded,
        storekit: Int? = this.storekit,
        unknownFields: ByteString = this.unknownFields,
    ): ImpVideoExt = ImpVideoExt(rewarded, storekit, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ImpVideoExt) return false
        if (unknownFields != other.unknownFields) return false
        if (rewarded != other.rewarded) return false
        if (storekit != other.storekit) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero marks the cached hash as unset, so it is normally computed once per instance. With
        // rewarded = 1 and storekit null, the result is (h*37 + 1)*37 + 0, where h is the hash of
        // the unknown bytes.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (rewarded?.hashCode() ?: 0)
            result = result * 37 + (storekit?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Only non-null fields are printed. For example, rewarded = 1 alone gives
        // ImpVideoExt{rewarded=1}.
        if (rewarded != null) result += """rewarded=$rewarded"""
        if (storekit != null) result += """storekit=$storekit"""
        return result.joinToString(prefix = "ImpVideoExt{", separator = ", ", postfix = "}")
    }

    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ImpVideoExt> = object : ProtoAdapter<ImpVideoExt>(
            FieldEncoding.LENGTH_DELIMITED, 
            ImpVideoExt::class, 
            "type.googleapis.com/third_party.iab.openrtb.v2.ImpVideoExt", 
            Syntax.PROTO_2, 
            null, 
            "third_party/iab/openrtb/v2/ext.proto"
        ) {
            override fun encodedSize(value: ImpVideoExt): Int {
                var size = value.unknownFields.size
                // Each present field adds one key byte plus its varint, and a null field adds 0.
                // For example, rewarded = 1 costs 2 bytes.
                size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.rewarded)
                size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.storekit)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ImpVideoExt) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.rewarded)
                ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.storekit)
                writer.writeBytes(value.unknownFields)
            }

            // This writer prepends, so storekit is written before rewarded. The final bytes then
            // read tag 1, tag 2, unknown fields, which matches the forward encoder.
            override fun encode(writer: ReverseProtoWriter, value: ImpVideoExt) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.storekit)
                ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.rewarded)
            }

            override fun decode(reader: ProtoReader): ImpVideoExt {
                var rewarded: Int? = null
                var storekit: Int? = null
                // A tag seen twice keeps its last value. Tags other than 1 and 2 are copied as raw
                // bytes into the returned unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> rewarded = ProtoAdapter.UINT32.decode(reader)
                        2 -> storekit = ProtoAdapter.UINT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ImpVideoExt(
                    rewarded = rewarded,
                    storekit = storekit,
                    unknownFields = unknownFields
                )
            }

            // Neither field is treated as sensitive, so both are kept and only the unknown bytes
            // are cleared.
            override fun redact(value: ImpVideoExt): ImpVideoExt = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L

        // The parcel form goes through ADAPTER, so it uses the same bytes as the protobuf
        // encoding, unknown fields included.
        @JvmField
        val CREATOR: Parcelable.Creator<ImpVideoExt> = AndroidMessage.newCreator(ADAPTER)
    }
}
