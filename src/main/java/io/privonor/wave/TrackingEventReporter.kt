/*
 * Listens to ad events from the notifier. For qualifying ads, it builds a TrackRequest with the
 * current timestamp and the ad's tracking parameters, then enqueues it as a retryable gRPC call to
 * the event client's endpoint with freshly built headers. start must be called to register the
 * listeners; until then nothing is sent.
 */
package io.privonor.wave

import io.privonor.wave.ad.AdType
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.shared.timestamp.v1.Timestamp
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters

/**
 * Reports create-view, click and reward events for ads not bid by privonor; banners also report their
 * create-view even when privonor bid.
 */
internal class TrackingEventReporter(
    private val eventClient: EventClient,
    private val trackingParameterProvider: TrackingParameterProvider,
    private val waveAdEventNotifier: WaveAdEventNotifier,
    private val headers: RequestHeaders,
) {

    /**
     * Guards start, so listeners are registered only once and later calls to start return early.
     */
    private var started: Boolean = false

    private fun buildTrackRequest(name: TrackRequest.EventName, ad: RetrievedAd): TrackRequest {
        val timestamp: Timestamp = TimestampFactory.now()
        val trackingParameters: TrackingParameters = trackingParameterProvider.getParameters(
            WaveEvent(
                ad = ad
            )
        )
        // The payout is only reported for delivered rewards
        val reportedPayout: String? = ad
            .adResponse.placement.reward
            ?.let {
                // Example: a reward of amount 10 sends "10" on REWARD_DELIVERED, while CLICK and
                // CREATE_VIEW send null; a placement with no reward sends null for every event.
                when (name) {
                    TrackRequest.EventName.REWARD_DELIVERED -> it.amount.toString()
                    else -> null
                }
            }
        val extras = TrackRequest.Extras()
        return TrackRequest(
            event_name = name,
            timestamp = timestamp,
            tracking = trackingParameters,
            event_value = reportedPayout,
            extras = extras,
        )
    }

    private fun sendEvent(eventName: TrackRequest.EventName, ad: RetrievedAd) {
        val request = buildTrackRequest(eventName, ad)
        // Headers are built for each event, so each request carries the headers as they are at
        // send time.
        val socketRequest = RequestFactory.create(
            eventClient.endpoint,
            headers.buildHeaders()
        )

        RetryableGrpcCall.create(
            request,
            socketRequest,
        ).enqueue()
    }

    fun start() {
        if (started) {
            return
        }

        started = true

        waveAdEventNotifier.addCreateViewListener {
            // Banners send CREATE_VIEW whoever bid; other types send it only when
            // isThirdPartyBidding is true, meaning any bidding other than PRIVONOR and NONE.
            if (it.ad.adResponse.isThirdPartyBidding() || it.ad.adResponse.toAdType() == AdType.BANNER) {
                sendEvent(TrackRequest.EventName.CREATE_VIEW, it.ad)
            }
        }

        waveAdEventNotifier.addRewardDeliveredListener {
            if (it.ad.adResponse.isThirdPartyBidding()) {
                sendEvent(TrackRequest.EventName.REWARD_DELIVERED, it.ad)
            }
        }

        waveAdEventNotifier.addClickListener {
            if (it.ad.adResponse.isThirdPartyBidding()) {
                sendEvent(TrackRequest.EventName.CLICK, it.ad)
            }
        }
    }
}
