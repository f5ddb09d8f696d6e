/*
 * Holds two optional proto2 booleans, present and autoclick, as an immutable Android message and
 * converts it to and from the protobuf wire format. The companion ADAPTER does all byte work:
 * encode writes tags 1 and 2 and then any unknown fields, and decode rebuilds an instance while
 * keeping unrecognized tags. CREATOR reuses the same adapter for Parcelable, and copy is the way
 * to get a changed instance.
 */
package io.privonor.wave.api.shared.autostore.v1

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
 * A null field means the tag was absent on the wire and is skipped when encoding, so null and
 * false are distinct states.
 */
class Autostore(
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 0,
    )
    val present: Boolean? = null,
    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 1,
    )
    val autoclick: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Autostore, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws and is hidden from Kotlin callers; derive changed instances with copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Autostore) return false
        if (unknownFields != other.unknownFields) return false
        if (present != other.present) return false
        if (autoclick != other.autoclick) return false
        return true
    }

    /**
     * The result is cached in the base class field, with 0 meaning not yet computed, so a hash
     * that happens to be 0 is recomputed on every call. For present=true and autoclick=null the
     * steps give h*37+1231, then that times 37 plus 0, where h is the unknown fields' hash.
     */
    public override fun hashCode(): Int {
        var result = super.hashCode
        if (result != 0) return result
        result = unknownFields.hashCode()
        result = result * 37 + (present?.hashCode() ?: 0)
        result = result * 37 + (autoclick?.hashCode() ?: 0)
        super.hashCode = result
        return result
    }

    /**
     * Null fields are left out, so Autostore(present = true) prints Autostore{present=true} and a
     * message with neither flag prints Autostore{}.
     */
    public override fun toString(): String {
        val result = mutableListOf<String>()
        if (present != null) result += """present=$present"""
        if (autoclick != null) result += """autoclick=$autoclick"""
        return result.joinToString(prefix = "Autostore{", separator = ", ", postfix = "}")
    }

    public fun copy(
        present: Boolean? = this.present,
        autoclick: Boolean? = this.autoclick,
        unknownFields: ByteString = this.unknownFields,
    ): Autostore = Autostore(present, autoclick, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<Autostore> = object : ProtoAdapter<Autostore>(
            FieldEncoding.LENGTH_DELIMITED, 
            Autostore::class, 
            "type.googleapis.com/shared.autostore.v1.Autostore", 
            Syntax.PROTO_2, 
            null, 
            "shared/autostore/v1/autostore.proto"
        ) {
            // A null field adds 0, and each set boolean adds one tag byte and one value byte, so
            // present=true with autoclick=false and no unknown fields comes to 4.
            public override fun encodedSize(`value`: Autostore): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.present)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.autoclick)
                return size
            }

            public override fun encode(writer: ProtoWriter, `value`: Autostore) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.present)
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.autoclick)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills from the end, so unknown fields go first and tag 2 before
            // tag 1, giving the same byte order as the forward encode.
            public override fun encode(writer: ReverseProtoWriter, `value`: Autostore) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.autoclick)
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.present)
            }

            public override fun decode(reader: ProtoReader): Autostore {
                var present: Boolean? = null
                var autoclick: Boolean? = null
                // Tags other than 1 and 2 are copied into the returned unknown bytes; if a tag
                // repeats, the later value overwrites the earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> present = ProtoAdapter.BOOL.decode(reader)
                        2 -> autoclick = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Autostore(
                    present = present,
                    autoclick = autoclick,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown fields are dropped; both flags are kept as they are.
            public override fun redact(`value`: Autostore): Autostore = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L

        @JvmField
        public val CREATOR: Parcelable.Creator<Autostore> = AndroidMessage.newCreator(ADAPTER)
    }
}
