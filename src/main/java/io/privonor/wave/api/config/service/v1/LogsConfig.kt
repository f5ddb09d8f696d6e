/*
 * Holds an immutable proto2 message with a required enabled flag and a repeated list of
 * SDKLogMessage values, and turns it into bytes and back through the Wire ADAPTER. The constructor
 * freezes the list. Decoding fails unless tag 1 is present. List entries whose enum number this
 * build does not know are kept as unknown fields instead of failing. equals and hashCode compare
 * enabled, the list and unknownFields, and hashCode caches its result in the inherited field.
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
import io.privonor.wave.api.shared.sdk_log_message.v1.SDKLogMessage
import kotlin.DeprecationLevel
import okio.ByteString

class LogsConfig(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
    )
    val enabled: Boolean,
    disabled_logs: List<SDKLogMessage> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<LogsConfig, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 2,
        adapter = "io.privonor.wave.api.shared.sdk_log_message.v1.SDKLogMessage#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 1,
    )
    /**
     * Copies the caller's list into an immutable one, so later changes to the list that was passed
     * in do not reach the message.
     */
    val disabled_logs: List<SDKLogMessage> = immutableCopyOf("disabled_logs", disabled_logs)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is LogsConfig) return false
        if (unknownFields != other.unknownFields) return false
        if (enabled != other.enabled) return false
        // List equality is ordered, so the same entries in a different order make messages
        // unequal.
        if (disabled_logs != other.disabled_logs) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // On the JVM, true hashes to 1231 and false to 1237.
            result = result * 37 + enabled.hashCode()
            result = result * 37 + disabled_logs.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // enabled is required, so it is always printed, for example "LogsConfig{enabled=false}".
        // The list is printed only when it has entries.
        result += """enabled=$enabled"""
        if (disabled_logs.isNotEmpty()) result += """disabled_logs=$disabled_logs"""
        return result.joinToString(prefix = "LogsConfig{", separator = ", ", postfix = "}")
    }

    fun copy(
        enabled: Boolean = this.enabled,
        disabled_logs: List<SDKLogMessage> = this.disabled_logs,
        unknownFields: ByteString = this.unknownFields,
    ): LogsConfig = LogsConfig(enabled, disabled_logs, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<LogsConfig> = object : ProtoAdapter<LogsConfig>(
            FieldEncoding.LENGTH_DELIMITED,
            LogsConfig::class,
            "type.googleapis.com/config.service.v1.LogsConfig",
            Syntax.PROTO_2,
            null,
            "config/service/v1/service.proto"
        ) {
            override fun encodedSize(value: LogsConfig): Int {
                var size = value.unknownFields.size
                // enabled is non-null, so it is always written, even when false: one tag byte plus
                // one value byte. For example, enabled=true with an empty list and no unknown
                // bytes gives a size of 2.
                size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.enabled)
                // asRepeated writes each entry under its own tag 2 rather than packed, and an
                // empty list adds nothing.
                size += SDKLogMessage.ADAPTER.asRepeated().encodedSizeWithTag(2, value.disabled_logs)
                return size
            }

            override fun encode(writer: ProtoWriter, value: LogsConfig) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.enabled)
                SDKLogMessage.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.disabled_logs)
                writer.writeBytes(value.unknownFields)
            }

            // Runs in reverse of the forward encode, so the reverse writer ends with the same byte
            // order.
            override fun encode(writer: ReverseProtoWriter, value: LogsConfig) {
                writer.writeBytes(value.unknownFields)
                SDKLogMessage.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.disabled_logs)
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.enabled)
            }

            override fun decode(reader: ProtoReader): LogsConfig {
                // Nullable so that a missing tag 1 can be told apart from an explicit false.
                var enabled: Boolean? = null
                val disabled_logs = mutableListOf<SDKLogMessage>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> enabled = ProtoAdapter.BOOL.decode(reader)
                        // tryDecode appends the decoded entry to the list. Unknown numbers are
                        // written back after all known fields, so their position among the known
                        // entries is not kept.
                        2 -> try {
                            SDKLogMessage.ADAPTER.tryDecode(reader, disabled_logs)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            // Values not known to this enum are kept as unknown fields
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                // A message that carries only disabled_logs, or nothing at all, throws here
                // instead of defaulting enabled.
                return LogsConfig(
                    enabled = enabled ?: throw missingRequiredFields(enabled, "enabled"),
                    disabled_logs = disabled_logs,
                    unknownFields = unknownFields
                )
            }

            // Keeps enabled and the list as they are and clears only unknownFields, which also
            // drops any unrecognized enum numbers captured by decode.
            override fun redact(value: LogsConfig): LogsConfig = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        // Parcels by encoding through ADAPTER.
        @JvmField
        val CREATOR: Parcelable.Creator<LogsConfig> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
