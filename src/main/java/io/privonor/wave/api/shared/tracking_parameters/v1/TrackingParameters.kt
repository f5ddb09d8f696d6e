/*
 * Defines the TrackingParameters proto2 message on the Wire runtime, together with its nested
 * Auction, Campaign and PlaybackState messages and the AdContentType enum. Each message keeps its
 * fields as read-only vals, plus a ByteString of tag bytes it did not recognize. Its companion
 * ADAPTER measures, writes, reads and redacts instances. The outer adapter hands every nested
 * field to that type's own ADAPTER, so encoding or decoding a TrackingParameters recurses through
 * Auction, Campaign, PlaybackState and the imported message types. CREATOR reuses the same
 * adapter, which lets each message cross an Android Parcel.
 */
package io.privonor.wave.api.shared.tracking_parameters.v1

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
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import io.privonor.wave.api.shared.app.v1.App
import io.privonor.wave.api.shared.exchange.v1.Name
import io.privonor.wave.api.shared.experiment.v1.Experiment
import io.privonor.wave.api.shared.experiments.v1.Experiments
import io.privonor.wave.api.shared.extra.v1.Extra
import io.privonor.wave.api.shared.placement.v1.Placement
import io.privonor.wave.api.shared.sdk.v1.SDK
import io.privonor.wave.api.shared.sdk.v1.Session
import io.privonor.wave.api.shared.timestamp.v1.Timestamp
import io.privonor.wave.api.shared.ua.v1.UA
import io.privonor.wave.api.shared.user.v1.User
import io.privonor.wave.api.shared.wrapper.v1.Wrapper
import io.privonor.wave.api.third_party.iab.openrtb.v2.BidRequest
import okio.ByteString

/**
 * The seven REQUIRED fields (tags 1 to 7) are non-null constructor parameters, so an instance
 * can't exist without them. Tags 8 to 17 are nullable and default to null, which means absent on
 * the wire. unknownFields carries raw bytes of tags this class has no field for, so a
 * decode-then-encode round trip keeps them. The class passes its own ADAPTER to AndroidMessage,
 * which uses it for parceling and serialization.
 */
