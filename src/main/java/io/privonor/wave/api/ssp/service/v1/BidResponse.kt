/*
 * Holds one bid reply as an immutable protobuf message and converts it between Kotlin objects,
 * protobuf bytes and Android parcels. Callers build it through the constructor or copy. The
 * companion ADAPTER sizes, writes, reads and redacts it, and CREATOR sends parcel traffic through
 * that same adapter. Decoding gathers each tag into local variables, then rejects input that lacks
 * any of the six required fields. Bytes for tags the adapter does not read, and enum numbers it
 * cannot map, are carried in unknownFields so that re-encoding keeps them.
 */
package io.privonor.wave.api.ssp.service.v1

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
import io.privonor.wave.api.shared.bidding.v1.BidderInfo
import io.privonor.wave.api.shared.billing.v1.AuctionBillingEncrypted
import io.privonor.wave.api.third_party.iab.openrtb.v2.APIFramework
import io.privonor.wave.api.third_party.iab.openrtb.v2.BidExt
import io.privonor.wave.api.third_party.iab.openrtb.v2.Protocol
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Six fields are required and have no default: id, adm, bid_id, imp_id, bidder and billing; every
 * other field defaults to null, or to an empty list for apis. Tags jump from 7 to 9, so a tag 8 in
 * the input maps to no property and ends up in unknownFields. apis is a plain parameter rather
 * than a property, because the stored property is built from it in the class body.
 */
