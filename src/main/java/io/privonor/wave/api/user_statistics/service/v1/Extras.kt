/*
 * Models a proto2 message with one optional nested DailyOpenEvent at tag 1 and keeps any
 * unrecognized fields as raw bytes in unknownFields. The companion ADAPTER sizes, encodes, decodes
 * and redacts instances. CREATOR is built from that same adapter to give Parcelable support.
 * Instances are immutable, so variants are made with copy. hashCode caches its result in the
 * inherited hashCode field.
 */
package io.privonor.wave.api.user_statistics.service.v1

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
import okio.ByteString

class Extras(
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.user_statistics.service.v1.DailyOpenEvent#ADAPTER",
        schemaIndex = 0
    )
    val daily_open: DailyOpenEvent? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<Extras, Nothing>(ADAPTER, unknownFields) {

    /**
     * Each argument defaults to the current value. Passing ByteString.EMPTY for unknownFields
     * drops the retained unrecognized bytes, which is how redact uses it.
     */
    fun copy(
        daily_open: DailyOpenEvent? = this.daily_open,
        unknownFields: ByteString = this.unknownFields
    ): Extras = Extras(daily_open, unknownFields)

    @Deprecated("Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Extras) return false
        // Unknown bytes take part in equality, so two messages with equal daily_open but different
        // unrecognized fields are not equal.
        if (unknownFields != other.unknownFields) return false
        if (daily_open != other.daily_open) return false
        return true
    }

    override fun hashCode(): Int {
        // A value of 0 means the hash has not been computed yet. A message whose real hash is 0
        // recomputes it on every call, but still returns the right value.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (daily_open?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // A null field is left out, so an empty message prints as "Extras{}".
        if (daily_open != null) result += """daily_open=$daily_open"""
        return result.joinToString(
            prefix = "Extras{",
            separator = ", ",
            postfix = "}"
        )
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<Extras> = object : ProtoAdapter<Extras>(
            FieldEncoding.LENGTH_DELIMITED,
            Extras::class,
            "type.googleapis.com/user_statistics.service.v1.Extras",
            Syntax.PROTO_2,
            null,
            "user_statistics/service/v1/service.proto"
        ) {
            override fun encodedSize(value: Extras): Int {
                var size = value.unknownFields.size
                // A null daily_open adds nothing, so an empty message's size is just its unknown
                // byte count.
                size += DailyOpenEvent.ADAPTER.encodedSizeWithTag(1, value.daily_open)
                return size
            }

            override fun encode(writer: ProtoWriter, value: Extras) {
                DailyOpenEvent.ADAPTER.encodeWithTag(writer, 1, value.daily_open)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills from the end, so writing the unknown bytes first places
            // them after field 1, the same order the forward encode produces.
            override fun encode(writer: ReverseProtoWriter, value: Extras) {
                writer.writeBytes(value.unknownFields)
                DailyOpenEvent.ADAPTER.encodeWithTag(writer, 1, value.daily_open)
            }

            override fun decode(reader: ProtoReader): Extras {
                var daily_open: DailyOpenEvent? = null
                // Tags other than 1 are read with readUnknownField, and forEachTag returns those
                // bytes. If tag 1 appears more than once, the last value read wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> daily_open = DailyOpenEvent.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Extras(
                    daily_open = daily_open,
                    unknownFields = unknownFields
                )
            }

            // Redaction drops all unknown fields and redacts the nested event recursively. A null
            // event stays null.
            override fun redact(value: Extras): Extras = value.copy(
                daily_open = value.daily_open?.let(DailyOpenEvent.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Extras> = AndroidMessage.newCreator(ADAPTER)
    }
}
