/*
 * Wraps one optional unsigned 32-bit consent field as an immutable, Android-parcelable proto2
 * message handled by the Wire library. The companion ADAPTER sizes, encodes, decodes and redacts
 * it, and CREATOR reuses that adapter so a parcel holds the same protobuf bytes. Decoding keeps
 * any tag other than 1 as raw unknownFields. These are written back after consent and take part in
 * equals, hashCode and copy. A missing consent decodes to null and does not take DEFAULT_CONSENT.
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
 * A null consent means tag 1 was absent and is not encoded. Wire values above 2147483647 come back
 * as negative Ints.
 */
class UserExtFlag(
    @field:WireField(1, adapter = "com.squareup.wire.ProtoAdapter#UINT32", schemaIndex = 0)
    val consent: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<UserExtFlag, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UserExtFlag) return false
        // Unknown bytes are compared first, so equal consent values alone do not make two messages
        // equal.
        if (unknownFields != other.unknownFields) return false
        if (consent != other.consent) return false
        return true
    }

    override fun hashCode(): Int {
        // Cached in the base class field. A computed result of 0 looks the same as not computed
        // yet, so it is recomputed on each call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + this.consent.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (consent != null) result += """consent=$consent"""
        // Gives UserExtFlag{consent=1} when consent is 1 and UserExtFlag{} when it is null.
        return result.joinToString(
            ", ", "UserExtFlag{", "}"
        )
    }

    fun copy(
        consent: Int? = this.consent,
        unknownFields: ByteString = this.unknownFields
    ): UserExtFlag = UserExtFlag(consent, unknownFields)

    companion object {
        private const val serialVersionUID: Long = 0

        const val DEFAULT_CONSENT: Int = 0

        @JvmField
        val ADAPTER: ProtoAdapter<UserExtFlag> = object : ProtoAdapter<UserExtFlag>(FieldEncoding.LENGTH_DELIMITED,
            UserExtFlag::class,
            "type.googleapis.com/third_party.iab.openrtb.v2.UserExtFlag", Syntax.PROTO_2, null,
            "third_party/iab/openrtb/v2/ext.proto") {
            override fun encodedSize(value: UserExtFlag): Int {
                var size = value.unknownFields.size
                // A null consent adds nothing, so a message with no consent and no unknown bytes
                // sizes to 0.
                size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.consent)
                return size
            }

            override fun encode(writer: ProtoWriter, value: UserExtFlag) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.consent)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer prepends, so unknown bytes go in first and end up after consent,
            // as in the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: UserExtFlag) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.consent)
            }

            override fun decode(reader: ProtoReader): UserExtFlag {
                var consent: Int? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 1 repeats, the last value wins.
                        1 -> consent = ProtoAdapter.UINT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return UserExtFlag(
                    consent = consent,
                    unknownFields = unknownFields
                )
            }

            // Keeps consent and drops only the unknown bytes.
            override fun redact(value: UserExtFlag): UserExtFlag = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<UserExtFlag> = AndroidMessage.newCreator(ADAPTER)
    }
}
