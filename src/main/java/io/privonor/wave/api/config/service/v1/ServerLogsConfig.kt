/*
 * Holds server logging settings as an immutable Android-parcelable Wire message: a required on/off
 * flag, a list of disabled LogLevel values and a list of disabled tag strings. ADAPTER sizes,
 * writes, reads and redacts instances, and CREATOR relies on it for Parcel transport. Decoding
 * fails when the flag is absent from the input, while either list may be empty. Unrecognised tags
 * and LogLevel numbers with no constant are kept in unknownFields, so they survive a decode
 * followed by an encode. Because every value is fixed at construction, hashCode can cache its
 * result.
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
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import io.privonor.wave.api.shared.logs.v1.LogLevel
import okio.ByteString
import kotlin.Deprecated
import kotlin.DeprecationLevel

/**
 * Server logging settings: on/off switch, disabled log levels and disabled log tags.
 */
class ServerLogsConfig(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
    )
    val enabled: Boolean,
    disabled_log_levels: List<LogLevel> = emptyList(),
    disabled_log_tags: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ServerLogsConfig, Nothing>(ADAPTER, unknownFields) {
    /**
     * Field number 2; each element is written through the LogLevel adapter, and an empty list adds
     * no bytes.
     */
    @field:WireField(
        tag = 2,
        adapter = "io.privonor.wave.api.shared.logs.v1.LogLevel#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 1,
    )
    val disabled_log_levels: List<LogLevel> = immutableCopyOf("disabled_log_levels", disabled_log_levels)

    /**
     * Field number 3; each string becomes its own length-delimited record with key 3.
     */
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        schemaIndex = 2,
    )
    val disabled_log_tags: List<String> = immutableCopyOf("disabled_log_tags", disabled_log_tags)

    /**
     * Unknown fields take part in equality alongside the flag and both lists, so identical
     * settings with different unrecognised bytes compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ServerLogsConfig) return false
        if (unknownFields != other.unknownFields) return false
        if (enabled != other.enabled) return false
        if (disabled_log_levels != other.disabled_log_levels) return false
        if (disabled_log_tags != other.disabled_log_tags) return false
        return true
    }

    /**
     * The result is cached in the inherited hashCode field; a computed value of 0 cannot be told
     * apart from "not computed", so it is then recomputed on each call.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // On the JVM a Boolean hashes to 1231 for true and 1237 for false, and each step
            // multiplies the running value by 37 before adding the next field.
            result = result * 37 + enabled.hashCode()
            result = result * 37 + disabled_log_levels.hashCode()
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
     * Hidden from Kotlin; a Java caller gets an AssertionError, and copy is the way to derive a
     * changed instance.
     */
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The flag is printed unconditionally, so a config with empty lists prints as
        // ServerLogsConfig{enabled=false} or ServerLogsConfig{enabled=true}.
        result += """enabled=$enabled"""
        if (disabled_log_levels.isNotEmpty()) result += """disabled_log_levels=$disabled_log_levels"""
        if (disabled_log_tags.isNotEmpty()) result += """disabled_log_tags=${sanitize(disabled_log_tags)}"""
        return result.joinToString(prefix = "ServerLogsConfig{", separator = ", ", postfix = "}")
    }

    fun copy(
        enabled: Boolean = this.enabled,
        disabled_log_levels: List<LogLevel> = this.disabled_log_levels,
        disabled_log_tags: List<String> = this.disabled_log_tags,
        unknownFields: ByteString = this.unknownFields
    ): ServerLogsConfig = ServerLogsConfig(enabled, disabled_log_levels, disabled_log_tags, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ServerLogsConfig> = object : ProtoAdapter<ServerLogsConfig>(
            FieldEncoding.LENGTH_DELIMITED,
            ServerLogsConfig::class,
            "type.googleapis.com/config.service.v1.ServerLogsConfig",
            Syntax.PROTO_2,
            null,
            "config/service/v1/service.proto"
        ) {
            // For example, enabled with no list entries and no unknown bytes gives 2: one key byte
            // and one value byte.
            override fun encodedSize(value: ServerLogsConfig): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.enabled)
                size += LogLevel.ADAPTER.asRepeated().encodedSizeWithTag(2, value.disabled_log_levels)
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.disabled_log_tags)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ServerLogsConfig) {
                // The flag is written even when false, because it is non-null.
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.enabled)
                LogLevel.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.disabled_log_levels)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.disabled_log_tags)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so writing unknown fields first
            // and field 1 last yields the forward byte order.
            override fun encode(writer: ReverseProtoWriter, value: ServerLogsConfig) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.disabled_log_tags)
                LogLevel.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.disabled_log_levels)
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.enabled)
            }

            override fun decode(reader: ProtoReader): ServerLogsConfig {
                // Null marks "not seen yet", so a missing flag can be told apart from false.
                var enabled: Boolean? = null
                val disabled_log_levels = mutableListOf<LogLevel>()
                val disabled_log_tags = mutableListOf<String>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If the input carries tag 1 more than once, the last value read wins.
                        1 -> enabled = ProtoAdapter.BOOL.decode(reader)
                        // A number with no LogLevel constant raises EnumConstantNotFoundException;
                        // the raw value is stored as a varint unknown field under tag 2 instead of
                        // failing the decode.
                        2 -> try {
                            LogLevel.ADAPTER.tryDecode(reader, disabled_log_levels)
                        } catch (e: EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }

                        // Strings are appended in input order, and duplicates are kept.
                        3 -> disabled_log_tags.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                // When tag 1 never appeared, missingRequiredFields builds an exception that is
                // thrown here, so the whole decode fails.
                return ServerLogsConfig(
                    enabled = enabled ?: throw missingRequiredFields(enabled, "enabled"),
                    disabled_log_levels = disabled_log_levels,
                    disabled_log_tags = disabled_log_tags,
                    unknownFields = unknownFields
                )
            }

            // Only unknownFields is cleared; the flag and both lists are kept as they are.
            override fun redact(value: ServerLogsConfig): ServerLogsConfig = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ServerLogsConfig> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
