/*
 * Defines an immutable proto2 tracking-event message for the Wire protobuf library. It has a
 * required event name, timestamp and tracking parameters, a repeated list of URL strings, an
 * optional string value and optional nested extras. Each message type has a companion ADAPTER that
 * sizes, writes, reads and redacts it, and the nested types call each other's adapters, so work
 * recurses from TrackRequest through Extras down to Click and Show. Enum numbers the reader does
 * not recognise are kept as unknown varint fields rather than dropped. Those unknown bytes stay on
 * the message and are written back when it is re-encoded. A CREATOR built from each adapter
 * carries the same encoding across Android Parcels.
 */
package io.privonor.wave.api.event_tracker.service.v1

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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import io.privonor.wave.api.shared.coordinate.v1.Coordinate
import io.privonor.wave.api.shared.orientation.v1.Orientation
import io.privonor.wave.api.shared.timestamp.v1.Timestamp
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters
import okio.ByteString

/**
 * Constructor parameters are plain arguments copied into the vals below. The required fields have
 * non-null types and no defaults, so the compiler enforces their presence here, while decode
 * enforces it on the wire. ADAPTER and unknownFields go to the AndroidMessage base, which uses
 * that adapter for encoding and parcel writes.
 */
class TrackRequest(
    event_name: EventName,
    dsp_urls: List<String> = emptyList(),
    timestamp: Timestamp,
    tracking: TrackingParameters,
    event_value: String? = null,
    extras: Extras? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TrackRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The adapter string names EventName.ADAPTER by class path and field name, where ${'$'} puts a
     * literal dollar sign into the nested class's binary name without starting a string template.
     * Renaming that field or class breaks the reference. REQUIRED matches the null check in decode
     * that rejects a message with no tag 1.
     */
    @WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}EventName#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0
    )
    val event_name: EventName = event_name

    /**
     * schemaIndex follows the schema's field order, in which dsp_urls (tag 2) sits at index 1 even
     * though it is declared last in this class.
     */
    @WireField(
        tag = 3,
        adapter = "io.privonor.wave.api.shared.timestamp.v1.Timestamp#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 2
    )
    val timestamp: Timestamp = timestamp

    /**
     * Required. redact passes this value through TrackingParameters.ADAPTER.redact rather than
     * keeping it as is.
     */
    @WireField(
        tag = 4,
        adapter = "io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 3
    )
    val tracking: TrackingParameters = tracking

    /**
     * Null means the field is absent. The adapter writes nothing for it, and toString leaves it
     * out.
     */
    @WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 4
    )
    val event_value: String? = event_value

    /**
     * Optional nested message. When it is set, encoding and decoding recurse into Extras.ADAPTER.
     */
    @WireField(
        tag = 6,
        adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras#ADAPTER",
        schemaIndex = 5
    )
    val extras: Extras? = extras

    /**
     * REPEATED: each list element travels as its own tag-2 entry, and an empty list means no tag-2
     * entries at all.
     */
    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        schemaIndex = 1
    )
    /**
     * Stored through immutableCopyOf, with the field name passed along for the helper's use. The
     * constructor, copy and decode all route their list through this line before equals, hashCode
     * and the adapter read it.
     */
    val dsp_urls: List<String> = immutableCopyOf("dsp_urls", dsp_urls)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Hidden from Kotlin callers, and calling it throws AssertionError; use copy to derive a
     * changed message instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError(
        "Builders are deprecated and only available in a javaInterop build; " +
                "see https://square.github.io/wire/wire_compiler/#kotlin"
    )

    /**
     * Each default keeps the current value, so copy(event_value = "x") changes only that field and
     * keeps unknownFields too. The result goes through the constructor again, so the dsp_urls line
     * runs once more.
     */
    fun copy(
        event_name: EventName = this.event_name,
        dsp_urls: List<String> = this.dsp_urls,
        timestamp: Timestamp = this.timestamp,
        tracking: TrackingParameters = this.tracking,
        event_value: String? = this.event_value,
        extras: Extras? = this.extras,
        unknownFields: ByteString = this.unknownFields
    ): TrackRequest = TrackRequest(event_name, dsp_urls, timestamp, tracking, event_value, extras,
            unknownFields)

    /**
     * Equality is deep: nested messages use their own equals, and enums compare by identity.
     * unknownFields is compared first, so two messages that differ only in preserved unknown bytes
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is TrackRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (event_name != other.event_name) return false
        if (dsp_urls != other.dsp_urls) return false
        if (timestamp != other.timestamp) return false
        if (tracking != other.tracking) return false
        if (event_value != other.event_value) return false
        if (extras != other.extras) return false
        return true
    }

    /**
     * The hash is cached in the base class's hashCode field, where 0 means not yet computed. Each
     * step multiplies the running value by 37 and adds the next field's hash, with unset optional
     * fields adding 0. Int arithmetic wraps on overflow.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        // If the finished hash happens to be 0, this test stays true, so the same value is
        // computed again on every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + event_name.hashCode()
            result = result * 37 + dsp_urls.hashCode()
            result = result * 37 + timestamp.hashCode()
            result = result * 37 + tracking.hashCode()
            result = result * 37 + (event_value?.hashCode() ?: 0)
            result = result * 37 + (extras?.hashCode() ?: 0)
            // Caching is sound because every field is a val and so cannot be reassigned after
            // construction.
            super.hashCode = result
        }
        return result
    }

    /**
     * Builds the text from the fields in declaration order. Required fields always appear,
     * optional ones only when non-null, and the list only when non-empty. For example, a START
     * event with nothing optional set prints as TrackRequest{event_name=START, timestamp=...,
     * tracking=...}, where each nested message prints through its own toString.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """event_name=$event_name"""
        // String content goes through sanitize before being joined, unlike the nested message
        // fields, which are inserted directly.
        if (dsp_urls.isNotEmpty()) result += """dsp_urls=${sanitize(dsp_urls)}"""
        result += """timestamp=$timestamp"""
        result += """tracking=$tracking"""
        if (event_value != null) result += """event_value=${sanitize(event_value)}"""
        if (extras != null) result += """extras=$extras"""
        return result.joinToString(prefix = "TrackRequest{", separator = ", ", postfix = "}")
    }

    /**
     * All three fields are optional, so Extras() is valid. With no fields and no unknown bytes,
     * its adapter contributes nothing beyond the enclosing tag and length.
     */
    class Extras(
        click: Click? = null,
        show: Show? = null,
        reason: Reason? = null,
        unknownFields: ByteString = ByteString.EMPTY
    ) : AndroidMessage<Extras, Nothing>(ADAPTER, unknownFields) {
        /**
         * Nested message. Encoding recurses into Click.ADAPTER, and redact recurses into it as
         * well.
         */
        @WireField(
            tag = 1,
            adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Click#ADAPTER",
            schemaIndex = 0
        )
        val click: Click? = click

        /**
         * Nested message. redact passes it through Show.ADAPTER.redact, which only drops unknown
         * bytes.
         */
        @WireField(
            tag = 2,
            adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Show#ADAPTER",
            schemaIndex = 1
        )
        val show: Show? = show

        /**
         * Enum field. An unrecognised number on the wire is kept in unknownFields, and this field
         * then stays null.
         */
        @WireField(
            tag = 3,
            adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Reason#ADAPTER",
            schemaIndex = 2
        )
        val reason: Reason? = reason

        @Deprecated(
            message = "Shouldn't be used in Kotlin",
            level = DeprecationLevel.HIDDEN
        )
        override fun newBuilder(): Nothing = throw AssertionError(
            "Builders are deprecated and only available in a javaInterop build; " +
                    "see https://square.github.io/wire/wire_compiler/#kotlin"
        )

        /**
         * Defaults keep current values. Only the arguments you name change.
         */
        fun copy(
            click: Click? = this.click,
            show: Show? = this.show,
            reason: Reason? = this.reason,
            unknownFields: ByteString = this.unknownFields
        ): Extras = Extras(click, show, reason, unknownFields)

        /**
         * Compares unknownFields first, then each nested value by its own equals, with nulls equal
         * only to nulls.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is Extras) return false
            if (unknownFields != other.unknownFields) return false
            if (click != other.click) return false
            if (show != other.show) return false
            if (reason != other.reason) return false
            return true
        }

        /**
         * Same 37-multiplier scheme and zero-means-uncached rule as TrackRequest.hashCode, with
         * each unset field adding 0.
         */
        override fun hashCode(): Int {
            var result = super.hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                result = result * 37 + (click?.hashCode() ?: 0)
                result = result * 37 + (show?.hashCode() ?: 0)
                result = result * 37 + (reason?.hashCode() ?: 0)
                super.hashCode = result
            }
            return result
        }

        /**
         * Only set fields appear, so an empty Extras prints as Extras{}.
         */
        override fun toString(): String {
            val result = mutableListOf<String>()
            if (click != null) result += """click=$click"""
            if (show != null) result += """show=$show"""
            if (reason != null) result += """reason=$reason"""
            return result.joinToString(prefix = "Extras{", separator = ", ", postfix = "}")
        }

        /**
         * Orientation is the only required field here. Location is declared inside Click and
         * reused by Show.
         */
        class Click(
            touch: Coordinate? = null,
            close: Coordinate? = null,
            location: Location? = null,
            orientation: Orientation,
            autoclick: Boolean? = null,
            unknownFields: ByteString = ByteString.EMPTY
        ) : AndroidMessage<Click, Nothing>(ADAPTER, unknownFields) {
            /**
             * Both this and close use the Coordinate adapter but separate tags, 1 and 2. redact
             * runs both through Coordinate.ADAPTER.redact.
             */
            @WireField(
                tag = 1,
                adapter = "io.privonor.wave.api.shared.coordinate.v1.Coordinate#ADAPTER",
                schemaIndex = 0
            )
            val touch: Coordinate? = touch

            @WireField(
                tag = 2,
                adapter = "io.privonor.wave.api.shared.coordinate.v1.Coordinate#ADAPTER",
                schemaIndex = 1
            )
            val close: Coordinate? = close

            /**
             * Optional enum. An unrecognised number is kept as an unknown tag-3 varint, and this
             * field stays null.
             */
            @WireField(
                tag = 3,
                adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Click${'$'}Location#ADAPTER",
                schemaIndex = 2
            )
            val location: Location? = location

            /**
             * Required. decode throws when it is missing, and also when its number is
             * unrecognised, because that value then lands in unknownFields instead of here.
             */
            @WireField(
                tag = 4,
                adapter = "io.privonor.wave.api.shared.orientation.v1.Orientation#ADAPTER",
                label = WireField.Label.REQUIRED,
                schemaIndex = 3
            )
            val orientation: Orientation = orientation

            /**
             * Nullable so that unset (null) differs from false. A false value is still written,
             * since only null makes the adapter skip the field.
             */
            @WireField(
                tag = 5,
                adapter = "com.squareup.wire.ProtoAdapter#BOOL",
                schemaIndex = 4
            )
            val autoclick: Boolean? = autoclick

            @Deprecated(
                message = "Shouldn't be used in Kotlin",
                level = DeprecationLevel.HIDDEN
            )
            override fun newBuilder(): Nothing = throw AssertionError(
                "Builders are deprecated and only available in a javaInterop build; " +
                        "see https://square.github.io/wire/wire_compiler/#kotlin"
            )

            /**
             * Defaults keep current values, including the required orientation.
             */
            fun copy(
                touch: Coordinate? = this.touch,
                close: Coordinate? = this.close,
                location: Location? = this.location,
                orientation: Orientation = this.orientation,
                autoclick: Boolean? = this.autoclick,
                unknownFields: ByteString = this.unknownFields
            ): Click = Click(touch, close, location, orientation, autoclick, unknownFields)

            /**
             * Field-by-field deep comparison, after a check on unknownFields.
             */
            override fun equals(other: Any?): Boolean {
                if (other === this) return true
                if (other !is Click) return false
                if (unknownFields != other.unknownFields) return false
                if (touch != other.touch) return false
                if (close != other.close) return false
                if (location != other.location) return false
                if (orientation != other.orientation) return false
                if (autoclick != other.autoclick) return false
                return true
            }

            /**
             * Cached 37-multiplier hash. orientation is never null, so it always adds its own
             * hash.
             */
            override fun hashCode(): Int {
                var result = super.hashCode
                if (result == 0) {
                    result = unknownFields.hashCode()
                    result = result * 37 + (touch?.hashCode() ?: 0)
                    result = result * 37 + (close?.hashCode() ?: 0)
                    result = result * 37 + (location?.hashCode() ?: 0)
                    result = result * 37 + orientation.hashCode()
                    result = result * 37 + (autoclick?.hashCode() ?: 0)
                    super.hashCode = result
                }
                return result
            }

            /**
             * orientation is always printed. The other fields appear only when set, so a bare
             * click prints as Click{orientation=...}.
             */
            override fun toString(): String {
                val result = mutableListOf<String>()
                if (touch != null) result += """touch=$touch"""
                if (close != null) result += """close=$close"""
                if (location != null) result += """location=$location"""
                result += """orientation=$orientation"""
                if (autoclick != null) result += """autoclick=$autoclick"""
                return result.joinToString(prefix = "Click{", separator = ", ", postfix = "}")
            }

            /**
             * The value property is the number written on the wire. It runs from 1 to 7, and no
             * constant uses 0.
             */
            enum class Location(
                override val value: Int
            ) : WireEnum {
                VIDEO(1),

                ENDCARD(2),

                INSTALL_PROMPT(3),

                BANNER(4),

                INSTALL_BUTTON(5),

                POPUP_BUTTON(6),

                POPUP_BANNER_BUTTON(7);

                companion object {
                    /**
                     * Passes null as the identity because no constant has the value 0. The
                     * adapter's fromValue delegates to the lookup below.
                     */
                    @JvmField
                    val ADAPTER: ProtoAdapter<Location> = object : EnumAdapter<Location>(
                        Location::class,
                        Syntax.PROTO_2,
                        null
                    ) {
                        override fun fromValue(value: Int): Location? = Location.fromValue(value)
                    }

                    /**
                     * Maps a wire number to its constant. Any unlisted number, such as 0 or 8,
                     * returns null, and the adapter's decode then raises the
                     * EnumConstantNotFoundException that the decoders in this file catch.
                     */
                    @JvmStatic
                    fun fromValue(value: Int): Location? = when (value) {
                        1 -> VIDEO
                        2 -> ENDCARD
                        3 -> INSTALL_PROMPT
                        4 -> BANNER
                        5 -> INSTALL_BUTTON
                        6 -> POPUP_BUTTON
                        7 -> POPUP_BANNER_BUTTON
                        else -> null
                    }
                }
            }

            /**
             * Messages are embedded as length-delimited bytes. The arguments give the type URL,
             * proto2 syntax, a null identity and the schema file name.
             */
            companion object {
                @JvmField
                val ADAPTER: ProtoAdapter<Click> = object :
                        ProtoAdapter<Click>(
                    FieldEncoding.LENGTH_DELIMITED,
                    Click::class,
                    "type.googleapis.com/event_tracker.service.v1.TrackRequest.Extras.Click",
                    Syntax.PROTO_2,
                    null,
                    "event_tracker/service/v1/service.proto"
                ) {
                    // Must match the exact byte count that either encode writes, because an
                    // enclosing adapter uses this size as the length prefix for the embedded
                    // Click. Unset optional fields add 0, and unknownFields adds its raw size.
                    override fun encodedSize(value: Click): Int {
                        var size = value.unknownFields.size
                        size += Coordinate.ADAPTER.encodedSizeWithTag(1, value.touch)
                        size += Coordinate.ADAPTER.encodedSizeWithTag(2, value.close)
                        size += Location.ADAPTER.encodedSizeWithTag(3, value.location)
                        size += Orientation.ADAPTER.encodedSizeWithTag(4, value.orientation)
                        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.autoclick)
                        return size
                    }

                    // Writes fields in ascending tag order and appends the preserved unknown bytes
                    // last.
                    override fun encode(writer: ProtoWriter, value: Click) {
                        Coordinate.ADAPTER.encodeWithTag(writer, 1, value.touch)
                        Coordinate.ADAPTER.encodeWithTag(writer, 2, value.close)
                        Location.ADAPTER.encodeWithTag(writer, 3, value.location)
                        Orientation.ADAPTER.encodeWithTag(writer, 4, value.orientation)
                        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.autoclick)
                        writer.writeBytes(value.unknownFields)
                    }

                    // ReverseProtoWriter fills its buffer from the end, so the calls run in the
                    // opposite order. Unknown bytes are written first so they end up last, giving
                    // the same layout as the forward encoder.
                    override fun encode(writer: ReverseProtoWriter, value: Click) {
                        writer.writeBytes(value.unknownFields)
                        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.autoclick)
                        Orientation.ADAPTER.encodeWithTag(writer, 4, value.orientation)
                        Location.ADAPTER.encodeWithTag(writer, 3, value.location)
                        Coordinate.ADAPTER.encodeWithTag(writer, 2, value.close)
                        Coordinate.ADAPTER.encodeWithTag(writer, 1, value.touch)
                    }

                    // Each field starts as null. forEachTag reads one field per loop and returns
                    // the unknown bytes gathered along the way.
                    override fun decode(reader: ProtoReader): Click {
                        var touch: Coordinate? = null
                        var close: Coordinate? = null
                        var location: Location? = null
                        var orientation: Orientation? = null
                        var autoclick: Boolean? = null
                        // A singular tag that occurs more than once is simply reassigned, so its
                        // last occurrence wins.
                        val unknownFields = reader.forEachTag { tag ->
                            when (tag) {
                                1 -> touch = Coordinate.ADAPTER.decode(reader)
                                2 -> close = Coordinate.ADAPTER.decode(reader)
                                // Suppose the wire carries 9 here. fromValue(9) returns null,
                                // decode throws, and this catch records tag 3 with varint 9 in
                                // unknownFields. location stays null, and re-encoding writes 9
                                // back out among the unknown bytes.
                                3 -> try {
                                    location = Location.ADAPTER.decode(reader)
                                } catch (e: EnumConstantNotFoundException) {
                                    reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                                }
                                // An unrecognised orientation is preserved the same way, but
                                // orientation stays null, so the required check below then fails
                                // the whole decode.
                                4 -> try {
                                    orientation = Orientation.ADAPTER.decode(reader)
                                } catch (e: EnumConstantNotFoundException) {
                                    reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                                }
                                5 -> autoclick = ProtoAdapter.BOOL.decode(reader)
                                else -> reader.readUnknownField(tag)
                            }
                        }
                        // Required check: a missing or unrecognised orientation throws the
                        // exception that missingRequiredFields builds, naming the field.
                        return Click(
                            touch = touch,
                            close = close,
                            location = location,
                            orientation = orientation ?: throw missingRequiredFields(orientation, "orientation"),
                            autoclick = autoclick,
                            unknownFields = unknownFields
                        )
                    }

                    // Redacts both coordinates through their adapter and drops unknown bytes.
                    // location, orientation and autoclick pass through unchanged.
                    override fun redact(value: Click): Click = value.copy(
                        touch = value.touch?.let(Coordinate.ADAPTER::redact),
                        close = value.close?.let(Coordinate.ADAPTER::redact),
                        unknownFields = ByteString.EMPTY
                    )
                }

                /**
                 * Version id for Java serialization of this message class.
                 */
                private const val serialVersionUID: Long = 0L

                /**
                 * Parcel support built on ADAPTER, so parcel contents use the same protobuf
                 * encoding.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<Click> = AndroidMessage.newCreator(ADAPTER)
            }
        }

        /**
         * Holds a single required location typed as Click.Location, so it uses the same 1 to 7
         * numbering.
         */
        class Show(
            location: Click.Location,
            unknownFields: ByteString = ByteString.EMPTY
        ) : AndroidMessage<Show, Nothing>(ADAPTER, unknownFields) {
            @WireField(
                tag = 1,
                adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Click${'$'}Location#ADAPTER",
                label = WireField.Label.REQUIRED,
                schemaIndex = 0
            )
            /**
             * Required: Show.ADAPTER.decode throws when it is missing or unrecognised.
             */
            val location: Click.Location = location

            @Deprecated(
                message = "Shouldn't be used in Kotlin",
                level = DeprecationLevel.HIDDEN
            )
            override fun newBuilder(): Nothing = throw AssertionError(
                "Builders are deprecated and only available in a javaInterop build; " +
                        "see https://square.github.io/wire/wire_compiler/#kotlin"
            )

            /**
             * Defaults keep the current location and unknown bytes.
             */
            fun copy(location: Click.Location = this.location, unknownFields: ByteString =
                    this.unknownFields): Show = Show(location, unknownFields)

            /**
             * Equal only when both unknownFields and location match.
             */
            override fun equals(other: Any?): Boolean {
                if (other === this) return true
                if (other !is Show) return false
                if (unknownFields != other.unknownFields) return false
                if (location != other.location) return false
                return true
            }

            /**
             * For example, an unknownFields hash of 5 and a location hash of 7 give 5 * 37 + 7 =
             * 192, which is then cached.
             */
            override fun hashCode(): Int {
                var result = super.hashCode
                if (result == 0) {
                    result = unknownFields.hashCode()
                    result = result * 37 + location.hashCode()
                    super.hashCode = result
                }
                return result
            }

            /**
             * Always exactly one entry, for example Show{location=BANNER}.
             */
            override fun toString(): String {
                val result = mutableListOf<String>()
                result += """location=$location"""
                return result.joinToString(prefix = "Show{", separator = ", ", postfix = "}")
            }

            companion object {
                @JvmField
                val ADAPTER: ProtoAdapter<Show> = object : ProtoAdapter<Show>(
                    FieldEncoding.LENGTH_DELIMITED,
                    Show::class,
                    "type.googleapis.com/event_tracker.service.v1.TrackRequest.Extras.Show",
                    Syntax.PROTO_2,
                    null,
                    "event_tracker/service/v1/service.proto"
                ) {
                    // The unknown bytes plus one tagged enum varint. Its result must match what
                    // both encoders write.
                    override fun encodedSize(value: Show): Int {
                        var size = value.unknownFields.size
                        size += Click.Location.ADAPTER.encodedSizeWithTag(1, value.location)
                        return size
                    }

                    override fun encode(writer: ProtoWriter, value: Show) {
                        Click.Location.ADAPTER.encodeWithTag(writer, 1, value.location)
                        writer.writeBytes(value.unknownFields)
                    }

                    // Unknown bytes are written first because the reverse writer places them last
                    // in the output.
                    override fun encode(writer: ReverseProtoWriter, value: Show) {
                        writer.writeBytes(value.unknownFields)
                        Click.Location.ADAPTER.encodeWithTag(writer, 1, value.location)
                    }

                    // Reads the one known tag. Every other tag is kept as unknown bytes.
                    override fun decode(reader: ProtoReader): Show {
                        var location: Click.Location? = null
                        val unknownFields = reader.forEachTag { tag ->
                            when (tag) {
                                // An unrecognised number is stored as unknown tag 1, which leaves
                                // location null, so the check below throws.
                                1 -> try {
                                    location = Click.Location.ADAPTER.decode(reader)
                                } catch (e: EnumConstantNotFoundException) {
                                    reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                                }
                                else -> reader.readUnknownField(tag)
                            }
                        }
                        return Show(
                            location = location ?: throw missingRequiredFields(location, "location"),
                            unknownFields = unknownFields
                        )
                    }

                    // Only unknown bytes are dropped. The enum is kept.
                    override fun redact(value: Show): Show = value.copy(
                        unknownFields = ByteString.EMPTY
                    )
                }

                /**
                 * Version id for Java serialization of this message class.
                 */
                private const val serialVersionUID: Long = 0L

                /**
                 * Parcel support built on ADAPTER.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<Show> = AndroidMessage.newCreator(ADAPTER)
            }
        }

        /**
         * Numbers come in groups with gaps: 0 to 3, 100 to 105, 199, and 200 to 203.
         */
        enum class Reason(
            override val value: Int
        ) : WireEnum {
            PAUSE_PRODUCT_PAGE(0),

            PAUSE_INFO_POPUP(1),

            PAUSE_BACKGROUND(2),

            PAUSE_POPUP_BUTTON(3),

            CREATIVE_SHOW_ERROR_MEDIA_NOT_LOADED(100),

            CREATIVE_SHOW_ERROR_MEDIA_NOT_FOUND(101),

            CREATIVE_SHOW_ERROR_PLAYER_NOT_FOUND(102),

            CREATIVE_SHOW_ERROR_RENDER_ERROR(103),

            CREATIVE_SHOW_ERROR_PLAYBACK_ERROR(104),

            CREATIVE_SHOW_ERROR_TIMEOUT(105),

            CREATIVE_SHOW_ERROR_UNKNOWN(199),

            FATAL_SHOW_ERROR_AD_NOT_LOADED(200),

            FATAL_SHOW_ERROR_AD_EXPIRED(201),

            FATAL_SHOW_ERROR_ALL_CREATIVES_FAILED(202),

            FATAL_SHOW_ERROR_NO_CONNECTION(203);

            companion object {
                /**
                 * Identity is PAUSE_PRODUCT_PAGE, the constant with value 0.
                 */
                @JvmField
                val ADAPTER: ProtoAdapter<Reason> = object : EnumAdapter<Reason>(
                    Reason::class,
                    Syntax.PROTO_2,
                    PAUSE_PRODUCT_PAGE
                ) {
                    override fun fromValue(value: Int): Reason? = Reason.fromValue(value)
                }

                /**
                 * Unlisted numbers, such as 4 or 106 in the gaps, return null. The optional reason
                 * field then keeps them as unknown bytes instead of failing.
                 */
                @JvmStatic
                fun fromValue(value: Int): Reason? = when (value) {
                    0 -> PAUSE_PRODUCT_PAGE
                    1 -> PAUSE_INFO_POPUP
                    2 -> PAUSE_BACKGROUND
                    3 -> PAUSE_POPUP_BUTTON
                    100 -> CREATIVE_SHOW_ERROR_MEDIA_NOT_LOADED
                    101 -> CREATIVE_SHOW_ERROR_MEDIA_NOT_FOUND
                    102 -> CREATIVE_SHOW_ERROR_PLAYER_NOT_FOUND
                    103 -> CREATIVE_SHOW_ERROR_RENDER_ERROR
                    104 -> CREATIVE_SHOW_ERROR_PLAYBACK_ERROR
                    105 -> CREATIVE_SHOW_ERROR_TIMEOUT
                    199 -> CREATIVE_SHOW_ERROR_UNKNOWN
                    200 -> FATAL_SHOW_ERROR_AD_NOT_LOADED
                    201 -> FATAL_SHOW_ERROR_AD_EXPIRED
                    202 -> FATAL_SHOW_ERROR_ALL_CREATIVES_FAILED
                    203 -> FATAL_SHOW_ERROR_NO_CONNECTION
                    else -> null
                }
            }
        }

        companion object {
            /**
             * Extras is embedded in TrackRequest as length-delimited bytes under tag 6.
             */
            @JvmField
            val ADAPTER: ProtoAdapter<Extras> = object :
                    ProtoAdapter<Extras>(
                FieldEncoding.LENGTH_DELIMITED,
                Extras::class,
                "type.googleapis.com/event_tracker.service.v1.TrackRequest.Extras",
                Syntax.PROTO_2,
                null,
                "event_tracker/service/v1/service.proto"
            ) {
                // Nested sizes come from Click.ADAPTER and Show.ADAPTER, which include their own
                // tag and length prefix.
                override fun encodedSize(value: Extras): Int {
                    var size = value.unknownFields.size
                    size += Click.ADAPTER.encodedSizeWithTag(1, value.click)
                    size += Show.ADAPTER.encodedSizeWithTag(2, value.show)
                    size += Reason.ADAPTER.encodedSizeWithTag(3, value.reason)
                    return size
                }

                // Ascending tags, then unknown bytes. Each nested message's size is computed
                // before its bytes are written.
                override fun encode(writer: ProtoWriter, value: Extras) {
                    Click.ADAPTER.encodeWithTag(writer, 1, value.click)
                    Show.ADAPTER.encodeWithTag(writer, 2, value.show)
                    Reason.ADAPTER.encodeWithTag(writer, 3, value.reason)
                    writer.writeBytes(value.unknownFields)
                }

                // Same layout as the forward encoder, produced by writing back to front.
                override fun encode(writer: ReverseProtoWriter, value: Extras) {
                    writer.writeBytes(value.unknownFields)
                    Reason.ADAPTER.encodeWithTag(writer, 3, value.reason)
                    Show.ADAPTER.encodeWithTag(writer, 2, value.show)
                    Click.ADAPTER.encodeWithTag(writer, 1, value.click)
                }

                // All fields are optional, so this decode never throws for a missing field. Empty
                // input yields an Extras with every field null.
                override fun decode(reader: ProtoReader): Extras {
                    var click: Click? = null
                    var show: Show? = null
                    var reason: Reason? = null
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            // A repeated tag 1 replaces the earlier Click rather than merging into
                            // it.
                            1 -> click = Click.ADAPTER.decode(reader)
                            2 -> show = Show.ADAPTER.decode(reader)
                            // An unrecognised reason is kept as an unknown tag-3 varint, and
                            // reason stays null without an error.
                            3 -> try {
                                reason = Reason.ADAPTER.decode(reader)
                            } catch (e: EnumConstantNotFoundException) {
                                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                            }
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return Extras(
                        click = click,
                        show = show,
                        reason = reason,
                        unknownFields = unknownFields
                    )
                }

                // Recurses into click and show and drops unknown bytes. reason is kept.
                override fun redact(value: Extras): Extras = value.copy(
                    click = value.click?.let(Click.ADAPTER::redact),
                    show = value.show?.let(Show.ADAPTER::redact),
                    unknownFields = ByteString.EMPTY
                )
            }

            /**
             * Version id for Java serialization of this message class.
             */
            private const val serialVersionUID: Long = 0L

            /**
             * Parcel support built on ADAPTER.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Extras> = AndroidMessage.newCreator(ADAPTER)
        }
    }

    /**
     * Numbers are 0 to 15 and 200 to 212.
     */
    enum class EventName(
        override val value: Int
    ) : WireEnum {
        CREATE_VIEW(0),

        START(1),

        MIDPOINT(2),

        FIRST_QUARTILE(3),

        THIRD_QUARTILE(4),

        COMPLETE(5),

        MUTE(6),

        UNMUTE(7),

        PAUSE(8),

        REWIND(9),

        RESUME(10),

        FULLSCREEN(11),

        EXPAND(12),

        COLLAPSE(13),

        ACCEPT_INVITATION(14),

        CLOSE(15),

        IMPRESSION(200),

        CLICK(201),

        SKIP(202),

        REWARD_DELIVERED(203),

        SHOW(204),

        LOOP(205),

        HIDE_BANNER(206),

        SHOW_CALL(207),

        FATAL_SHOW_ERROR(208),

        CREATIVE_SHOW_ERROR(209),

        BACKGROUND(210),

        FOREGROUND(211),

        TERMINATE(212);

        companion object {
            /**
             * Identity is CREATE_VIEW, the constant with value 0.
             */
            @JvmField
            val ADAPTER: ProtoAdapter<EventName> = object : EnumAdapter<EventName>(
                EventName::class,
                Syntax.PROTO_2,
                CREATE_VIEW
            ) {
                override fun fromValue(value: Int): EventName? = EventName.fromValue(value)
            }

            /**
             * Returns null for numbers outside both ranges, such as 16 or 199. For event_name,
             * that leads to the required-field failure in decode.
             */
            @JvmStatic
            fun fromValue(value: Int): EventName? = when (value) {
                0 -> CREATE_VIEW
                1 -> START
                2 -> MIDPOINT
                3 -> FIRST_QUARTILE
                4 -> THIRD_QUARTILE
                5 -> COMPLETE
                6 -> MUTE
                7 -> UNMUTE
                8 -> PAUSE
                9 -> REWIND
                10 -> RESUME
                11 -> FULLSCREEN
                12 -> EXPAND
                13 -> COLLAPSE
                14 -> ACCEPT_INVITATION
                15 -> CLOSE
                200 -> IMPRESSION
                201 -> CLICK
                202 -> SKIP
                203 -> REWARD_DELIVERED
                204 -> SHOW
                205 -> LOOP
                206 -> HIDE_BANNER
                207 -> SHOW_CALL
                208 -> FATAL_SHOW_ERROR
                209 -> CREATIVE_SHOW_ERROR
                210 -> BACKGROUND
                211 -> FOREGROUND
                212 -> TERMINATE
                else -> null
            }
        }
    }

    companion object {
        /**
         * The top-level adapter. AndroidMessage and CREATOR route all encoding through it.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<TrackRequest> = object :
                ProtoAdapter<TrackRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            TrackRequest::class,
            "type.googleapis.com/event_tracker.service.v1.TrackRequest",
            Syntax.PROTO_2,
            null,
            "event_tracker/service/v1/service.proto"
        ) {
            // Sums tagged sizes for every field plus the raw unknown bytes. An empty dsp_urls and
            // any unset optional fields add 0.
            override fun encodedSize(value: TrackRequest): Int {
                var size = value.unknownFields.size
                size += EventName.ADAPTER.encodedSizeWithTag(1, value.event_name)
                // asRepeated sizes each string as its own tag-2 entry. For example, two URLs cost
                // two tags, two length prefixes and their UTF-8 bytes.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.dsp_urls)
                size += Timestamp.ADAPTER.encodedSizeWithTag(3, value.timestamp)
                size += TrackingParameters.ADAPTER.encodedSizeWithTag(4, value.tracking)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.event_value)
                size += Extras.ADAPTER.encodedSizeWithTag(6, value.extras)
                return size
            }

            // Ascending tag order with unknown bytes last. The list's elements are written in list
            // order.
            override fun encode(writer: ProtoWriter, value: TrackRequest) {
                EventName.ADAPTER.encodeWithTag(writer, 1, value.event_name)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.dsp_urls)
                Timestamp.ADAPTER.encodeWithTag(writer, 3, value.timestamp)
                TrackingParameters.ADAPTER.encodeWithTag(writer, 4, value.tracking)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.event_value)
                Extras.ADAPTER.encodeWithTag(writer, 6, value.extras)
                writer.writeBytes(value.unknownFields)
            }

            // Reverse order of calls, so the final bytes match the forward encoder. That includes
            // the list, which the repeated adapter keeps in element order.
            override fun encode(writer: ReverseProtoWriter, value: TrackRequest) {
                writer.writeBytes(value.unknownFields)
                Extras.ADAPTER.encodeWithTag(writer, 6, value.extras)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.event_value)
                TrackingParameters.ADAPTER.encodeWithTag(writer, 4, value.tracking)
                Timestamp.ADAPTER.encodeWithTag(writer, 3, value.timestamp)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.dsp_urls)
                EventName.ADAPTER.encodeWithTag(writer, 1, value.event_name)
            }

            // dsp_urls starts as an empty mutable list and grows as entries arrive. The other
            // fields start null until their tags are seen.
            override fun decode(reader: ProtoReader): TrackRequest {
                var event_name: EventName? = null
                val dsp_urls = mutableListOf<String>()
                var timestamp: Timestamp? = null
                var tracking: TrackingParameters? = null
                var event_value: String? = null
                var extras: Extras? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // An unrecognised event number is kept as unknown tag 1, but event_name
                        // stays null, so decode fails below.
                        1 -> try {
                            event_name = EventName.ADAPTER.decode(reader)
                        } catch (e: EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        // Each tag-2 entry appends one string in wire order, so a list split by
                        // other fields still collects every element.
                        2 -> dsp_urls.add(ProtoAdapter.STRING.decode(reader))
                        3 -> timestamp = Timestamp.ADAPTER.decode(reader)
                        4 -> tracking = TrackingParameters.ADAPTER.decode(reader)
                        5 -> event_value = ProtoAdapter.STRING.decode(reader)
                        6 -> extras = Extras.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Required fields are checked in argument order: event_name, then timestamp, then
                // tracking. When several are missing, the first one in that order is the one
                // reported.
                return TrackRequest(
                    event_name = event_name ?: throw missingRequiredFields(event_name,
                            "event_name"),
                    dsp_urls = dsp_urls,
                    timestamp = timestamp ?: throw missingRequiredFields(timestamp, "timestamp"),
                    tracking = tracking ?: throw missingRequiredFields(tracking, "tracking"),
                    event_value = event_value,
                    extras = extras,
                    unknownFields = unknownFields
                )
            }

            // event_name, dsp_urls and event_value are kept unchanged. timestamp, tracking and
            // extras go through their adapters' redact, and unknown bytes are dropped.
            override fun redact(value: TrackRequest): TrackRequest = value.copy(
                timestamp = Timestamp.ADAPTER.redact(value.timestamp),
                tracking = TrackingParameters.ADAPTER.redact(value.tracking),
                extras = value.extras?.let(Extras.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Version id for Java serialization of this message class.
         */
        private const val serialVersionUID: Long = 0L

        /**
         * Parcel support built on ADAPTER, so a TrackRequest crosses a Parcel in its protobuf
         * encoding.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TrackRequest> = AndroidMessage.newCreator(ADAPTER)
    }
}
