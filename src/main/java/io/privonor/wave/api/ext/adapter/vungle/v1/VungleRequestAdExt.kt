/*
 * Holds a proto2 message with four string fields and converts it to and from the protobuf wire
 * format through the ADAPTER object in its companion. Only bid_token is required. ADAPTER sizes,
 * writes and reads the fields by tags 1 to 4. Any tags it does not recognise are kept as raw bytes
 * in unknownFields, so they are written back out unchanged. equals, hashCode, toString and copy
 * all cover the same four fields plus unknownFields, and CREATOR reuses ADAPTER, so parcelling
 * goes through the same byte encoding.
 */
package io.privonor.wave.api.ext.adapter.vungle.v1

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

/**
 * Instances are immutable, and the tag numbers in these WireField annotations must match the ones
 * ADAPTER writes and dispatches on when decoding.
 */
class VungleRequestAdExt(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0,
    )
    val app_id: String? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1,
    )
    val placement_reference_id: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 2,
    )
    val bid_token: String,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 3,
    )
    val publisher_account_id: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<VungleRequestAdExt, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is VungleRequestAdExt) return false
        // Unknown field bytes take part in equality, so two messages with identical known fields
        // are unequal if only one of them carried extra tags.
        if (unknownFields != other.unknownFields) return false
        if (app_id != other.app_id) return false
        if (placement_reference_id != other.placement_reference_id) return false
        if (bid_token != other.bid_token) return false
        if (publisher_account_id != other.publisher_account_id) return false
        return true
    }

    override fun hashCode(): Int {
        // hashCode is an inherited field used as a cache, where 0 means not yet computed, so a
        // result that really is 0 is recomputed on every call; caching holds only because every
        // field is a val.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies the running value by 37 and adds the next field's hash, with 0
            // for a null optional, so the order of fields changes the result.
            result = result * 37 + (app_id?.hashCode() ?: 0)
            result = result * 37 + (placement_reference_id?.hashCode() ?: 0)
            result = result * 37 + bid_token.hashCode()
            result = result * 37 + (publisher_account_id?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Hidden from Kotlin callers, and any call throws AssertionError, so changed instances must be
     * made with copy.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Optional fields that are null are left out and every value passes through sanitize;
        // bid_token is required, so it is always printed.
        if (app_id != null) result += """app_id=${sanitize(app_id)}"""
        if (placement_reference_id != null) result += """placement_reference_id=${sanitize(placement_reference_id)}"""
        result += """bid_token=${sanitize(bid_token)}"""
        if (publisher_account_id != null) result += """publisher_account_id=${sanitize(publisher_account_id)}"""
        return result.joinToString(prefix = "VungleRequestAdExt{", separator = ", ", postfix = "}")
    }

    /**
     * Every argument defaults to the current value, so copy(bid_token = t) keeps the other three
     * fields and the unknown bytes as they are.
     */
    fun copy(
        app_id: String? = this.app_id,
        placement_reference_id: String? = this.placement_reference_id,
        bid_token: String = this.bid_token,
        publisher_account_id: String? = this.publisher_account_id,
        unknownFields: ByteString = this.unknownFields,
    ): VungleRequestAdExt = VungleRequestAdExt(app_id, placement_reference_id, bid_token, publisher_account_id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<VungleRequestAdExt> = object : ProtoAdapter<VungleRequestAdExt>(
            FieldEncoding.LENGTH_DELIMITED,
            VungleRequestAdExt::class,
            "type.googleapis.com/ext.adapter.vungle.v1.VungleRequestAdExt",
            Syntax.PROTO_2,
            null,
            "ext/adapter/vungle/v1/ext.proto"
        ) {
            // encodedSizeWithTag gives 0 for a null value; for a string it counts the tag key, the
            // length varint and the UTF-8 bytes, so a message holding only bid_token = "xyz" is 1
            // + 1 + 3 = 5 bytes.
            override fun encodedSize(value: VungleRequestAdExt): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.placement_reference_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.bid_token)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.publisher_account_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: VungleRequestAdExt) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.placement_reference_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.bid_token)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.publisher_account_id)
                // Unknown bytes already hold their own tag keys, so they are appended raw after
                // the known fields.
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so writing unknown bytes first and
            // tags 4 down to 1 yields the same layout as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: VungleRequestAdExt) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.publisher_account_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.bid_token)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.placement_reference_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id)
            }

            override fun decode(reader: ProtoReader): VungleRequestAdExt {
                var app_id: String? = null
                var placement_reference_id: String? = null
                var bid_token: String? = null
                var publisher_account_id: String? = null
                // forEachTag reads fields until the message ends and returns the bytes collected
                // by readUnknownField; a tag seen twice keeps its last value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> app_id = ProtoAdapter.STRING.decode(reader)
                        2 -> placement_reference_id = ProtoAdapter.STRING.decode(reader)
                        3 -> bid_token = ProtoAdapter.STRING.decode(reader)
                        4 -> publisher_account_id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return VungleRequestAdExt(
                    app_id = app_id,
                    placement_reference_id = placement_reference_id,
                    bid_token = bid_token ?: throw missingRequiredFields(bid_token, "bid_token"),
                    publisher_account_id = publisher_account_id,
                    unknownFields = unknownFields
                )
            }

            // No field is marked for redaction, so redacting only drops the unknown bytes.
            override fun redact(value: VungleRequestAdExt): VungleRequestAdExt = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        // Parcels carry the same proto bytes that ADAPTER produces.
        @JvmField
        val CREATOR: Parcelable.Creator<VungleRequestAdExt> = newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
