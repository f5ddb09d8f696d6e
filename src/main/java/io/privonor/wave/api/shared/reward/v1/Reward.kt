/*
 * Holds a reward as a float amount and a currency string, and carries its proto2 encoding in the
 * companion ADAPTER. Both encoding and decoding run through ADAPTER, and the Parcelable CREATOR
 * reuses that same adapter. Bytes for tags this class does not read are kept in unknownFields, so
 * they survive a decode and re-encode. Both fields are required, and decode rejects input that
 * lacks either one.
 */
package io.privonor.wave.api.shared.reward.v1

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

class Reward(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
    )
    val amount: Float,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 1,
    )
    val currency: String,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Reward, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Reward) return false
        // Unknown-field bytes count toward equality, so two rewards with the same amount and
        // currency but different unread tags are not equal.
        if (unknownFields != other.unknownFields) return false
        if (amount != other.amount) return false
        if (currency != other.currency) return false
        return true
    }

    /**
     * The result is cached in the inherited hashCode field, where 0 means not yet computed, so a
     * value that really hashes to 0 is recomputed on every call.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + amount.hashCode()
            result = result * 37 + currency.hashCode()
            hashCode = result
        }
        return result
    }

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Hidden from Kotlin callers and always throws; copy is the way to derive a changed instance.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "amount=$amount"
        result += "currency=${sanitize(currency)}"
        return result.joinToString(prefix = "Reward{", separator = ", ", postfix = "}")
    }

    fun copy(
        amount: Float = this.amount,
        currency: String = this.currency,
        unknownFields: ByteString = this.unknownFields,
    ): Reward = Reward(amount, currency, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Reward> = object : ProtoAdapter<Reward>(
            FieldEncoding.LENGTH_DELIMITED,
            Reward::class,
            "type.googleapis.com/shared.reward.v1.Reward",
            Syntax.PROTO_2,
            null,
            "shared/reward/v1/reward.proto",
        ) {
            // Required fields are always counted, with no skipping of default values. For example,
            // amount 1.5 and currency USD give 5 bytes for tag 1 (one key byte plus a fixed 4-byte
            // float) and 5 bytes for tag 2 (key, length byte, three chars), so 10 plus any unknown
            // bytes.
            override fun encodedSize(value: Reward): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.amount)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.currency)
                return size
            }

            override fun encode(writer: ProtoWriter, value: Reward) {
                ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.amount)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.currency)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so calls run opposite to the
            // forward encode. That way the bytes still come out as tag 1, tag 2, then unknown
            // fields.
            override fun encode(writer: ReverseProtoWriter, value: Reward) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.currency)
                ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.amount)
            }

            override fun decode(reader: ProtoReader): Reward {
                var amount: Float? = null
                var currency: String? = null
                // forEachTag reads to the end of the message and returns the bytes gathered by
                // readUnknownField; a tag seen twice keeps its last value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> amount = ProtoAdapter.FLOAT.decode(reader)
                        2 -> currency = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // A missing required field throws here instead of falling back to a default.
                return Reward(
                    amount = amount ?: throw missingRequiredFields(amount, "amount"),
                    currency = currency ?: throw missingRequiredFields(currency, "currency"),
                    unknownFields = unknownFields
                )
            }

            // Only unknown fields are dropped; amount and currency stay as they are.
            override fun redact(value: Reward): Reward = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Reward> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
