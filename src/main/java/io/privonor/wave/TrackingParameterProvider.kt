package io.privonor.wave

import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters

/**
 * Builds the tracking block that every event, log and report request carries.
 */
internal class TrackingParameterProvider(
    private val metadataRepository: SdkInfoHolder,
    private val deviceModelProvider: DeviceModelProvider,
) {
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
