/*
 * Wraps a single required string id as a proto2 message, whose bytes are written and read by the
 * companion ADAPTER. The same adapter backs the Parcelable CREATOR. Any other tags found while
 * decoding are kept in unknownFields, which then take part in equality, hashing and re-encoding.
 */
package io.privonor.wave.api.shared.sdk.v1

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

class Session(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
    )
    val id: String,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Session, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        // Checks identity first, then unknown bytes, then id.
        if (other === this) return true
        if (other !is Session) return false
        if (unknownFields != other.unknownFields) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            // Example: the hash is unknownFields.hashCode() * 37 + id.hashCode(), cached in the
            // inherited field unless it equals 0.
            result = unknownFields.hashCode()
            result = result * 37 + id.hashCode()
            hashCode = result
        }
        return result
    }

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws AssertionError; copy takes the place of builder use.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "id=${sanitize(id)}"
        return result.joinToString(prefix = "Session{", separator = ", ", postfix = "}")
    }

    /**
     * Passing only id keeps the existing unknownFields, so the copy still re-emits tags this class
     * does not read.
     */
    fun copy(id: String = this.id, unknownFields: ByteString = this.unknownFields): Session =
        Session(id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Session> = object : ProtoAdapter<Session>(
            FieldEncoding.LENGTH_DELIMITED,
            Session::class,
            "type.googleapis.com/shared.sdk.v1.Session",
            Syntax.PROTO_2,
            null,
            "shared/sdk/v1/sdk.proto",
        ) {
            // Example: id abc costs 1 key byte, 1 length byte and 3 data bytes, so 5 plus unknown
            // bytes. An empty id still costs 2, since the required field is always written.
            override fun encodedSize(value: Session): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: Session) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                // Unknown bytes follow the id, so re-encoding a decoded Session puts any foreign
                // tags after tag 1, wherever they first stood.
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: Session) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
            }

            // A message with no tag 1, including empty input, throws rather than yielding an empty
            // id.
            override fun decode(reader: ProtoReader): Session {
                var id: String? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Session(
                    id = id ?: throw missingRequiredFields(id, "id"),
                    unknownFields = unknownFields
                )
            }

            // Keeps id and drops only the unknown bytes.
            override fun redact(value: Session): Session = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Session> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
