/*
 * Extension helpers that read a RequestAdResponse from the SSP. The bid's advanced-bidding value
 * picks the adapter manifest and the placement and unit ids a mediation load uses, while the
 * placement type picks the ad type and so the load configuration variant. The rest are accessors
 * over bid_response and top-level fields, used for logging, ids, and the OMID and MRAID checks.
 */
package io.privonor.wave

import io.privonor.wave.ad.AdType
import io.privonor.wave.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.api.third_party.iab.openrtb.v2.APIFramework
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.sdk.banner.PrivonorBannerSize
import kotlin.text.Charsets

/**
 * Has no else branch, so every PlacementType value must be listed here; VIDEO_INTERSTITIAL maps to
 * INTERSTITIAL.
 */
internal fun RequestAdResponse.toAdType(): AdType =
    when (placement.type) {
        PlacementType.VIDEO_REWARDED -> AdType.VIDEO_REWARDED
        PlacementType.VIDEO_INTERSTITIAL -> AdType.INTERSTITIAL
        PlacementType.BANNER -> AdType.BANNER
    }

/**
 * Returns null when the chosen network's block or its placement_id is missing. Example: MINTEGRAL
 * with placement_id "p" and unit_id "u" gives adNetworkPlacementId "p" and an extra
 * "extra-unit-Id" set to "u". For PRIVONOR, the network id equals placement.id and no unit id
 * extra is added.
 */
@Suppress("LongMethod", "CyclomaticComplexMethod")
internal fun RequestAdResponse.toMediationAdLoadConfiguration(
    size: PrivonorBannerSize? = null,
    isCached: Boolean = false,
): MediationAdLoadConfiguration? {
    val sspResponse = this
    // PRIVONOR, NONE and UNSUPPORTED load under the SSP placement id with no unit id; each
    // third-party network needs its own block and placement id.
    val thirdPartyConfig = when (sspResponse.getAdvancedBidding()) {
        AdvancedBidding.PRIVONOR,
        AdvancedBidding.NONE,
        AdvancedBidding.UNSUPPORTED,
        -> sspResponse.placement.id to null

        AdvancedBidding.MINTEGRAL -> sspResponse.mintegral?.placement_id?.let {
            Pair(it, sspResponse.mintegral?.unit_id)
        }

        AdvancedBidding.VUNGLE -> sspResponse.vungle?.placement_id?.let {
            Pair(it, null)
        }

        AdvancedBidding.META -> sspResponse.meta?.placement_id?.let {
            Pair(it, null)
        }

        AdvancedBidding.PANGLE -> sspResponse.pangle?.placement_id?.let {
            Pair(it, null)
        }
    }

    // The pair's placementId becomes adNetworkPlacementId, while the configuration's own
    // placementId is always the SSP placement id; all three variants build the same extras.
    return thirdPartyConfig?.let { (placementId, unitId) ->
        when (sspResponse.toAdType()) {
            // listOfNotNull gives an empty list when unitId is null, so the spread adds no unit
            // key. The whole response is re-encoded and stored as ISO-8859-1 text, which maps each
            // byte to one char, so encoding back with the same charset recovers the bytes.
            AdType.VIDEO_REWARDED -> MediationAdLoadConfiguration.VideoRewarded(
                placementId = sspResponse.placement.id,
                adNetworkPlacementId = placementId,
                bidResponsePayload = sspResponse.bid_response.adm,
                extras = mutableMapOf(
                    *listOfNotNull(unitId?.let { "extra-unit-Id" to it }).toTypedArray(),
                    "extra-ad-response" to sspResponse.encode().toString(Charsets.ISO_8859_1),
                    "extra-ad-response-is-cached" to isCached.toString(),
                ),
            )

            AdType.INTERSTITIAL -> MediationAdLoadConfiguration.Interstitial(
                placementId = sspResponse.placement.id,
                adNetworkPlacementId = placementId,
                bidResponsePayload = sspResponse.bid_response.adm,
                extras = mutableMapOf(
                    *listOfNotNull(unitId?.let { "extra-unit-Id" to it }).toTypedArray(),
                    "extra-ad-response" to sspResponse.encode().toString(Charsets.ISO_8859_1),
                    "extra-ad-response-is-cached" to isCached.toString(),
                ),
            )

            // A null size falls back to MOBILE_LEADERBOARD.
            AdType.BANNER -> MediationAdLoadConfiguration.Banner(
                placementId = sspResponse.placement.id,
                adNetworkPlacementId = placementId,
                bidResponsePayload = sspResponse.bid_response.adm,
                extras = mutableMapOf(
                    *listOfNotNull(unitId?.let { "extra-unit-Id" to it }).toTypedArray(),
                    "extra-ad-response" to sspResponse.encode().toString(Charsets.ISO_8859_1),
                    "extra-ad-response-is-cached" to isCached.toString(),
                ),
                bannerSize = size ?: PrivonorBannerSize.MOBILE_LEADERBOARD
            )
        }
    }
}

