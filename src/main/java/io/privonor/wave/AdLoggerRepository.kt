package io.privonor.wave

import io.privonor.wave.AdLogger.ImpressionData
import io.privonor.wave.api.external_events.service.v3.ExternalEventAdditionalInfo
import io.privonor.wave.api.external_events.service.v3.ExternalEventRequest
import io.privonor.wave.api.shared.external_events.ad_info.v1.AdInfo
import io.privonor.wave.api.shared.external_events.event_type.v1.EventType
import io.privonor.wave.api.shared.external_events.network_info.v1.NetworkInfo

/**
 * Sends impressions and clicks of other mediation networks to the external events service.
 */
internal class AdLoggerRepository(
    private val client: ExternalEventsServiceClient,
    private val trackingParameterProvider: TrackingParameterProvider,
    private val headers: RequestHeaders,
) {
    /**
     * Impressions send no target; clicks send their url as ad_info.target.
     */
    fun sendImpression(networkCode: Int, data: ImpressionData, onSuccess: () -> Unit, onError: (Throwable) -> Unit) =
        send(EventType.IMPRESSION, networkCode, data, null, onSuccess, onError)

    fun sendClick(networkCode: Int, data: ImpressionData, url: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) =
        send(EventType.CLICK, networkCode, data, url, onSuccess, onError)

    private fun send(
        type: EventType,
        networkCode: Int,
        data: ImpressionData,
        url: String?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // device_timestamp is taken at send time, not when the event happened.
        val request = ExternalEventRequest(
            device_timestamp = TimestampFactory.now(),
            tracking = trackingParameterProvider.getParameters(),
            additional_info_plain = ExternalEventAdditionalInfo(
                ad_info = AdInfo(
                    title = data.title, target = url, cpm = data.cpm,
                    campaign_id = data.campaignId, ad_format = data.adFormat,
                ),
                network_info = NetworkInfo(placement_id = data.placementId, mediation_id = networkCode, network = data.network),
            ),
            event_type = type,
        )
        // Headers are built fresh for each send. The success result is dropped and onSuccess is
        // called without it.
        RetryableGrpcCall.create(request, RequestFactory.create(client.track, headers.buildHeaders()))
            .enqueue(onSuccess = { onSuccess() }, onFailure = onError)
    }
}
