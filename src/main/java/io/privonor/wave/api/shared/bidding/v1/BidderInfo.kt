/*
 * Pairs a required name with a required AdvancedBidding value as an immutable Android message and
 * converts it to and from the protobuf wire format. The companion ADAPTER writes tag 1 as a
 * string, delegates tag 2 to AdvancedBidding.ADAPTER and appends unknown fields last. Decode
 * collects both fields into nullable locals and builds the object only after all tags are read,
 * throwing if either is missing. CREATOR serializes through the same adapter for Parcelable.
 */
package io.privonor.wave.api.shared.bidding.v1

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
import io.privonor.wave.api.shared.advanced_bidding.v1.AdvancedBidding
import okio.ByteString

/**
 * Both fields have non-null types, so an instance built in code always carries the two required
 * values; their absence can only show up while decoding.
 */
class BidderInfo(
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
    )
    val name: String,
    @WireField(
        tag = 2,
        adapter = "io.privonor.wave.api.shared.advanced_bidding.v1.AdvancedBidding#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 1,
    )
    val advanced_bidding: AdvancedBidding,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<BidderInfo, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws and is hidden from Kotlin callers; use copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is BidderInfo) return false
        if (unknownFields != other.unknownFields) return false
        if (name != other.name) return false
        if (advanced_bidding != other.advanced_bidding) return false
        return true
    }

    /**
     * Cached in the base class field, with 0 meaning not computed, so a zero result is recomputed
     * each time; advanced_bidding contributes through its own hashCode.
     */
    public override fun hashCode(): Int {
        var result = super.hashCode
        if (result != 0) return result
        result = unknownFields.hashCode()
        result = result * 37 + name.hashCode()
        result = result * 37 + advanced_bidding.hashCode()
        super.hashCode = result
        return result
    }

    /**
     * Both entries are always printed since neither can be null; the name goes through sanitize,
     * while advanced_bidding uses its own toString.
     */
    public override fun toString(): String {
        val result = mutableListOf<String>()
        result += """name=${sanitize(name)}"""
        result += """advanced_bidding=$advanced_bidding"""
        return result.joinToString(prefix = "BidderInfo{", separator = ", ", postfix = "}")
    }

    public fun copy(
        name: String = this.name,
        advanced_bidding: AdvancedBidding = this.advanced_bidding,
        unknownFields: ByteString = this.unknownFields,
    ): BidderInfo = BidderInfo(name, advanced_bidding, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<BidderInfo> = object : ProtoAdapter<BidderInfo>(
            FieldEncoding.LENGTH_DELIMITED, 
            BidderInfo::class, 
            "type.googleapis.com/shared.bidding.v1.BidderInfo", 
            Syntax.PROTO_2, 
            null, 
            "shared/bidding/v1/bidding.proto"
        ) {
            // The nested message is sized with its tag and length prefix by its own adapter; for
            // name = "ab" the string part is one tag byte, one length byte and two content bytes,
            // 4 in all.
            public override fun encodedSize(`value`: BidderInfo): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
                size += AdvancedBidding.ADAPTER.encodedSizeWithTag(2, value.advanced_bidding)
                return size
            }

            public override fun encode(writer: ProtoWriter, `value`: BidderInfo) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
                AdvancedBidding.ADAPTER.encodeWithTag(writer, 2, value.advanced_bidding)
                writer.writeBytes(value.unknownFields)
            }

            // Fields are written last to first so the finished buffer reads tag 1, tag 2, then
            // unknown fields, matching the forward encode.
            public override fun encode(writer: ReverseProtoWriter, `value`: BidderInfo) {
                writer.writeBytes(value.unknownFields)
                AdvancedBidding.ADAPTER.encodeWithTag(writer, 2, value.advanced_bidding)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
            }

            public override fun decode(reader: ProtoReader): BidderInfo {
                var name: String? = null
                var advanced_bidding: AdvancedBidding? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> name = ProtoAdapter.STRING.decode(reader)
                        // If the nested decode throws EnumConstantNotFoundException, that number
                        // is kept as a varint unknown field under tag 2 and advanced_bidding stays
                        // unset, so without another successful tag 2 the required check below
                        // throws.
                        2 -> try {
                            advanced_bidding = AdvancedBidding.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                // A repeated tag keeps its last value, and a missing name or advanced_bidding
                // makes missingRequiredFields throw, so decode never returns a partly filled
                // BidderInfo.
                return BidderInfo(
                    name = name ?: throw missingRequiredFields(name, "name"),
                    advanced_bidding = advanced_bidding ?:
                        throw missingRequiredFields(advanced_bidding, "advanced_bidding"),
                    unknownFields = unknownFields
                )
            }

            // Only unknown fields are removed; name and advanced_bidding are kept unchanged, and
            // advanced_bidding is not redacted in turn.
            public override fun redact(`value`: BidderInfo): BidderInfo = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L

        @JvmField
        public val CREATOR: Parcelable.Creator<BidderInfo> = AndroidMessage.newCreator(ADAPTER)
    }
}
