package io.privonor.wave

import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters

/**
 * Builds the tracking block that every event, log and report request carries.
 */
internal class TrackingParameterProvider(
    private val metadataRepository: SdkInfoHolder,
    private val deviceModelProvider: DeviceModelProvider,
) {
    /** Parameters of a mediated ad's event: the auction, campaign and placement of its response. */
    fun getParameters(event: AdEvent): TrackingParameters = event.ad.response.let { response ->
        val bid = response.bid_response
        // Starts from the ad-free parameters, then overrides auction, campaign and placement from
        // the ad's response; sdk, session, user, device and app are read afresh on each call.
        getParameters().copy(
            auction = TrackingParameters.Auction(
                id = response.auction_id, bid_id = bid.bid_id, imp_id = bid.imp_id, bidder_name = bid.bidder.name,
            ),
            campaign = TrackingParameters.Campaign(
                id = bid.cid, creative_id = bid.crid, language = bid.language, app_bundle = bid.bundle,
            ),
            placement = response.placement,
        )
    }

    /** Parameters without an ad: the auction and campaign are empty. */
    fun getParameters(): TrackingParameters = TrackingParameters(
        auction = TrackingParameters.Auction(id = "", bid_id = "", imp_id = "", bidder_name = ""),
        sdk = metadataRepository.getSdk(),
        session = metadataRepository.getSession(),
        user = metadataRepository.getUser(),
        device = deviceModelProvider.getDevice(),
        campaign = TrackingParameters.Campaign(),
        app = metadataRepository.getApp(),
    )
}
