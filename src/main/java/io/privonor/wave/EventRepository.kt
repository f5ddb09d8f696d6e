package io.privonor.wave

import io.privonor.wave.AdLifecycleEvent.AdEventContext
import io.privonor.wave.AdLifecycleEvent.AdEventContext.AdTrigger
import io.privonor.wave.ad.AdType
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.Extras.Click
import io.privonor.wave.api.shared.coordinate.v1.Coordinate
import io.privonor.wave.api.shared.orientation.v1.Orientation
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters

/**
 * Sends the DSP ad's events to the event tracker service.
 */
internal class EventRepository(
    private val client: EventClient,
    private val trackingParameterProvider: TrackingParameterProvider,
    private val headers: RequestHeaders,
) {
    /**
     * [id] goes into the auction's bid id and [instanceId] into its impression id; the ad, when
     * given, adds its auction, bidder, campaign and DSP tracking URLs.
     */
    fun trackEvent(
        id: String?,
        eventName: TrackRequest.EventName,
        instanceId: String? = null,
        origin: AdOrigin? = null,
        state: AdEventContext? = null,
        timestamp: Long,
        ad: AdRequest? = null,
        rawReason: TrackRequest.Extras.Reason? = null,
    ) {
        // Tracking defaults come from the provider. The auction block is always replaced, with
        // empty strings for missing ids, and the campaign is replaced only when an ad is given.
        val base = trackingParameterProvider.getParameters()
        val tracking = base.copy(
            auction = TrackingParameters.Auction(
                id = ad?.auction?.id ?: "", bid_id = id.orEmpty(), imp_id = instanceId ?: "", bidder_name = ad?.bidderName ?: "",
            ),
            campaign = ad?.let { TrackingParameters.Campaign(id = it.campaign.id, creative_id = it.campaign.creativeId) }
                ?: base.campaign,
        )
        // Click extras exist only when the context has click data. CREATIVE maps to BANNER for
        // banner ads and VIDEO otherwise; other triggers leave the location null. Orientation is
        // portrait unless isLandscape is true, including when it is null.
        val click = state?.click?.let {
            Click(
                touch = state.clickPosition?.let { p -> Coordinate(p.x.toFloat(), p.y.toFloat()) },
                location = when (it.trigger) {
                    AdTrigger.VIDEO_INSTALL_BUTTON -> Click.Location.INSTALL_BUTTON
                    AdTrigger.CREATIVE -> if (ad?.type == AdType.BANNER) Click.Location.BANNER else Click.Location.VIDEO
                    else -> null
                },
                orientation = if (state.isLandscape == true) Orientation.LANDSCAPE else Orientation.PORTRAIT,
            )
        }
        // Null tracking URLs are dropped, and the timestamp is in milliseconds.
        val request = TrackRequest(
            event_name = eventName,
            dsp_urls = ad?.trackingUrls?.filterNotNull().orEmpty(),
            timestamp = TimestampFactory.fromMillis(timestamp),
            tracking = tracking,
            extras = TrackRequest.Extras(click = click, reason = rawReason),
        )
        // withRetry is not applied here, and no callbacks are passed, so the caller never hears
        // the result.
        RetryableGrpcCall.create(request, RequestFactory.create(client.endpoint, headers.buildHeaders())).enqueue()
    }
}