/**
 * UNSUPPORTED has no adapter and maps to null, while NONE is served by the privonor adapter.
 */
internal fun RequestAdResponse.toAdapterManifest(): AdapterManifest? = when (getAdvancedBidding()) {
    AdvancedBidding.PRIVONOR,
    AdvancedBidding.NONE,
    -> AdapterManifest.PRIVONOR

    AdvancedBidding.MINTEGRAL -> AdapterManifest.MINTEGRAL
    AdvancedBidding.VUNGLE -> AdapterManifest.VUNGLE
    AdvancedBidding.META -> AdapterManifest.META
    AdvancedBidding.PANGLE -> AdapterManifest.PANGLE
    AdvancedBidding.UNSUPPORTED -> null
}

internal fun RequestAdResponse.getAdvancedBidding() = bid_response.bidder.advanced_bidding

internal fun RequestAdResponse.isPrivonorBidding() = getAdvancedBidding() == AdvancedBidding.PRIVONOR

/**
 * Counts UNSUPPORTED as third party along with the named networks; only PRIVONOR and NONE are
 * excluded.
 */
internal fun RequestAdResponse.isThirdPartyBidding() =
    getAdvancedBidding() != AdvancedBidding.PRIVONOR &&
        getAdvancedBidding() != AdvancedBidding.NONE

/**
 * A null response gives false.
 */
internal fun RequestAdResponse?.hasOmidSupport(): Boolean = this?.bid_response?.apis?.contains(
    APIFramework.OMID_1,
) ?: false

internal val RequestAdResponse.type: AdType get() = toAdType()

private val mraidApis = setOf(APIFramework.MRAID_1, APIFramework.MRAID_2, APIFramework.MRAID_3)

/**
 * True when either the single api field or any entry of the apis list is one of the three MRAID
 * versions.
 */
internal fun RequestAdResponse.isMraid(): Boolean = bid_response.api in mraidApis || bid_response.apis.any { it in mraidApis }

/** The bid id is the ad's one id everywhere (cache, events, the ad screen). */
internal fun RequestAdResponse.resolveAdId(): String = bid_response.bid_id

/**
 * The ad id comes from resolveAdId, so logs carry the same id as the cache and events.
 */
internal fun RequestAdResponse.logParams(): Array<Pair<CharSequence, Any?>> = arrayOf(
    ParamKey.AuctionIdKey to auction_id,
    ParamKey.PlacementIdKey to placement.id,
    ParamKey.PlacementTypeKey to placement.type,
    ParamKey.BidderNameKey to bid_response.bidder.name,
    ParamKey.AdIdKey to resolveAdId(),
)

internal val RequestAdResponse.adHtml: String get() = bid_response.adm

internal fun RequestAdResponse.html(): String = bid_response.adm

internal fun RequestAdResponse.auction(): String = auction_id

internal fun RequestAdResponse.backendBidId(): String = bid_response.bid_id

internal fun RequestAdResponse.ttl(): Int? = bid_response.exp

internal fun RequestAdResponse.campaign(): String? = bid_response.cid

internal fun RequestAdResponse.experiment(): String? = experiment?.group?.name

/**
 * Missing experiments give an empty list, not null.
 */
internal fun RequestAdResponse.testIds(): List<String> = experiments?.list.orEmpty().map { it.name }

internal fun RequestAdResponse.testUser(): Boolean? = is_test_user

internal val RequestAdResponse.bidderSeatId: String? get() = bid_response.seat_id

internal val RequestAdResponse.advertiserName: String? get() = bid_response.bundle

internal val RequestAdResponse.videoSettings get() = video_player_settings

internal fun RequestAdResponse.orientation(): String? = orientation

/**
 * An absent screensaver flag reads as false.
 */
internal fun RequestAdResponse.screensaver(): Boolean = screensaver ?: false

internal fun RequestAdResponse.currency(): String? = currency
