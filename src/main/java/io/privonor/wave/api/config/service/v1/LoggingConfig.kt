/*
 * Holds an immutable proto2 message with three optional nested logging settings (server, local and
 * Sentry), and turns it into bytes and back through the Wire ADAPTER in its companion object.
 * ADAPTER.decode fills the three fields and keeps tags it does not recognize in unknownFields, and
 * both encode paths write those bytes back out. equals, hashCode and toString all read the same
 * three fields, and the first two also read unknownFields. CREATOR lets Android parcel the message
 * by going through ADAPTER.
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
import kotlin.DeprecationLevel
import okio.ByteString

class LoggingConfig(
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.config.service.v1.ServerLogsConfig#ADAPTER",
        schemaIndex = 0,
    )
    val server: ServerLogsConfig? = null,
    @field:WireField(
        tag = 2,
        adapter = "io.privonor.wave.api.config.service.v1.LocalLogsConfig#ADAPTER",
        schemaIndex = 1,
    )
    val local: LocalLogsConfig? = null,
    @field:WireField(
        tag = 3,
        adapter = "io.privonor.wave.api.config.service.v1.SentryLogsConfig#ADAPTER",
        schemaIndex = 2,
    )
    val sentry: SentryLogsConfig? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<LoggingConfig, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws, and it is hidden from Kotlin callers, so copy is the way to get a changed
     * instance.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is LoggingConfig) return false
        // Messages whose known fields match but whose preserved unknown bytes differ are not
        // equal.
        if (unknownFields != other.unknownFields) return false
        if (server != other.server) return false
        if (local != other.local) return false
        if (sentry != other.sentry) return false
        return true
    }

    override fun hashCode(): Int {
        // A stored 0 means not yet computed, so a message whose hash really is 0 recomputes it on
        // every call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 and adds the field's hash, and a null field adds 0, so
            // field order changes the result.
            result = result * 37 + (server?.hashCode() ?: 0)
            result = result * 37 + (local?.hashCode() ?: 0)
            result = result * 37 + (sentry?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null fields are left out, so a message with nothing set prints as "LoggingConfig{}".
        if (server != null) result += """server=$server"""
        if (local != null) result += """local=$local"""
        if (sentry != null) result += """sentry=$sentry"""
        return result.joinToString(prefix = "LoggingConfig{", separator = ", ", postfix = "}")
    }

    /**
     * Any argument left out keeps this instance's value, including its unknownFields.
     */
    fun copy(
        server: ServerLogsConfig? = this.server,
        local: LocalLogsConfig? = this.local,
        sentry: SentryLogsConfig? = this.sentry,
        unknownFields: ByteString = this.unknownFields,
    ): LoggingConfig = LoggingConfig(server, local, sentry, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<LoggingConfig> = object : ProtoAdapter<LoggingConfig>(
            FieldEncoding.LENGTH_DELIMITED,
            LoggingConfig::class,
            "type.googleapis.com/config.service.v1.LoggingConfig",
            Syntax.PROTO_2,
            null,
            "config/service/v1/service.proto"
        ) {
            // Null fields add nothing to the size, so the result matches exactly what encode
            // writes.
            override fun encodedSize(value: LoggingConfig): Int {
                var size = value.unknownFields.size
                size += ServerLogsConfig.ADAPTER.encodedSizeWithTag(1, value.server)
                size += LocalLogsConfig.ADAPTER.encodedSizeWithTag(2, value.local)
                size += SentryLogsConfig.ADAPTER.encodedSizeWithTag(3, value.sentry)
                return size
            }

            override fun encode(writer: ProtoWriter, value: LoggingConfig) {
                ServerLogsConfig.ADAPTER.encodeWithTag(writer, 1, value.server)
                LocalLogsConfig.ADAPTER.encodeWithTag(writer, 2, value.local)
                SentryLogsConfig.ADAPTER.encodeWithTag(writer, 3, value.sentry)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills from the end, so the steps run backwards to yield the same
            // byte order as the forward encode: tags 1, 2, 3, then the unknown bytes.
            override fun encode(writer: ReverseProtoWriter, value: LoggingConfig) {
                writer.writeBytes(value.unknownFields)
                SentryLogsConfig.ADAPTER.encodeWithTag(writer, 3, value.sentry)
                LocalLogsConfig.ADAPTER.encodeWithTag(writer, 2, value.local)
                ServerLogsConfig.ADAPTER.encodeWithTag(writer, 1, value.server)
            }

            // If a tag appears more than once, each assignment overwrites the last, so the final
            // occurrence wins. Unrecognized tags go through readUnknownField into the ByteString
            // that forEachTag returns.
            override fun decode(reader: ProtoReader): LoggingConfig {
                var server: ServerLogsConfig? = null
                var local: LocalLogsConfig? = null
                var sentry: SentryLogsConfig? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> server = ServerLogsConfig.ADAPTER.decode(reader)
                        2 -> local = LocalLogsConfig.ADAPTER.decode(reader)
                        3 -> sentry = SentryLogsConfig.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return LoggingConfig(
                    server = server,
                    local = local,
                    sentry = sentry,
                    unknownFields = unknownFields
                )
            }

            // Each present nested message is redacted by its own adapter, and the preserved
            // unknown bytes are dropped.
            override fun redact(value: LoggingConfig): LoggingConfig = value.copy(
                server = value.server?.let(ServerLogsConfig.ADAPTER::redact),
                local = value.local?.let(LocalLogsConfig.ADAPTER::redact),
                sentry = value.sentry?.let(SentryLogsConfig.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        // Parcels by encoding through ADAPTER, so the parcel holds the same bytes as the protobuf
        // form.
        @JvmField
        val CREATOR: Parcelable.Creator<LoggingConfig> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
