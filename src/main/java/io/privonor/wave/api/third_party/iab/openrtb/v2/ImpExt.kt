/*
 * Holds an optional SKAdNetworkRequest under tag 1 of a proto2 message and converts it between
 * bytes, Android parcels and Kotlin objects. The companion ADAPTER does the work: decode reads tag
 * 1 and keeps every other tag as unknown bytes, both encode paths write the field and then those
 * bytes, and CREATOR builds parcels through the same adapter. Instances are immutable. copy makes
 * changed versions, and equals, hashCode and toString cover the field together with the unknown
 * bytes.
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

class ImpExt(
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.SKAdNetworkRequest#ADAPTER",
        schemaIndex = 0,
    )
    val skadn: SKAdNetworkRequest? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<ImpExt, Nothing>(ADAPTER, unknownFields) {
    fun copy(skadn: SKAdNetworkRequest? = this.skadn, unknownFields: ByteString =
            this.unknownFields): ImpExt = ImpExt(skadn, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ImpExt) return false
        // Unknown bytes count toward equality, so two messages with the same skadn but different
        // unrecognized tags are not equal.
        if (unknownFields != other.unknownFields) return false
        if (skadn != other.skadn) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in super.hashCode, and zero means it is not yet computed. A message
        // whose hash really is zero is therefore recomputed on each call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (skadn?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // A null field is left out, so an empty message prints as ImpExt{}.
        if (skadn != null) result += """skadn=$skadn"""
        return result.joinToString(prefix = "ImpExt{", separator = ", ", postfix = "}")
    }

    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ImpExt> = object : ProtoAdapter<ImpExt>(
            FieldEncoding.LENGTH_DELIMITED, 
            ImpExt::class, 
            "type.googleapis.com/third_party.iab.openrtb.v2.ImpExt", 
            Syntax.PROTO_2, 
            null, 
            "third_party/iab/openrtb/v2/ext.proto"
        ) {
            override fun encodedSize(value: ImpExt): Int {
                var size = value.unknownFields.size
                // encodedSizeWithTag gives 0 for a null skadn, so an absent field adds no bytes.
                size += SKAdNetworkRequest.ADAPTER.encodedSizeWithTag(1, value.skadn)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ImpExt) {
                SKAdNetworkRequest.ADAPTER.encodeWithTag(writer, 1, value.skadn)
                writer.writeBytes(value.unknownFields)
            }

            // This writer fills its buffer from the end, so the steps run in reverse: unknown
            // bytes first, then tag 1. The output still has tag 1 ahead of the unknown bytes, the
            // same as the forward encoder.
            override fun encode(writer: ReverseProtoWriter, value: ImpExt) {
                writer.writeBytes(value.unknownFields)
                SKAdNetworkRequest.ADAPTER.encodeWithTag(writer, 1, value.skadn)
            }

            override fun decode(reader: ProtoReader): ImpExt {
                var skadn: SKAdNetworkRequest? = null
                // forEachTag reads to the end of the message and returns the bytes gathered by
                // readUnknownField. If tag 1 appears twice, the last decoded value wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> skadn = SKAdNetworkRequest.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ImpExt(
                    skadn = skadn,
                    unknownFields = unknownFields
                )
            }

            // Redaction recurses into skadn through that type's own adapter and drops the unknown
            // bytes, because they may hold fields this code cannot inspect.
            override fun redact(value: ImpExt): ImpExt = value.copy(
                skadn = value.skadn?.let(SKAdNetworkRequest.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L

        // Parcels are written and read through ADAPTER, so the parcel form matches the protobuf
        // encoding.
        @JvmField
        val CREATOR: Parcelable.Creator<ImpExt> = AndroidMessage.newCreator(ADAPTER)
    }
}
