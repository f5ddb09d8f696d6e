/*
 * Describes an SDK build by a hash string, a version string and a 64-bit version_code, encoded as
 * proto2 through the companion ADAPTER. Value semantics (equality, hashing, text form and copying)
 * cover those three fields plus any unknown-field bytes kept from decoding. Bytes go through
 * ADAPTER, and CREATOR makes the type an Android Parcelable by way of that same adapter. All three
 * fields must be present on the wire for decoding to succeed.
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

class SDK(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
    )
    val hash: String,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 1,
    )
    val version: String,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REQUIRED,
        schemaIndex = 2,
    )
    val version_code: Long,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<SDK, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SDK) return false
        // Field order only changes how soon a mismatch returns; equality needs unknownFields and
        // all three fields to match.
        if (unknownFields != other.unknownFields) return false
        if (hash != other.hash) return false
        if (version != other.version) return false
        if (version_code != other.version_code) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            // Example: ((u * 37 + hash) * 37 + version) * 37 + version_code hash, where u is the
            // unknown-field hash and Int overflow just wraps. The total is stored, so later calls
            // skip the work unless it came out 0.
            result = unknownFields.hashCode()
            result = result * 37 + hash.hashCode()
            result = result * 37 + version.hashCode()
            result = result * 37 + version_code.hashCode()
            hashCode = result
        }
        return result
    }

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "hash=${sanitize(hash)}"
        result += "version=${sanitize(version)}"
        // version_code is a number, so it skips sanitize, unlike the two strings.
        result += "version_code=$version_code"
        return result.joinToString(prefix = "SDK{", separator = ", ", postfix = "}")
    }

    fun copy(
        hash: String = this.hash,
        version: String = this.version,
        version_code: Long = this.version_code,
        unknownFields: ByteString = this.unknownFields,
    ): SDK = SDK(hash, version, version_code, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SDK> = object : ProtoAdapter<SDK>(
            FieldEncoding.LENGTH_DELIMITED,
            SDK::class,
            "type.googleapis.com/shared.sdk.v1.SDK",
            Syntax.PROTO_2,
            null,
            "shared/sdk/v1/sdk.proto",
        ) {
            override fun encodedSize(value: SDK): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.hash)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.version)
                // INT64 is a varint, so its size depends on the value. For example, version_code
                // 300 takes 2 bytes plus 1 key byte, while any negative value takes the full 10
                // bytes plus the key.
                size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.version_code)
                return size
            }

            override fun encode(writer: ProtoWriter, value: SDK) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.hash)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.version_code)
                writer.writeBytes(value.unknownFields)
            }

            // Reverse order for the back-to-front writer; the bytes end up as tag 1, 2, 3, then
            // unknown fields, the same as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: SDK) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.version_code)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.hash)
            }

            override fun decode(reader: ProtoReader): SDK {
                var hash: String? = null
                var version: String? = null
                var version_code: Long? = null
                // Tags may arrive in any order; each one fills only its own slot, and a later
                // repeat overwrites an earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> hash = ProtoAdapter.STRING.decode(reader)
                        2 -> version = ProtoAdapter.STRING.decode(reader)
                        3 -> version_code = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The required checks run in argument order, so when several fields are absent the
                // exception names hash first.
                return SDK(
                    hash = hash ?: throw missingRequiredFields(hash, "hash"),
                    version = version ?: throw missingRequiredFields(version, "version"),
                    version_code = version_code ?: throw missingRequiredFields(version_code, "version_code"),
                    unknownFields = unknownFields
                )
            }

            // Redaction clears only the unknown bytes; hash, version and version_code stay
            // visible.
            override fun redact(value: SDK): SDK = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SDK> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