class BidResponse(
    @field:WireField(
        label = WireField.Label.REQUIRED,
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0,
    )
    val id: String,
    @field:WireField(
        label = WireField.Label.REQUIRED,
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1,
    )
    val adm: String,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 2,
    )
    val cid: String? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 3,
    )
    val crid: String? = null,
    @field:WireField(
        tag = 5,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.APIFramework#ADAPTER",
        schemaIndex = 4,
    )
    val api: APIFramework? = null,
    @field:WireField(
        tag = 6,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.Protocol#ADAPTER",
        schemaIndex = 5,
    )
    val protocol: Protocol? = null,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 6,
    )
    val exp: Int? = null,
    @field:WireField(
        label = WireField.Label.REQUIRED,
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 7,
    )
    val bid_id: String,
    @field:WireField(
        label = WireField.Label.REQUIRED,
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 8,
    )
    val imp_id: String,
    @field:WireField(
        label = WireField.Label.REQUIRED,
        tag = 11,
        adapter = "io.privonor.wave.api.shared.bidding.v1.BidderInfo#ADAPTER",
        schemaIndex = 9,
    )
    val bidder: BidderInfo,
    @field:WireField(
        label = WireField.Label.REQUIRED,
        tag = 12,
        adapter = "io.privonor.wave.api.shared.billing.v1.AuctionBillingEncrypted#ADAPTER",
        schemaIndex = 10,
    )
    val billing: AuctionBillingEncrypted,
    @field:WireField(
        tag = 13,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.BidExt#ADAPTER",
        schemaIndex = 11,
    )
    val ext: BidExt? = null,
    @field:WireField(
        tag = 14,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 12,
    )
    val bundle: String? = null,
    @field:WireField(
        tag = 15,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 13,
    )
    val language: String? = null,
    @field:WireField(
        tag = 16,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 14,
    )
    val w: Int? = null,
    @field:WireField(
        tag = 17,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 15,
    )
    val h: Int? = null,
    apis: List<APIFramework> = emptyList(),
    @field:WireField(
        tag = 19,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 17,
    )
    val seat_id: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<BidResponse, Nothing>(ADAPTER, unknownFields) {
    // Tag 18 is the only repeated field, and its annotation sits here because this property is
    // declared in the body, not in the constructor.
    @field:WireField(
        tag = 18,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.APIFramework#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 16,
    )
    // Stores the result of immutableCopyOf applied to the list passed in, rather than that list
    // itself; the "apis" string is handed to that helper along with the list.
    val apis: List<APIFramework> = immutableCopyOf("apis", apis)

    // The HIDDEN level removes newBuilder from Kotlin call sites entirely, while the override
    // still exists for the base class.
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    // Always throws AssertionError, so this class offers no builder path; make changed instances
    // with copy instead.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Returns early on identity; otherwise every field must match, with the nested bidder, billing
    // and ext compared by their own equals.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is BidResponse) return false
        // Unknown bytes count too, so a decoded message that carried an extra tag 8 differs from
        // one built with the same known values.
        if (unknownFields != other.unknownFields) return false
        if (id != other.id) return false
        if (adm != other.adm) return false
        if (cid != other.cid) return false
        if (crid != other.crid) return false
        if (api != other.api) return false
        if (protocol != other.protocol) return false
        if (exp != other.exp) return false
        if (bid_id != other.bid_id) return false
        if (imp_id != other.imp_id) return false
        if (bidder != other.bidder) return false
        if (billing != other.billing) return false
        if (ext != other.ext) return false
        if (bundle != other.bundle) return false
        if (language != other.language) return false
        if (w != other.w) return false
        if (h != other.h) return false
        // apis is compared as a list, so order matters: the same two values in swapped order make
        // the messages unequal.
        if (apis != other.apis) return false
        if (seat_id != other.seat_id) return false
        return true
    }

    // Mixes the fields in declaration order with multiplier 37, letting Int overflow wrap. For
    // example, if unknownFields hashes to 0, id to 5 and adm to 2, the running value goes 0, then
    // 5, then 5*37+2 = 187; each absent optional field adds 0 before the next multiply.
    override fun hashCode(): Int {
        // super.hashCode is a cache kept by the base message, where 0 means not yet computed. A
        // message whose hash really is 0 therefore recomputes it on every call. The cache stays
        // valid because every property is a val.
        var result = super.hashCode
        if (result != 0) return result
        result = unknownFields.hashCode()
        result = result * 37 + id.hashCode()
        result = result * 37 + adm.hashCode()
        result = result * 37 + (cid?.hashCode() ?: 0)
        result = result * 37 + (crid?.hashCode() ?: 0)
        result = result * 37 + (api?.hashCode() ?: 0)
        result = result * 37 + (protocol?.hashCode() ?: 0)
        result = result * 37 + (exp?.hashCode() ?: 0)
        result = result * 37 + bid_id.hashCode()
        result = result * 37 + imp_id.hashCode()
        result = result * 37 + bidder.hashCode()
        result = result * 37 + billing.hashCode()
        result = result * 37 + (ext?.hashCode() ?: 0)
        result = result * 37 + (bundle?.hashCode() ?: 0)
        result = result * 37 + (language?.hashCode() ?: 0)
        result = result * 37 + (w?.hashCode() ?: 0)
        result = result * 37 + (h?.hashCode() ?: 0)
        result = result * 37 + apis.hashCode()
        result = result * 37 + (seat_id?.hashCode() ?: 0)
        super.hashCode = result
        return result
    }

    // Always lists the required fields, lists optional fields only when they are set, and omits
    // apis when it is empty; string values pass through sanitize. A message with only required
    // fields prints as BidResponse{id=..., adm=..., bid_id=..., imp_id=..., bidder=...,
    // billing=...}.
    override fun toString(): String = buildList {
        add("id=${sanitize(id)}")
        add("adm=${sanitize(adm)}")
        if (cid != null) add("cid=${sanitize(cid)}")
        if (crid != null) add("crid=${sanitize(crid)}")
        if (api != null) add("api=$api")
        if (protocol != null) add("protocol=$protocol")
        if (exp != null) add("exp=$exp")
        add("bid_id=${sanitize(bid_id)}")
        add("imp_id=${sanitize(imp_id)}")
        add("bidder=$bidder")
        add("billing=$billing")
        if (ext != null) add("ext=$ext")
        if (bundle != null) add("bundle=${sanitize(bundle)}")
        if (language != null) add("language=${sanitize(language)}")
        if (w != null) add("w=$w")
        if (h != null) add("h=$h")
        if (apis.isNotEmpty()) add("apis=$apis")
        if (seat_id != null) add("seat_id=${sanitize(seat_id)}")
    }.joinToString(
        prefix = "BidResponse{",
        separator = ", ",
        postfix = "}",
    )

    // Every parameter defaults to the current value, so copy(w = 300) changes only w. The result
    // goes through the constructor again, so apis passes through immutableCopyOf once more, and
    // unknownFields are kept unless replaced.
    fun copy(
        id: String = this.id,
        adm: String = this.adm,
        cid: String? = this.cid,
        crid: String? = this.crid,
        api: APIFramework? = this.api,
        protocol: Protocol? = this.protocol,
        exp: Int? = this.exp,
        bid_id: String = this.bid_id,
        imp_id: String = this.imp_id,
        bidder: BidderInfo = this.bidder,
        billing: AuctionBillingEncrypted = this.billing,
        ext: BidExt? = this.ext,
        bundle: String? = this.bundle,
        language: String? = this.language,
        w: Int? = this.w,
        h: Int? = this.h,
        apis: List<APIFramework> = this.apis,
        seat_id: String? = this.seat_id,
        unknownFields: ByteString = this.unknownFields,
    ): BidResponse = BidResponse(id, adm, cid, crid, api, protocol, exp, bid_id, imp_id, bidder, billing, ext,
        bundle, language, w, h, apis, seat_id, unknownFields)

    companion object {
        // Fixes the version number that Java serialization checks for this class.
        private const val serialVersionUID: Long = 0L

        // One shared adapter for the type, declared with length-delimited encoding, its type URL,
        // proto2 syntax and the path of the proto file it comes from.
        @JvmField
        val ADAPTER: ProtoAdapter<BidResponse> = object : ProtoAdapter<BidResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            BidResponse::class,
            "type.googleapis.com/ssp.service.v1.BidResponse",
            Syntax.PROTO_2,
            null,
            "ssp/service/v1/bidding.proto",
        ) {
            // Adds the tagged size of each field to the raw unknown bytes; a null optional field
            // or an empty apis adds 0, so only set fields take up bytes. The forward writer relies
            // on this size when the message is nested as a length-prefixed field, so it must match
            // encode exactly.
            override fun encodedSize(`value`: BidResponse): Int {
                var size = value.unknownFields.size
                // Required fields are never null and so are always counted; an empty id still adds
                // 2 bytes, one for the tag and one for the zero length.
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.adm)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.cid)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.crid)
                size += APIFramework.ADAPTER.encodedSizeWithTag(5, value.api)
                size += Protocol.ADAPTER.encodedSizeWithTag(6, value.protocol)
                size += ProtoAdapter.INT32.encodedSizeWithTag(7, value.exp)
                size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.bid_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.imp_id)
                size += BidderInfo.ADAPTER.encodedSizeWithTag(11, value.bidder)
                size += AuctionBillingEncrypted.ADAPTER.encodedSizeWithTag(12, value.billing)
                size += BidExt.ADAPTER.encodedSizeWithTag(13, value.ext)
                size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.bundle)
                size += ProtoAdapter.STRING.encodedSizeWithTag(15, value.language)
                size += ProtoAdapter.INT32.encodedSizeWithTag(16, value.w)
                size += ProtoAdapter.INT32.encodedSizeWithTag(17, value.h)
                // asRepeated emits one tag-18 entry per element, so three elements cost three tags
                // plus their values.
                size += APIFramework.ADAPTER.asRepeated().encodedSizeWithTag(18, value.apis)
                size += (ProtoAdapter.STRING.encodedSizeWithTag(19, value.seat_id))
                return size
            }

            // Writes fields in ascending tag order and skips nulls, then appends the unknown bytes
            // after every known tag.
            override fun encode(writer: ProtoWriter, `value`: BidResponse) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.adm)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.cid)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.crid)
                APIFramework.ADAPTER.encodeWithTag(writer, 5, value.api)
                Protocol.ADAPTER.encodeWithTag(writer, 6, value.protocol)
                ProtoAdapter.INT32.encodeWithTag(writer, 7, value.exp)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.bid_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 10, value.imp_id)
                BidderInfo.ADAPTER.encodeWithTag(writer, 11, value.bidder)
                AuctionBillingEncrypted.ADAPTER.encodeWithTag(writer, 12, value.billing)
                BidExt.ADAPTER.encodeWithTag(writer, 13, value.ext)
                ProtoAdapter.STRING.encodeWithTag(writer, 14, value.bundle)
                ProtoAdapter.STRING.encodeWithTag(writer, 15, value.language)
                ProtoAdapter.INT32.encodeWithTag(writer, 16, value.w)
                ProtoAdapter.INT32.encodeWithTag(writer, 17, value.h)
                APIFramework.ADAPTER.asRepeated().encodeWithTag(writer, 18, value.apis)
                ProtoAdapter.STRING.encodeWithTag(writer, 19, value.seat_id)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the back, so the calls run in the opposite
            // order, unknown bytes first and tag 1 last, which yields the same byte order as the
            // forward encode.
            override fun encode(writer: ReverseProtoWriter, `value`: BidResponse) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 19, value.seat_id)
                APIFramework.ADAPTER.asRepeated().encodeWithTag(writer, 18, value.apis)
                ProtoAdapter.INT32.encodeWithTag(writer, 17, value.h)
                ProtoAdapter.INT32.encodeWithTag(writer, 16, value.w)
                ProtoAdapter.STRING.encodeWithTag(writer, 15, value.language)
                ProtoAdapter.STRING.encodeWithTag(writer, 14, value.bundle)
                BidExt.ADAPTER.encodeWithTag(writer, 13, value.ext)
                AuctionBillingEncrypted.ADAPTER.encodeWithTag(writer, 12, value.billing)
                BidderInfo.ADAPTER.encodeWithTag(writer, 11, value.bidder)
                ProtoAdapter.STRING.encodeWithTag(writer, 10, value.imp_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.bid_id)
                ProtoAdapter.INT32.encodeWithTag(writer, 7, value.exp)
                Protocol.ADAPTER.encodeWithTag(writer, 6, value.protocol)
                APIFramework.ADAPTER.encodeWithTag(writer, 5, value.api)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.crid)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.cid)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.adm)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
            }

            // Accepts tags in any order. When a scalar or message tag appears twice, the later
            // value replaces the earlier one, so two tag 11 entries leave only the second bidder.
            // Tags with no branch, including 8, are copied by readUnknownField into the bytes that
            // forEachTag returns.
            override fun decode(reader: ProtoReader): BidResponse {
                var id: String? = null
                var adm: String? = null
                var cid: String? = null
                var crid: String? = null
                var api: APIFramework? = null
                var protocol: Protocol? = null
                var exp: Int? = null
                var bid_id: String? = null
                var imp_id: String? = null
                var bidder: BidderInfo? = null
                var billing: AuctionBillingEncrypted? = null
                var ext: BidExt? = null
                var bundle: String? = null
                var language: String? = null
                var w: Int? = null
                var h: Int? = null
                // A mutable list filled as tag 18 entries arrive, then passed to the constructor,
                // which wraps it with immutableCopyOf.
                val apis = mutableListOf<APIFramework>()
                var seat_id: String? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> id = ProtoAdapter.STRING.decode(reader)
                        2 -> adm = ProtoAdapter.STRING.decode(reader)
                        3 -> cid = ProtoAdapter.STRING.decode(reader)
                        4 -> crid = ProtoAdapter.STRING.decode(reader)
                        // An enum number with no matching constant is not dropped: it is written
                        // back as a VARINT unknown field under the same tag, so api stays null but
                        // the number survives re-encoding.
                        5 -> try {
                            api = APIFramework.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        6 -> try {
                            protocol = Protocol.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        7 -> exp = ProtoAdapter.INT32.decode(reader)
                        9 -> bid_id = ProtoAdapter.STRING.decode(reader)
                        10 -> imp_id = ProtoAdapter.STRING.decode(reader)
                        11 -> bidder = BidderInfo.ADAPTER.decode(reader)
                        12 -> billing = AuctionBillingEncrypted.ADAPTER.decode(reader)
                        13 -> ext = BidExt.ADAPTER.decode(reader)
                        14 -> bundle = ProtoAdapter.STRING.decode(reader)
                        15 -> language = ProtoAdapter.STRING.decode(reader)
                        16 -> w = ProtoAdapter.INT32.decode(reader)
                        17 -> h = ProtoAdapter.INT32.decode(reader)
                        // tryDecode appends each readable element to apis. A number with no
                        // APIFramework constant goes to unknownFields instead, so if one of two
                        // entries is unknown, apis holds one element and the other number is kept
                        // as an unknown entry.
                        18 -> try {
                            APIFramework.ADAPTER.tryDecode(reader, apis)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        19 -> seat_id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // A required field missing from the input makes missingRequiredFields build an
                // exception that names it, and that exception is thrown. Input without billing
                // therefore fails here even if everything else parsed. Optional fields stay null,
                // and apis stays empty.
                return BidResponse(
                    id = id ?: throw missingRequiredFields(id, "id"),
                    adm = adm ?: throw missingRequiredFields(adm, "adm"),
                    cid = cid,
                    crid = crid,
                    api = api,
                    protocol = protocol,
                    exp = exp,
                    bid_id = bid_id ?: throw missingRequiredFields(bid_id, "bid_id"),
                    imp_id = imp_id ?: throw missingRequiredFields(imp_id, "imp_id"),
                    bidder = bidder ?: throw missingRequiredFields(bidder, "bidder"),
                    billing = billing ?: throw missingRequiredFields(billing, "billing"),
                    ext = ext,
                    bundle = bundle,
                    language = language,
                    w = w,
                    h = h,
                    apis = apis,
                    seat_id = seat_id,
                    unknownFields = unknownFields
                )
            }

            // Replaces the nested bidder, billing and ext with their own redacted forms and clears
            // unknownFields. The scalar and string fields pass through unchanged, and ext is
            // redacted only when present.
            override fun redact(`value`: BidResponse): BidResponse = value.copy(bidder = BidderInfo.ADAPTER.redact(value.bidder),
                billing = AuctionBillingEncrypted.ADAPTER.redact(value.billing),
                ext = value.ext?.let(BidExt.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        // A Parcelable creator built from ADAPTER, so writing to and reading from a parcel goes
        // through the proto encoding above, including the required-field checks on read.
        @JvmField
        val CREATOR: Parcelable.Creator<BidResponse> = AndroidMessage.newCreator(ADAPTER)
    }
}