class TrackingParameters(
    /**
     * auction section is required and contains information about current auction.
     */
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters${'$'}Auction#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0
    )
    val auction: Auction,
    /**
     * Required: Information about SDK
     */
    @field:WireField(
        tag = 2,
        adapter = "io.privonor.wave.api.shared.sdk.v1.SDK#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 1
    )
    val sdk: SDK,
    /**
     * Required: Information about session
     */
    @field:WireField(
        tag = 3,
        adapter = "io.privonor.wave.api.shared.sdk.v1.Session#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 2
    )
    val session: Session,
    /**
     * Required: Information about user at app
     */
    @field:WireField(
        tag = 4,
        adapter = "io.privonor.wave.api.shared.user.v1.User#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 3
    )
    val user: User,
    /**
     * Required: Device data
     */
    @field:WireField(
        tag = 5,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.BidRequest${'$'}Device#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 4
    )
    val device: BidRequest.Device,
    /**
     * Required: Selected campaign
     */
    @field:WireField(
        tag = 6,
        adapter = "io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters${'$'}Campaign#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 5
    )
    val campaign: Campaign,
    /**
     * Required: Information about application where we are showing the ad
     */
    @field:WireField(
        tag = 7,
        adapter = "io.privonor.wave.api.shared.app.v1.App#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 6
    )
    val app: App,
    @field:WireField(
        tag = 8,
        adapter = "io.privonor.wave.api.shared.placement.v1.Placement#ADAPTER",
        schemaIndex = 7
    )
    val placement: Placement? = null,
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 8
    )
    val is_test_user: Boolean? = null,
    @field:WireField(
        tag = 10,
        adapter = "io.privonor.wave.api.shared.experiment.v1.Experiment#ADAPTER",
        schemaIndex = 9
    )
    val experiment: Experiment? = null,
    @field:WireField(
        tag = 11,
        adapter = "io.privonor.wave.api.shared.extra.v1.Extra#ADAPTER",
        schemaIndex = 10
    )
    val extra: Extra? = null,
    @field:WireField(
        tag = 12,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 11
    )
    val realistic_testing: Boolean? = null,
    @field:WireField(
        tag = 13,
        adapter = "io.privonor.wave.api.shared.wrapper.v1.Wrapper#ADAPTER",
        schemaIndex = 12
    )
    val wrapper: Wrapper? = null,
    /**
     * Contains information about user agent
     */
    @field:WireField(
        tag = 14,
        adapter = "io.privonor.wave.api.shared.ua.v1.UA#ADAPTER",
        schemaIndex = 13
    )
    val ua: UA? = null,
    @field:WireField(
        tag = 15,
        adapter = "io.privonor.wave.api.shared.experiments.v1.Experiments#ADAPTER",
        schemaIndex = 14
    )
    val experiments: Experiments? = null,
    @field:WireField(
        tag = 16,
        adapter = "io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters${'$'}PlaybackState#ADAPTER",
        schemaIndex = 15
    )
    val playback_state: PlaybackState? = null,
    /**
     * Information about ad content type
     */
    @field:WireField(
        tag = 17,
        adapter = "io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters${'$'}AdContentType#ADAPTER",
        schemaIndex = 16
    )
    val ad_content_type: AdContentType? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TrackingParameters, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    // Builders are unavailable here: the hidden deprecation keeps Kotlin callers from seeing this
    // method, and any call still throws AssertionError. Use copy to derive a changed instance.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Two messages are equal only when their unknown bytes and all seventeen fields match. So a
    // message that kept an unrecognized tag never equals one decoded without it, even if every
    // named field agrees.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is TrackingParameters) return false
        // Unknown bytes are compared before the named fields, so messages that differ only in
        // unrecognized data are told apart at once.
        if (unknownFields != other.unknownFields) return false
        if (auction != other.auction) return false
        if (sdk != other.sdk) return false
        if (session != other.session) return false
        if (user != other.user) return false
        if (device != other.device) return false
        if (campaign != other.campaign) return false
        if (app != other.app) return false
        if (placement != other.placement) return false
        if (is_test_user != other.is_test_user) return false
        if (experiment != other.experiment) return false
        if (extra != other.extra) return false
        if (realistic_testing != other.realistic_testing) return false
        if (wrapper != other.wrapper) return false
        if (ua != other.ua) return false
        if (experiments != other.experiments) return false
        if (playback_state != other.playback_state) return false
        if (ad_content_type != other.ad_content_type) return false
        return true
    }

    // The hash is cached in the inherited hashCode slot after the first computation. This is sound
    // only because every field is a val and cannot change afterwards.
    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero serves as the "not yet computed" marker, so a message whose hash happens to come
        // out as 0 is recomputed on every call instead of being cached.
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 and adds the next field's hash, letting Int overflow
            // wrap. Field order therefore matters: swapping two lines changes the result for the
            // same data.
            result = result * 37 + auction.hashCode()
            result = result * 37 + sdk.hashCode()
            result = result * 37 + session.hashCode()
            result = result * 37 + user.hashCode()
            result = result * 37 + device.hashCode()
            result = result * 37 + campaign.hashCode()
            result = result * 37 + app.hashCode()
            // An absent optional field adds 0. A message with placement null and one with
            // placement present but hashing to 0 give the same hash here; equals still separates
            // them.
            result = result * 37 + (placement?.hashCode() ?: 0)
            result = result * 37 + (is_test_user?.hashCode() ?: 0)
            result = result * 37 + (experiment?.hashCode() ?: 0)
            result = result * 37 + (extra?.hashCode() ?: 0)
            result = result * 37 + (realistic_testing?.hashCode() ?: 0)
            result = result * 37 + (wrapper?.hashCode() ?: 0)
            result = result * 37 + (ua?.hashCode() ?: 0)
            result = result * 37 + (experiments?.hashCode() ?: 0)
            result = result * 37 + (playback_state?.hashCode() ?: 0)
            result = result * 37 + (ad_content_type?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    // Builds a readable dump rather than wire bytes, and nested messages print through their own
    // toString.
    override fun toString(): String {
        val result = mutableListOf<String>()
        // Required fields are printed unconditionally, so the output always starts with auction,
        // sdk, session, user, device, campaign and app, in that order.
        result += """auction=$auction"""
        result += """sdk=$sdk"""
        result += """session=$session"""
        result += """user=$user"""
        result += """device=$device"""
        result += """campaign=$campaign"""
        result += """app=$app"""
        // Optional fields appear only when set. With only is_test_user = true set among them, the
        // dump ends with "app=..., is_test_user=true}".
        if (placement != null) result += """placement=$placement"""
        if (is_test_user != null) result += """is_test_user=$is_test_user"""
        if (experiment != null) result += """experiment=$experiment"""
        if (extra != null) result += """extra=$extra"""
        if (realistic_testing != null) result += """realistic_testing=$realistic_testing"""
        if (wrapper != null) result += """wrapper=$wrapper"""
        if (ua != null) result += """ua=$ua"""
        if (experiments != null) result += """experiments=$experiments"""
        if (playback_state != null) result += """playback_state=$playback_state"""
        if (ad_content_type != null) result += """ad_content_type=$ad_content_type"""
        // Joins the collected parts with ", " inside the braces. Unknown fields never appear in
        // this text.
        return result.joinToString(prefix = "TrackingParameters{", separator = ", ", postfix = "}")
    }

    // The only way to derive a changed instance. Every parameter defaults to the current value, so
    // copy(is_test_user = true) changes one field and keeps unknownFields as they are.
    fun copy(
        auction: Auction = this.auction,
        sdk: SDK = this.sdk,
        session: Session = this.session,
        user: User = this.user,
        device: BidRequest.Device = this.device,
        campaign: Campaign = this.campaign,
        app: App = this.app,
        placement: Placement? = this.placement,
        is_test_user: Boolean? = this.is_test_user,
        experiment: Experiment? = this.experiment,
        extra: Extra? = this.extra,
        realistic_testing: Boolean? = this.realistic_testing,
        wrapper: Wrapper? = this.wrapper,
        ua: UA? = this.ua,
        experiments: Experiments? = this.experiments,
        playback_state: PlaybackState? = this.playback_state,
        ad_content_type: AdContentType? = this.ad_content_type,
        unknownFields: ByteString = this.unknownFields
    ): TrackingParameters = TrackingParameters(auction, sdk, session, user, device, campaign, app, placement,
        is_test_user, experiment, extra, realistic_testing, wrapper, ua, experiments, playback_state,
        ad_content_type, unknownFields)

    // Enum carried in tag 17. Each constant's value is the number written on the wire, not its
    // ordinal.
    enum class AdContentType(
        override val value: Int
    ) : WireEnum {
        VAST(1),
        MRAID(2);

        companion object {
            /**
             * Adapter used for tag 17. It relies on the companion fromValue below; when that
             * returns null, EnumAdapter's decode raises EnumConstantNotFoundException, which the
             * outer decode catches.
             */
            @JvmField
            val ADAPTER: ProtoAdapter<AdContentType> = object : EnumAdapter<AdContentType>(
                AdContentType::class, Syntax.PROTO_2, null
            ) {
                override fun fromValue(`value`: Int): AdContentType? = AdContentType.fromValue(value)
            }

            @JvmStatic
            fun fromValue(`value`: Int): AdContentType? = when (value) {
                1 -> VAST
                2 -> MRAID
                else -> null
            }
        }
    }

    /**
     * Defines a section with data from auction.
     */
    class Auction(
        /**
         * Id of Auction
         */
        @field:WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            schemaIndex = 0
        )
        val id: String,
        @field:WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            schemaIndex = 1
        )
        val bid_id: String,
        /**
         * Id of the impression
         */
        @field:WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            schemaIndex = 2
        )
        val imp_id: String,
        /**
         * Current bidder
         */
        @field:WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            schemaIndex = 3
        )
        val bidder_name: String,
        /**
         * Moment when auction start.
         */
        @field:WireField(
            tag = 5,
            adapter = "io.privonor.wave.api.shared.timestamp.v1.Timestamp#ADAPTER",
            schemaIndex = 4
        )
        val timestamp: Timestamp? = null,
        /**
         * Current exchange we are running on
         */
        @field:WireField(
            tag = 6,
            adapter = "io.privonor.wave.api.shared.exchange.v1.Name#ADAPTER",
            schemaIndex = 5
        )
        val exchange_name: Name? = null,
        /**
         * Is this a test-auction.
         */
        @field:WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            schemaIndex = 6
        )
        val is_test: Boolean? = null,
        unknownFields: ByteString = ByteString.EMPTY
    ) : AndroidMessage<Auction, Nothing>(ADAPTER, unknownFields) {
        @Deprecated(
            message = "Shouldn't be used in Kotlin",
            level = DeprecationLevel.HIDDEN
        )
        // Builders are unavailable for Auction as well; this always throws, and copy is the
        // replacement.
        override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

        // Auction equality covers its unknown bytes and all seven fields. The four identifier
        // strings are compared by content.
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is Auction) return false
            if (unknownFields != other.unknownFields) return false
            if (id != other.id) return false
            if (bid_id != other.bid_id) return false
            if (imp_id != other.imp_id) return false
            if (bidder_name != other.bidder_name) return false
            if (timestamp != other.timestamp) return false
            if (exchange_name !== other.exchange_name) return false
            if (is_test != other.is_test) return false
            return true
        }

        // Same cached 37-multiplier scheme as the outer class, run over the Auction fields in
        // declaration order. A computed 0 is recomputed each time.
        override fun hashCode(): Int {
            var result = super.hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                result = result * 37 + id.hashCode()
                result = result * 37 + bid_id.hashCode()
                result = result * 37 + imp_id.hashCode()
                result = result * 37 + bidder_name.hashCode()
                // timestamp, exchange_name and is_test are optional, so each adds 0 when null.
                result = result * 37 + (timestamp?.hashCode() ?: 0)
                result = result * 37 + (exchange_name?.hashCode() ?: 0)
                result = result * 37 + (is_test?.hashCode() ?: 0)
                super.hashCode = result
            }
            return result
        }

        // The four required strings are always listed, each passed through sanitize first. The
        // three optional fields follow only when non-null.
        override fun toString(): String {
            val result = mutableListOf<String>()
            result += """id=${sanitize(id)}"""
            result += """bid_id=${sanitize(bid_id)}"""
            result += """imp_id=${sanitize(imp_id)}"""
            result += """bidder_name=${sanitize(bidder_name)}"""
            if (timestamp != null) result += """timestamp=$timestamp"""
            if (exchange_name != null) result += """exchange_name=$exchange_name"""
            if (is_test != null) result += """is_test=$is_test"""
            return result.joinToString(prefix = "Auction{", separator = ", ", postfix = "}")
        }

        // All seven fields and the unknown bytes default to the current values. redact below
        // relies on this to swap only timestamp and unknownFields.
        fun copy(
            id: String = this.id,
            bid_id: String = this.bid_id,
            imp_id: String = this.imp_id,
            bidder_name: String = this.bidder_name,
            timestamp: Timestamp? = this.timestamp,
            exchange_name: Name? = this.exchange_name,
            is_test: Boolean? = this.is_test,
            unknownFields: ByteString = this.unknownFields
        ): Auction = Auction(id, bid_id, imp_id, bidder_name, timestamp, exchange_name, is_test, unknownFields)

        companion object {
            // Fixes the Java serialization version at 0, so serialized forms stay readable as long
            // as this number is left alone.
            private const val serialVersionUID: Long = 0L

            @JvmField
            val ADAPTER: ProtoAdapter<Auction> = object : ProtoAdapter<Auction>(
                FieldEncoding.LENGTH_DELIMITED,
                Auction::class,
                "type.googleapis.com/shared.tracking_parameters.v1.TrackingParameters.Auction",
                Syntax.PROTO_2,
                null,
                "shared/tracking_parameters/v1/tracking_parameters.proto"
            ) {
                // Returns the exact byte count encode will produce, since the outer writer needs
                // it for the length prefix. Required strings always count. Example: id "a1" takes
                // 1 key byte + 1 length byte + 2 data bytes = 4, and null optional fields add
                // nothing.
                override fun encodedSize(`value`: Auction): Int {
                    var size = value.unknownFields.size
                    size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
                    size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.bid_id)
                    size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.imp_id)
                    size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.bidder_name)
                    size += Timestamp.ADAPTER.encodedSizeWithTag(5, value.timestamp)
                    size += Name.ADAPTER.encodedSizeWithTag(6, value.exchange_name)
                    size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.is_test)
                    return size
                }

                // Writes fields in ascending tag order, then appends the unknown bytes last. Null
                // optionals are skipped by encodeWithTag.
                override fun encode(writer: ProtoWriter, `value`: Auction) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.bid_id)
                    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.imp_id)
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.bidder_name)
                    Timestamp.ADAPTER.encodeWithTag(writer, 5, value.timestamp)
                    Name.ADAPTER.encodeWithTag(writer, 6, value.exchange_name)
                    ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.is_test)
                    // Unrecognized bytes go after every known field, so a decode followed by an
                    // encode keeps them, though at the end of the message rather than where they
                    // first appeared.
                    writer.writeBytes(value.unknownFields)
                }

                // ReverseProtoWriter fills its buffer from the back, so everything is emitted in
                // the opposite order: unknown bytes first, then tag 7 down to tag 1. The finished
                // bytes match the forward encode.
                override fun encode(writer: ReverseProtoWriter, `value`: Auction) {
                    writer.writeBytes(value.unknownFields)
                    ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.is_test)
                    Name.ADAPTER.encodeWithTag(writer, 6, value.exchange_name)
                    Timestamp.ADAPTER.encodeWithTag(writer, 5, value.timestamp)
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.bidder_name)
                    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.imp_id)
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.bid_id)
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                }

                // Every field starts as null so the decoder can tell after the loop which required
                // ones never arrived.
                override fun decode(reader: ProtoReader): Auction {
                    var id: String? = null
                    var bid_id: String? = null
                    var imp_id: String? = null
                    var bidder_name: String? = null
                    var timestamp: Timestamp? = null
                    var exchange_name: Name? = null
                    var is_test: Boolean? = null
                    // forEachTag loops over each tag up to the end of this message and returns the
                    // bytes gathered by readUnknownField. A tag seen twice is assigned twice, so
                    // the later value replaces the earlier one.
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> id = ProtoAdapter.STRING.decode(reader)
                            2 -> bid_id = ProtoAdapter.STRING.decode(reader)
                            3 -> imp_id = ProtoAdapter.STRING.decode(reader)
                            4 -> bidder_name = ProtoAdapter.STRING.decode(reader)
                            5 -> timestamp = Timestamp.ADAPTER.decode(reader)
                            // An exchange number that Name.ADAPTER rejects does not fail the
                            // decode. exchange_name stays null, and the raw number is kept as a
                            // varint unknown field under tag 6, so it is written back out on
                            // re-encode.
                            6 -> try {
                                exchange_name = Name.ADAPTER.decode(reader)
                            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                            }
                            7 -> is_test = ProtoAdapter.BOOL.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    // Each missing required string throws the exception that missingRequiredFields
                    // builds for that field name. Bytes lacking tag 2 therefore fail here even if
                    // every other tag was present.
                    return Auction(
                        id = id ?: throw missingRequiredFields(id, "id"),
                        bid_id = bid_id ?: throw missingRequiredFields(bid_id, "bid_id"),
                        imp_id = imp_id ?: throw missingRequiredFields(imp_id, "imp_id"),
                        bidder_name = bidder_name ?: throw missingRequiredFields(bidder_name, "bidder_name"),
                        timestamp = timestamp,
                        exchange_name = exchange_name,
                        is_test = is_test,
                        unknownFields = unknownFields
                    )
                }

                // Redaction rebuilds only timestamp through its own adapter, clearing whatever
                // that adapter clears, and drops the unknown bytes. The four identifier strings,
                // exchange_name and is_test pass through unchanged.
                override fun redact(`value`: Auction): Auction = value.copy(
                    timestamp = value.timestamp?.let(Timestamp.ADAPTER::redact),
                    unknownFields = ByteString.EMPTY
                )
            }

            // Parcelable creator that rebuilds an Auction from a Parcel by decoding through
            // ADAPTER.
            @JvmField
            val CREATOR: Parcelable.Creator<Auction> = AndroidMessage.newCreator(ADAPTER)
        }
    }

    /**
     * Information about the selected campaign.
     */
    class Campaign(
        /**
         * Id of campaign
         */
        @field:WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            schemaIndex = 0
        )
        val id: String? = null,
        @field:WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            schemaIndex = 1
        )
        val creative_id: String? = null,
        @field:WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            schemaIndex = 2
        )
        val language: String? = null,
        @field:WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            schemaIndex = 3
        )
        val app_bundle: String? = null,
        unknownFields: ByteString = ByteString.EMPTY
    ) : AndroidMessage<Campaign, Nothing>(ADAPTER, unknownFields) {
        @Deprecated(
            message = "Shouldn't be used in Kotlin",
            level = DeprecationLevel.HIDDEN
        )
        /**
         * Builders are unavailable for Campaign; this always throws, so derive changed values with
         * copy.
         */
        override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

        /**
         * Campaign equality compares its unknown bytes and the four optional strings, treating
         * null as different from any string.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is Campaign) return false
            if (unknownFields != other.unknownFields) return false
            if (id != other.id) return false
            if (creative_id != other.creative_id) return false
            if (language != other.language) return false
            if (app_bundle != other.app_bundle) return false
            return true
        }

        /**
         * Cached like the other messages. Every field here is optional, so each null adds 0 and
         * only the unknown bytes seed the result.
         */
        override fun hashCode(): Int {
            var result = super.hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                result = result * 37 + (id?.hashCode() ?: 0)
                result = result * 37 + (creative_id?.hashCode() ?: 0)
                result = result * 37 + (language?.hashCode() ?: 0)
                result = result * 37 + (app_bundle?.hashCode() ?: 0)
                super.hashCode = result
            }
            return result
        }

        /**
         * Only set fields are listed, each passed through sanitize. A Campaign with nothing set
         * prints as "Campaign{}".
         */
        override fun toString(): String {
            val result = mutableListOf<String>()
            if (id != null) result += """id=${sanitize(id)}"""
            if (creative_id != null) result += """creative_id=${sanitize(creative_id)}"""
            if (language != null) result += """language=${sanitize(language)}"""
            if (app_bundle != null) result += """app_bundle=${sanitize(app_bundle)}"""
            return result.joinToString(prefix = "Campaign{", separator = ", ", postfix = "}")
        }

        /**
         * Keeps all five values unless overridden. Campaign.ADAPTER.redact uses it to clear only
         * unknownFields.
         */
        fun copy(
            id: String? = this.id,
            creative_id: String? = this.creative_id,
            language: String? = this.language,
            app_bundle: String? = this.app_bundle,
            unknownFields: ByteString = this.unknownFields
        ): Campaign = Campaign(id, creative_id, language, app_bundle, unknownFields)

        companion object {
            // Java serialization version for Campaign, fixed at 0.
            private const val serialVersionUID: Long = 0L

            @JvmField
            val ADAPTER: ProtoAdapter<Campaign> = object : ProtoAdapter<Campaign>(
                FieldEncoding.LENGTH_DELIMITED,
                Campaign::class,
                "type.googleapis.com/shared.tracking_parameters.v1.TrackingParameters.Campaign",
                Syntax.PROTO_2,
                null,
                "shared/tracking_parameters/v1/tracking_parameters.proto"
            ) {
                // Sums the unknown bytes with the four optional strings. A Campaign with only
                // language "en" set comes to 1 key byte + 1 length byte + 2 data bytes = 4.
                override fun encodedSize(`value`: Campaign): Int {
                    var size = value.unknownFields.size
                    size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
                    size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.creative_id)
                    size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.language)
                    size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.app_bundle)
                    return size
                }

                // Tags 1 to 4 are written in order, with null strings skipped entirely, followed
                // by the unknown bytes.
                override fun encode(writer: ProtoWriter, `value`: Campaign) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.creative_id)
                    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.language)
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.app_bundle)
                    writer.writeBytes(value.unknownFields)
                }

                // Mirror of the forward encode for the back-filling writer: unknown bytes first,
                // then tags 4 down to 1, giving identical output.
                override fun encode(writer: ReverseProtoWriter, `value`: Campaign) {
                    writer.writeBytes(value.unknownFields)
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.app_bundle)
                    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.language)
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.creative_id)
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                }

                // No field is required, so decoding never fails over absence here. Even a
                // zero-length body yields a Campaign with every field null.
                override fun decode(reader: ProtoReader): Campaign {
                    var id: String? = null
                    var creative_id: String? = null
                    var language: String? = null
                    var app_bundle: String? = null
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> id = ProtoAdapter.STRING.decode(reader)
                            2 -> creative_id = ProtoAdapter.STRING.decode(reader)
                            3 -> language = ProtoAdapter.STRING.decode(reader)
                            4 -> app_bundle = ProtoAdapter.STRING.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    // Fields are passed through as read, with no missing-field check, unlike
                    // Auction and TrackingParameters.
                    return Campaign(
                        id = id,
                        creative_id = creative_id,
                        language = language,
                        app_bundle = app_bundle,
                        unknownFields = unknownFields
                    )
                }

                // Only the unknown bytes are cleared; the strings are kept as they are.
                override fun redact(`value`: Campaign): Campaign = value.copy(
                    unknownFields = ByteString.EMPTY
                )
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Campaign> = AndroidMessage.newCreator(ADAPTER)
        }
    }

    // Nested message for tag 16 with two optional flags. Each is null when absent, which keeps
    // "not sent" apart from an explicit false.
    class PlaybackState(
        @field:WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            schemaIndex = 0
        )
        val video_cached: Boolean? = null,
        @field:WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            schemaIndex = 1
        )
        val video_played: Boolean? = null,
        unknownFields: ByteString = ByteString.EMPTY
    ) : AndroidMessage<PlaybackState, Nothing>(ADAPTER, unknownFields) {
        @Deprecated(
            message = "Shouldn't be used in Kotlin",
            level = DeprecationLevel.HIDDEN
        )
        /**
         * Builders are unavailable for PlaybackState; this always throws, so use copy instead.
         */
        override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

        /**
         * Equal only when both flags match, including null against null, and the unknown bytes
         * match.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is PlaybackState) return false
            if (unknownFields != other.unknownFields) return false
            if (video_cached != other.video_cached) return false
            if (video_played != other.video_played) return false
            return true
        }

        /**
         * Cached hash over the two flags. Example: with unknown-bytes hash U, video_cached true
         * (Boolean hash 1231) and video_played null, the result is (U*37+1231)*37+0.
         */
        override fun hashCode(): Int {
            var result = super.hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                result = result * 37 + (video_cached?.hashCode() ?: 0)
                result = result * 37 + (video_played?.hashCode() ?: 0)
                super.hashCode = result
            }
            return result
        }

        /**
         * Lists only set flags. Both null prints "PlaybackState{}"; video_played false alone
         * prints "PlaybackState{video_played=false}".
         */
        override fun toString(): String {
            val result = mutableListOf<String>()
            if (video_cached != null) result += """video_cached=$video_cached"""
            if (video_played != null) result += """video_played=$video_played"""
            return result.joinToString(prefix = "PlaybackState{", separator = ", ", postfix = "}")
        }

        /**
         * Defaults keep both flags and the unknown bytes, so copy(video_played = true) alters just
         * one flag.
         */
        fun copy(
            video_cached: Boolean? = this.video_cached,
            video_played: Boolean? = this.video_played,
            unknownFields: ByteString = this.unknownFields
        ): PlaybackState = PlaybackState(video_cached, video_played, unknownFields)

        companion object {
            // Java serialization version for PlaybackState, fixed at 0.
            private const val serialVersionUID: Long = 0L

            @JvmField
            val ADAPTER: ProtoAdapter<PlaybackState> = object : ProtoAdapter<PlaybackState>(
                FieldEncoding.LENGTH_DELIMITED,
                PlaybackState::class,
                "type.googleapis.com/shared.tracking_parameters.v1.TrackingParameters.PlaybackState",
                Syntax.PROTO_2,
                null,
                "shared/tracking_parameters/v1/tracking_parameters.proto"
            ) {
                // Each present flag costs 2 bytes: one key byte plus one varint byte. Both set
                // with no unknown bytes gives 4; both null gives 0.
                override fun encodedSize(`value`: PlaybackState): Int {
                    var size = value.unknownFields.size
                    size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.video_cached)
                    size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.video_played)
                    return size
                }

                // Writes tag 1, then tag 2, then any unknown bytes. An explicit false is still
                // written, because only null is skipped.
                override fun encode(writer: ProtoWriter, `value`: PlaybackState) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.video_cached)
                    ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video_played)
                    writer.writeBytes(value.unknownFields)
                }

                // Reverse order for the back-filling writer: unknown bytes, tag 2, tag 1. The
                // resulting bytes match the forward encode.
                override fun encode(writer: ReverseProtoWriter, `value`: PlaybackState) {
                    writer.writeBytes(value.unknownFields)
                    ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video_played)
                    ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.video_cached)
                }

                // Both flags start null and stay null unless their tag appears. Any other tag is
                // kept through readUnknownField.
                override fun decode(reader: ProtoReader): PlaybackState {
                    var video_cached: Boolean? = null
                    var video_played: Boolean? = null
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> video_cached = ProtoAdapter.BOOL.decode(reader)
                            2 -> video_played = ProtoAdapter.BOOL.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    // No required fields, so whatever was read goes straight into the constructor.
                    return PlaybackState(
                        video_cached = video_cached,
                        video_played = video_played,
                        unknownFields = unknownFields
                    )
                }

                // Keeps both flags and clears only the unknown bytes.
                override fun redact(`value`: PlaybackState): PlaybackState = value.copy(
                    unknownFields = ByteString.EMPTY
                )
            }

            @JvmField
            val CREATOR: Parcelable.Creator<PlaybackState> = AndroidMessage.newCreator(ADAPTER)
        }
    }

    companion object {
        /**
         * Java serialization version for TrackingParameters, fixed at 0.
         */
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<TrackingParameters> = object : ProtoAdapter<TrackingParameters>(
            FieldEncoding.LENGTH_DELIMITED, 
            TrackingParameters::class, 
            "type.googleapis.com/shared.tracking_parameters.v1.TrackingParameters", 
            Syntax.PROTO_2, 
            null, 
            "shared/tracking_parameters/v1/tracking_parameters.proto"
        ) {
            // Adds the unknown bytes to every field's tagged size. Nested messages report their
            // own size plus key and length prefix, and null optionals add 0. This total must match
            // what encode writes, or the enclosing length prefix will be wrong.
            override fun encodedSize(`value`: TrackingParameters): Int {
                var size = value.unknownFields.size
                size += Auction.ADAPTER.encodedSizeWithTag(1, value.auction)
                size += SDK.ADAPTER.encodedSizeWithTag(2, value.sdk)
                size += Session.ADAPTER.encodedSizeWithTag(3, value.session)
                size += User.ADAPTER.encodedSizeWithTag(4, value.user)
                size += BidRequest.Device.ADAPTER.encodedSizeWithTag(5, value.device)
                size += Campaign.ADAPTER.encodedSizeWithTag(6, value.campaign)
                size += App.ADAPTER.encodedSizeWithTag(7, value.app)
                size += Placement.ADAPTER.encodedSizeWithTag(8, value.placement)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.is_test_user)
                size += Experiment.ADAPTER.encodedSizeWithTag(10, value.experiment)
                size += Extra.ADAPTER.encodedSizeWithTag(11, value.extra)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(12, value.realistic_testing)
                size += Wrapper.ADAPTER.encodedSizeWithTag(13, value.wrapper)
                size += UA.ADAPTER.encodedSizeWithTag(14, value.ua)
                size += Experiments.ADAPTER.encodedSizeWithTag(15, value.experiments)
                size += PlaybackState.ADAPTER.encodedSizeWithTag(16, value.playback_state)
                size += AdContentType.ADAPTER.encodedSizeWithTag(17, value.ad_content_type)
                return size
            }

            // Tags 1 to 17 are written in ascending order, required ones always and optional ones
            // only when non-null, then the unknown bytes.
            override fun encode(writer: ProtoWriter, `value`: TrackingParameters) {
                Auction.ADAPTER.encodeWithTag(writer, 1, value.auction)
                SDK.ADAPTER.encodeWithTag(writer, 2, value.sdk)
                Session.ADAPTER.encodeWithTag(writer, 3, value.session)
                User.ADAPTER.encodeWithTag(writer, 4, value.user)
                BidRequest.Device.ADAPTER.encodeWithTag(writer, 5, value.device)
                Campaign.ADAPTER.encodeWithTag(writer, 6, value.campaign)
                App.ADAPTER.encodeWithTag(writer, 7, value.app)
                Placement.ADAPTER.encodeWithTag(writer, 8, value.placement)
                ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.is_test_user)
                Experiment.ADAPTER.encodeWithTag(writer, 10, value.experiment)
                Extra.ADAPTER.encodeWithTag(writer, 11, value.extra)
                ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.realistic_testing)
                Wrapper.ADAPTER.encodeWithTag(writer, 13, value.wrapper)
                UA.ADAPTER.encodeWithTag(writer, 14, value.ua)
                Experiments.ADAPTER.encodeWithTag(writer, 15, value.experiments)
                PlaybackState.ADAPTER.encodeWithTag(writer, 16, value.playback_state)
                AdContentType.ADAPTER.encodeWithTag(writer, 17, value.ad_content_type)
                writer.writeBytes(value.unknownFields)
            }

            // For ReverseProtoWriter the steps run backwards: unknown bytes, then tag 17 down to
            // tag 1. Since that writer fills from the end, the final byte order equals the forward
            // encode.
            override fun encode(writer: ReverseProtoWriter, `value`: TrackingParameters) {
                writer.writeBytes(value.unknownFields)
                AdContentType.ADAPTER.encodeWithTag(writer, 17, value.ad_content_type)
                PlaybackState.ADAPTER.encodeWithTag(writer, 16, value.playback_state)
                Experiments.ADAPTER.encodeWithTag(writer, 15, value.experiments)
                UA.ADAPTER.encodeWithTag(writer, 14, value.ua)
                Wrapper.ADAPTER.encodeWithTag(writer, 13, value.wrapper)
                ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.realistic_testing)
                Extra.ADAPTER.encodeWithTag(writer, 11, value.extra)
                Experiment.ADAPTER.encodeWithTag(writer, 10, value.experiment)
                ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.is_test_user)
                Placement.ADAPTER.encodeWithTag(writer, 8, value.placement)
                App.ADAPTER.encodeWithTag(writer, 7, value.app)
                Campaign.ADAPTER.encodeWithTag(writer, 6, value.campaign)
                BidRequest.Device.ADAPTER.encodeWithTag(writer, 5, value.device)
                User.ADAPTER.encodeWithTag(writer, 4, value.user)
                Session.ADAPTER.encodeWithTag(writer, 3, value.session)
                SDK.ADAPTER.encodeWithTag(writer, 2, value.sdk)
                Auction.ADAPTER.encodeWithTag(writer, 1, value.auction)
            }

            // All locals start null, and the required ones are checked only after the whole
            // message has been read. The order of tags in the input therefore does not matter.
            override fun decode(reader: ProtoReader): TrackingParameters {
                var auction: Auction? = null
                var sdk: SDK? = null
                var session: Session? = null
                var user: User? = null
                var device: BidRequest.Device? = null
                var campaign: Campaign? = null
                var app: App? = null
                var placement: Placement? = null
                var is_test_user: Boolean? = null
                var experiment: Experiment? = null
                var extra: Extra? = null
                var realistic_testing: Boolean? = null
                var wrapper: Wrapper? = null
                var ua: UA? = null
                var experiments: Experiments? = null
                var playback_state: PlaybackState? = null
                var ad_content_type: AdContentType? = null
                // Each known tag hands the reader to the matching adapter, which consumes exactly
                // that field. A repeated tag replaces the earlier value rather than merging with
                // it.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> auction = Auction.ADAPTER.decode(reader)
                        2 -> sdk = SDK.ADAPTER.decode(reader)
                        3 -> session = Session.ADAPTER.decode(reader)
                        4 -> user = User.ADAPTER.decode(reader)
                        5 -> device = BidRequest.Device.ADAPTER.decode(reader)
                        6 -> campaign = Campaign.ADAPTER.decode(reader)
                        7 -> app = App.ADAPTER.decode(reader)
                        8 -> placement = Placement.ADAPTER.decode(reader)
                        9 -> is_test_user = ProtoAdapter.BOOL.decode(reader)
                        10 -> experiment = Experiment.ADAPTER.decode(reader)
                        11 -> extra = Extra.ADAPTER.decode(reader)
                        12 -> realistic_testing = ProtoAdapter.BOOL.decode(reader)
                        13 -> wrapper = Wrapper.ADAPTER.decode(reader)
                        14 -> ua = UA.ADAPTER.decode(reader)
                        15 -> experiments = Experiments.ADAPTER.decode(reader)
                        16 -> playback_state = PlaybackState.ADAPTER.decode(reader)
                        // An ad content type number outside 1 and 2 leaves ad_content_type null
                        // and saves the raw number as a varint unknown field under tag 17. For
                        // example, 3 survives re-encoding even though no constant represents it.
                        17 -> try {
                          ad_content_type = AdContentType.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                          reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Fails on the first missing required field, checked in tag order auction, sdk,
                // session, user, device, campaign, app. Bytes missing both sdk and app report sdk.
                return TrackingParameters(
                    auction = auction ?: throw missingRequiredFields(auction, "auction"),
                    sdk = sdk ?: throw missingRequiredFields(sdk, "sdk"),
                    session = session ?: throw missingRequiredFields(session, "session"),
                    user = user ?: throw missingRequiredFields(user, "user"),
                    device = device ?: throw missingRequiredFields(device, "device"),
                    campaign = campaign ?: throw missingRequiredFields(campaign, "campaign"),
                    app = app ?: throw missingRequiredFields(app, "app"),
                    placement = placement,
                    is_test_user = is_test_user,
                    experiment = experiment,
                    extra = extra,
                    realistic_testing = realistic_testing,
                    wrapper = wrapper,
                    ua = ua,
                    experiments = experiments,
                    playback_state = playback_state,
                    ad_content_type = ad_content_type,
                    unknownFields = unknownFields
                )
            }

            // Each required nested message and each present optional message is rebuilt through
            // its own adapter's redact. is_test_user, realistic_testing and ad_content_type are
            // kept unchanged, and the unknown bytes are dropped.
            override fun redact(`value`: TrackingParameters): TrackingParameters = value.copy(
                auction = Auction.ADAPTER.redact(value.auction),
                sdk = SDK.ADAPTER.redact(value.sdk),
                session = Session.ADAPTER.redact(value.session),
                user = User.ADAPTER.redact(value.user),
                device = BidRequest.Device.ADAPTER.redact(value.device),
                campaign = Campaign.ADAPTER.redact(value.campaign),
                app = App.ADAPTER.redact(value.app),
                placement = value.placement?.let(Placement.ADAPTER::redact),
                experiment = value.experiment?.let(Experiment.ADAPTER::redact),
                extra = value.extra?.let(Extra.ADAPTER::redact),
                wrapper = value.wrapper?.let(Wrapper.ADAPTER::redact),
                ua = value.ua?.let(UA.ADAPTER::redact),
                experiments = value.experiments?.let(Experiments.ADAPTER::redact),
                playback_state = value.playback_state?.let(PlaybackState.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TrackingParameters> = AndroidMessage.newCreator(ADAPTER)
    }
}
