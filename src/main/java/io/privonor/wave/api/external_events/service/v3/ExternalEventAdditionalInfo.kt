/*
 * Holds a proto2 message that bundles three nested messages, of which ad_info and network_info are
 * required and skad_info is optional, and converts it to and from the wire format through ADAPTER.
 * ADAPTER hands each field to the nested type's own ADAPTER under tags 1 to 3, so sizing, writing,
 * reading and redacting all delegate downward. It keeps unrecognised tags as raw bytes in
 * unknownFields. CREATOR reuses ADAPTER for Parcelable support.
 */
package io.privonor.wave.api.external_events.service.v3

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
import io.privonor.wave.api.shared.external_events.ad_info.v1.AdInfo
import io.privonor.wave.api.shared.external_events.network_info.v1.NetworkInfo
import io.privonor.wave.api.shared.external_events.skad_info.v1.SKAdInfo
import okio.ByteString

/**
 * The tag numbers here must match those used in ADAPTER, and both required fields are non-null, so
 * every instance has ad_info and network_info.
 */
class ExternalEventAdditionalInfo(
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.shared.external_events.ad_info.v1.AdInfo#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
    )
    val ad_info: AdInfo,
    @field:WireField(
        tag = 2,
        adapter = "io.privonor.wave.api.shared.external_events.network_info.v1.NetworkInfo#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 1,
    )
    val network_info: NetworkInfo,
    @field:WireField(
        tag = 3,
        adapter = "io.privonor.wave.api.shared.external_events.skad_info.v1.SKAdInfo#ADAPTER",
        schemaIndex = 2,
    )
    val skad_info: SKAdInfo? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<ExternalEventAdditionalInfo, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ExternalEventAdditionalInfo) return false
        // Unknown bytes count toward equality, and the nested messages are compared with their own
        // equals.
        if (unknownFields != other.unknownFields) return false
        if (ad_info != other.ad_info) return false
        if (network_info != other.network_info) return false
        if (skad_info != other.skad_info) return false
        return true
    }

    override fun hashCode(): Int {
        // The inherited hashCode field caches the result, and 0 marks it as unset, so a genuine
        // hash of 0 is recomputed on each call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + ad_info.hashCode()
            result = result * 37 + network_info.hashCode()
            // A null skad_info adds 0, so an absent value and a value whose hash is 0 contribute
            // the same.
            result = result * 37 + (skad_info?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Any call throws AssertionError; use copy to change fields.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Nested messages print through their own toString, and skad_info appears only when set.
        result += """ad_info=$ad_info"""
        result += """network_info=$network_info"""
        if (skad_info != null) result += """skad_info=$skad_info"""
        return result.joinToString(prefix = "ExternalEventAdditionalInfo{", separator = ", ", postfix = "}")
    }

    /**
     * Arguments default to the current values, so only the named fields change.
     */
    fun copy(
        ad_info: AdInfo = this.ad_info,
        network_info: NetworkInfo = this.network_info,
        skad_info: SKAdInfo? = this.skad_info,
        unknownFields: ByteString = this.unknownFields,
    ): ExternalEventAdditionalInfo =
        ExternalEventAdditionalInfo(ad_info, network_info, skad_info, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ExternalEventAdditionalInfo> = object :
            ProtoAdapter<ExternalEventAdditionalInfo>(
            FieldEncoding.LENGTH_DELIMITED,
            ExternalEventAdditionalInfo::class,
            "type.googleapis.com/external_events.service.v3.ExternalEventAdditionalInfo",
            Syntax.PROTO_2,
            null,
            "external_events/service/v3/service.proto"
        ) {
            override fun encodedSize(value: ExternalEventAdditionalInfo): Int {
                // Each nested message adds its tag key, a length varint and its own encoded size;
                // a null skad_info adds 0.
                var size = value.unknownFields.size
                size += AdInfo.ADAPTER.encodedSizeWithTag(1, value.ad_info)
                size += NetworkInfo.ADAPTER.encodedSizeWithTag(2, value.network_info)
                size += SKAdInfo.ADAPTER.encodedSizeWithTag(3, value.skad_info)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ExternalEventAdditionalInfo) {
                AdInfo.ADAPTER.encodeWithTag(writer, 1, value.ad_info)
                NetworkInfo.ADAPTER.encodeWithTag(writer, 2, value.network_info)
                SKAdInfo.ADAPTER.encodeWithTag(writer, 3, value.skad_info)
                // Unknown bytes follow the known fields and are written raw, since they already
                // contain their keys.
                writer.writeBytes(value.unknownFields)
            }

            // Written back to front, so the finished bytes match the forward encode: tags 1, 2, 3,
            // then unknown bytes.
            override fun encode(writer: ReverseProtoWriter, value: ExternalEventAdditionalInfo) {
                writer.writeBytes(value.unknownFields)
                SKAdInfo.ADAPTER.encodeWithTag(writer, 3, value.skad_info)
                NetworkInfo.ADAPTER.encodeWithTag(writer, 2, value.network_info)
                AdInfo.ADAPTER.encodeWithTag(writer, 1, value.ad_info)
            }

            override fun decode(reader: ProtoReader): ExternalEventAdditionalInfo {
                var ad_info: AdInfo? = null
                var network_info: NetworkInfo? = null
                var skad_info: SKAdInfo? = null
                // Each nested field is read by its own adapter from the length-delimited bytes;
                // other tags are saved as unknown bytes.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> ad_info = AdInfo.ADAPTER.decode(reader)
                        2 -> network_info = NetworkInfo.ADAPTER.decode(reader)
                        3 -> skad_info = SKAdInfo.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ExternalEventAdditionalInfo(
                    ad_info = ad_info ?: throw missingRequiredFields(ad_info, "ad_info"),
                    network_info = network_info ?: throw missingRequiredFields(network_info, "network_info"),
                    skad_info = skad_info,
                    unknownFields = unknownFields
                )
            }

            // Redaction recurses into each nested message with its own adapter. The null-safe let
            // leaves an absent skad_info null, and the unknown bytes are dropped.
            override fun redact(value: ExternalEventAdditionalInfo): ExternalEventAdditionalInfo = value.copy(
                ad_info = AdInfo.ADAPTER.redact(value.ad_info),
                network_info = NetworkInfo.ADAPTER.redact(value.network_info),
                skad_info = value.skad_info?.let(SKAdInfo.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        // Parceling writes and reads the same proto bytes as ADAPTER.
        @JvmField
        val CREATOR: Parcelable.Creator<ExternalEventAdditionalInfo> = newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
