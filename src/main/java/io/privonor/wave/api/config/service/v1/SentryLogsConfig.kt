/*
 * Holds two repeated settings, a list of LogLevel values and a list of tag strings, as an
 * immutable Android-parcelable Wire message. ADAPTER is its single codec: it sizes, writes in
 * forward or reverse order, reads and redacts instances, and CREATOR reuses it to move instances
 * through a Parcel. Fields and unknownFields are set once at construction, which lets hashCode
 * cache its result. Decoding keeps unrecognised tags, and LogLevel numbers with no constant, in
 * unknownFields, so decoding and then encoding again keeps those bytes.
 */
package io.privonor.wave.api.config.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import io.privonor.wave.api.shared.logs.v1.LogLevel
import okio.ByteString
import kotlin.Deprecated
import kotlin.DeprecationLevel

/**
 * Sentry logging settings: enabled log levels and disabled log tags.
 */
class SentryLogsConfig(
    enabled_log_levels: List<LogLevel> = emptyList(),
    disabled_log_tags: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<SentryLogsConfig, Nothing>(ADAPTER, unknownFields) {
    /**
     * Field number 1; each element is written with the LogLevel adapter, and an empty list writes
     * nothing at all.
     */
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.shared.logs.v1.LogLevel#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 0,
    )
    val enabled_log_levels: List<LogLevel> = immutableCopyOf("enabled_log_levels", enabled_log_levels)

    /**
     * Field number 2; each string is its own length-delimited record, so two tags produce two
     * records keyed with 2.
     */
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        schemaIndex = 1,
    )
    val disabled_log_tags: List<String> = immutableCopyOf("disabled_log_tags", disabled_log_tags)

    /**
     * Unknown fields count toward equality, so two configs with identical lists but different
     * unrecognised bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SentryLogsConfig) return false
        if (unknownFields != other.unknownFields) return false
        if (enabled_log_levels != other.enabled_log_levels) return false
        if (disabled_log_tags != other.disabled_log_tags) return false
        return true
    }

    /**
     * The result is cached in the inherited hashCode field; a computed value of 0 looks the same
     * as "not computed yet", so in that case it is recomputed on every call.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + enabled_log_levels.hashCode()
            result = result * 37 + disabled_log_tags.hashCode()
            hashCode = result
        }
        return result
    }

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Hidden from Kotlin callers; a Java caller gets an AssertionError, so copy is the way to
     * derive a changed instance.
     */
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Empty lists are left out, so a config with both lists empty prints as
        // SentryLogsConfig{}.
        if (enabled_log_levels.isNotEmpty()) result += """enabled_log_levels=$enabled_log_levels"""
        if (disabled_log_tags.isNotEmpty()) result += """disabled_log_tags=${sanitize(disabled_log_tags)}"""
        return result.joinToString(prefix = "SentryLogsConfig{", separator = ", ", postfix = "}")
    }

    fun copy(
        enabled_log_levels: List<LogLevel> = this.enabled_log_levels,
        disabled_log_tags: List<String> = this.disabled_log_tags,
        unknownFields: ByteString = this.unknownFields
    ): SentryLogsConfig = SentryLogsConfig(enabled_log_levels, disabled_log_tags, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SentryLogsConfig> =
            object : ProtoAdapter<SentryLogsConfig>(
                FieldEncoding.LENGTH_DELIMITED,
                SentryLogsConfig::class,
                "type.googleapis.com/config.service.v1.SentryLogsConfig",
                Syntax.PROTO_2,
                null,
                "config/service/v1/service.proto"
            ) {
                // Adds the unknown bytes to one tagged record per element; for example, a single
                // tag "ab" adds 1 key byte, 1 length byte and 2 data bytes, 4 in total.
                override fun encodedSize(value: SentryLogsConfig): Int {
                    var size = value.unknownFields.size
                    size += LogLevel.ADAPTER.asRepeated().encodedSizeWithTag(1, value.enabled_log_levels)
                    size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.disabled_log_tags)
                    return size
                }

                override fun encode(writer: ProtoWriter, value: SentryLogsConfig) {
                    LogLevel.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.enabled_log_levels)
                    ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.disabled_log_tags)
                    writer.writeBytes(value.unknownFields)
                }

                // The reverse writer fills its buffer from the end, so writing unknown fields
                // first and field 1 last gives the same byte order as the forward encode.
                override fun encode(writer: ReverseProtoWriter, value: SentryLogsConfig) {
                    writer.writeBytes(value.unknownFields)
                    ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.disabled_log_tags)
                    LogLevel.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.enabled_log_levels)
                }

                override fun decode(reader: ProtoReader): SentryLogsConfig {
                    val enabled_log_levels = mutableListOf<LogLevel>()
                    val disabled_log_tags = mutableListOf<String>()
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            // A number with no LogLevel constant raises
                            // EnumConstantNotFoundException; the raw value is kept as a varint
                            // unknown field under tag 1 instead of failing the whole decode.
                            1 -> try {
                                LogLevel.ADAPTER.tryDecode(reader, enabled_log_levels)
                            } catch (e: EnumConstantNotFoundException) {
                                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                            }

                            // Strings are appended in input order, and duplicates are kept.
                            2 -> disabled_log_tags.add(ProtoAdapter.STRING.decode(reader))
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return SentryLogsConfig(
                        enabled_log_levels = enabled_log_levels,
                        disabled_log_tags = disabled_log_tags,
                        unknownFields = unknownFields
                    )
                }

                // Only unknownFields is cleared; both lists pass through redaction unchanged.
                override fun redact(value: SentryLogsConfig): SentryLogsConfig = value.copy(
                    unknownFields = ByteString.EMPTY
                )
            }

        @JvmField
        val CREATOR: Parcelable.Creator<SentryLogsConfig> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
