package io.privonor.wave

import io.privonor.wave.api.sdk_logs.service.v3.SDKLogRequest
import io.privonor.wave.api.shared.extra.v1.Extra

/**
 * Uploads SDK log items to the server's log service. A failed upload is dropped without logging,
 * so that it cannot feed itself.
 */
internal class LogRepository(
    private val client: SdkLogsServiceClient,
    private val trackingParameterProvider: TrackingParameterProvider,
    private val headers: RequestHeaders,
) {
    fun save(item: AsyncLogger.LogItem) {
        // Only the first three tags are sent, as tag_1 to tag_3. A fourth tag is dropped, and
        // missing ones are null.
        val tags = item.tags.map { it.path }
        // Extra values go through toString, so a null value is sent as the text "null".
        val request = SDKLogRequest(
            timestamp = TimestampFactory.fromMillis(item.timestamp),
            level = LevelConverter.toConfigLevel(item.level),
            message = item.message,
            tracking = trackingParameterProvider.getParameters(),
            tag_1 = tags.getOrNull(0),
            tag_2 = tags.getOrNull(1),
            tag_3 = tags.getOrNull(2),
            extra = Extra(item.logData.mapValues { Extra.ExtraValue(shared_extra_v1_string = it.value.toString()) }),
        )
        // Headers are built again for each item.
        RetryableGrpcCall.create(request, RequestFactory.create(client.log, headers.buildHeaders())).enqueue()
    }
}
