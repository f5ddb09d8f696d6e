/*
 * Holds the data for one ad bid and derives from it the key/value pairs used for tracking and
 * logging, plus whether the request has outlived its timeout. The creation time comes from Clock
 * when the object is built, so expiry counts from construction. Subclasses may override
 * trackingPairs, onDisplayed and isOmEnabled. bidId mirrors id, and eventPairs and logParams read
 * through to trackingPairs, so an override there changes both.
 */
package io.privonor.wave

import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser

internal abstract class AdRequest(
    val id: String,
    val type: AdType,
    val placementId: String,
    val bidderName: String,
    val auction: Auction,
    val experiment: Experiment,
    val trackingUrls: List<String?>?,
    val campaign: Campaign,
    val testUser: TestUser,
    val extras: Map<String?, Any?>?,
    val isCacheable: Boolean,
    val markup: String?,
    val creativeUrl: String?,
    val payloadIdentifier: String,
    val isClickable: Boolean,
    val timeoutSeconds: Int?,
    private val createdAt: Long = Clock.now()
) {
    /**
     * Built fresh on every read, so each caller gets its own array, with the placement type
     * converted from type at that moment.
     */
    open val trackingPairs: Array<Pair<ParamKey, Any>>
        get() = arrayOf(
            ParamKey.AuctionIdKey to auction.id,
            ParamKey.BidderNameKey to bidderName,
            ParamKey.CampaignIdKey to campaign.id,
            ParamKey.CreativeIdKey to campaign.creativeId,
            ParamKey.PlacementIdKey to placementId,
            ParamKey.PlacementTypeKey to type.toPlacementType(),
            ParamKey.AdIdKey to id
        )

    open fun onDisplayed() {}

    val bidId: String get() = id
    val eventPairs: Array<Pair<ParamKey, Any>> get() = trackingPairs
    fun logParams(): Array<Pair<ParamKey, Any>> = trackingPairs
    open val isOmEnabled: Boolean get() = false

    // A missing or non-positive timeout means the request never expires.
    val isExpired: Boolean
        get() = this.timeoutSeconds?.times(1000)?.takeIf { it > 0 }
            ?.let { Clock.now() - this.createdAt > it } ?: false
}
