/*
 * DeviceExt is an immutable proto2 message for Wire that holds optional Android and iOS
 * extensions, a tracking-authorization status, two strings and nested device info. Its companion
 * ADAPTER does the work: it sizes, encodes in forward and reverse order, decodes and redacts,
 * while CREATOR reuses ADAPTER so the message can travel through an Android Parcel. Unknown tags
 * and unrecognized enum numbers are kept as raw bytes in unknownFields and written back on encode.
 * The hash code is computed once and cached.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Each property is optional and defaults to null, and a null property is left out of the encoded
 * bytes. The tag numbers in WireField must match those used by ADAPTER's encode, decode and
 * encodedSize.
 */
class DeviceExt(
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.AndroidExt#ADAPTER",
        schemaIndex = 0,
    )
    val android: AndroidExt? = null,
    @field:WireField(
        tag = 2,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.IosExt#ADAPTER",
        schemaIndex = 1,
    )
    val ios: IosExt? = null,
    @field:WireField(
        tag = 3,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceExt${'$'}Atts#ADAPTER",
        schemaIndex = 2,
    )
    val atts: Atts? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 3,
    )
    val ifv: String? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 4,
    )
    val sanitized_carrier: String? = null,
    @field:WireField(
        tag = 6,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceInfo#ADAPTER",
        schemaIndex = 5,
    )
    val device_info: DeviceInfo? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<DeviceExt, Nothing>(ADAPTER, unknownFields) {

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Builders are not available, so in Kotlin a changed instance is made with copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DeviceExt) return false
        // unknownFields takes part in equality, so two messages with the same known fields but
        // different preserved raw bytes are not equal.
        return unknownFields == other.unknownFields &&
            android == other.android && ios == other.ios && atts == other.atts &&
            ifv == other.ifv && sanitized_carrier == other.sanitized_carrier && device_info == other.device_info
    }

    override fun hashCode(): Int {
        // A cached value of 0 means the hash has not been computed yet, so a message whose hash
        // really works out to 0 is recomputed on every call. Each step multiplies by 37 and adds
        // the next field's hash, with 0 for a null field: with hash u for unknownFields and only
        // atts set to hash a, the result is ((u*37+0)*37+a)*37*37*37.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (android?.hashCode() ?: 0)
            result = result * 37 + (ios?.hashCode() ?: 0)
            result = result * 37 + (atts?.hashCode() ?: 0)
            result = result * 37 + (ifv?.hashCode() ?: 0)
            result = result * 37 + (sanitized_carrier?.hashCode() ?: 0)
            result = result * 37 + (device_info?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (android != null) result += """android=$android"""
        if (ios != null) result += """ios=$ios"""
        if (atts != null) result += """atts=$atts"""
        // String fields go through Wire's sanitize before printing, while nested messages and the
        // enum print through their own toString.
        if (ifv != null) result += """ifv=${sanitize(ifv)}"""
        if (sanitized_carrier != null) result += """sanitized_carrier=${sanitize(sanitized_carrier)}"""
        if (device_info != null) result += """device_info=$device_info"""
        // If every field is null, this yields just "DeviceExt{}".
        return result.joinToString(prefix = "DeviceExt{", separator = ", ", postfix = "}")
    }

    /**
     * Any argument that is left out keeps the current value, including unknownFields, so preserved
     * raw bytes carry over into the copy.
     */
    fun copy(
        android: AndroidExt? = this.android,
        ios: IosExt? = this.ios,
        atts: Atts? = this.atts,
        ifv: String? = this.ifv,
        sanitized_carrier: String? = this.sanitized_carrier,
        device_info: DeviceInfo? = this.device_info,
        unknownFields: ByteString = this.unknownFields,
    ): DeviceExt = DeviceExt(android, ios, atts, ifv, sanitized_carrier, device_info, unknownFields)

    /**
     * Atts passes NOT_DETERMINED (0) as the EnumAdapter identity value, while the top-level enums
     * in this package pass null.
     */
    enum class Atts(override val value: Int) : WireEnum {
        NOT_DETERMINED(0),
        RESTRICTED(1),
        DENIED(2),
        AUTHORIZED(3),
        ;

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<Atts> = object : EnumAdapter<Atts>(
                Atts::class,
                Syntax.PROTO_2,
                NOT_DETERMINED
            ) {
                override fun fromValue(value: Int): Atts? = Atts.fromValue(value)
            }

            @JvmStatic
            fun fromValue(value: Int): Atts? = when (value) {
                0 -> NOT_DETERMINED
                1 -> RESTRICTED
                2 -> DENIED
                3 -> AUTHORIZED
                else -> null
            }
        }
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DeviceExt> = object : ProtoAdapter<DeviceExt>(
            FieldEncoding.LENGTH_DELIMITED,
            DeviceExt::class,
            "type.googleapis.com/third_party.iab.openrtb.v2.DeviceExt",
            Syntax.PROTO_2,
            null,
            "third_party/iab/openrtb/v2/ext.proto"
        ) {
            override fun encodedSize(value: DeviceExt): Int {
                // The size starts with the raw byte count of unknownFields. encodedSizeWithTag
                // adds nothing for a null field, so this total must stay in step with what encode
                // writes.
                var size = value.unknownFields.size
                size += AndroidExt.ADAPTER.encodedSizeWithTag(1, value.android)
                size += IosExt.ADAPTER.encodedSizeWithTag(2, value.ios)
                size += Atts.ADAPTER.encodedSizeWithTag(3, value.atts)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.ifv)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.sanitized_carrier)
                size += DeviceInfo.ADAPTER.encodedSizeWithTag(6, value.device_info)
                return size
            }

            // Known fields are written in ascending tag order, and the preserved unknown bytes
            // follow them.
            override fun encode(writer: ProtoWriter, value: DeviceExt) {
                AndroidExt.ADAPTER.encodeWithTag(writer, 1, value.android)
                IosExt.ADAPTER.encodeWithTag(writer, 2, value.ios)
                Atts.ADAPTER.encodeWithTag(writer, 3, value.atts)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ifv)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.sanitized_carrier)
                DeviceInfo.ADAPTER.encodeWithTag(writer, 6, value.device_info)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end toward the front, so writing the
            // fields in the opposite order yields the same byte layout as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: DeviceExt) {
                writer.writeBytes(value.unknownFields)
                DeviceInfo.ADAPTER.encodeWithTag(writer, 6, value.device_info)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.sanitized_carrier)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ifv)
                Atts.ADAPTER.encodeWithTag(writer, 3, value.atts)
                IosExt.ADAPTER.encodeWithTag(writer, 2, value.ios)
                AndroidExt.ADAPTER.encodeWithTag(writer, 1, value.android)
            }

            override fun decode(reader: ProtoReader): DeviceExt {
                var android: AndroidExt? = null
                var ios: IosExt? = null
                var atts: Atts? = null
                var ifv: String? = null
                var sanitizedCarrier: String? = null
                var deviceInfo: DeviceInfo? = null
                // forEachTag reads tags until the message ends and returns the bytes collected by
                // addUnknownField and readUnknownField. If a tag appears twice, each case just
                // assigns, so the last value read wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> android = AndroidExt.ADAPTER.decode(reader)
                        2 -> ios = IosExt.ADAPTER.decode(reader)
                        3 -> try {
                            atts = Atts.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            // An unrecognized number, such as 7 for atts, leaves atts null. It is
                            // stored as an unknown varint field so that a later encode writes it
                            // back.
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        4 -> ifv = ProtoAdapter.STRING.decode(reader)
                        5 -> sanitizedCarrier = ProtoAdapter.STRING.decode(reader)
                        6 -> deviceInfo = DeviceInfo.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DeviceExt(
                    android = android,
                    ios = ios,
                    atts = atts,
                    ifv = ifv,
                    sanitized_carrier = sanitizedCarrier,
                    device_info = deviceInfo,
                    unknownFields = unknownFields
                )
            }

            // Nested messages are redacted through their own adapters and unknownFields is
            // cleared. atts, ifv and sanitized_carrier pass through unchanged.
            override fun redact(value: DeviceExt): DeviceExt = value.copy(
                android = value.android?.let(AndroidExt.ADAPTER::redact),
                ios = value.ios?.let(IosExt.ADAPTER::redact),
                device_info = value.device_info?.let(DeviceInfo.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L

        /**
         * Parceling relies on ADAPTER's encoding, so any change to the tags affects parcels as
         * well.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceExt> = AndroidMessage.newCreator(ADAPTER)
    }
}
