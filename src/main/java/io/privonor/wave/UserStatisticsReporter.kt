/*
 * Turns an app-open request into a user-statistics Event and sends it through a retrying gRPC call
 * with hashed headers. The success or failure is forwarded to the caller's callbacks.
 */
package io.privonor.wave

import io.privonor.wave.api.user_statistics.service.v1.DailyOpenEvent
import io.privonor.wave.api.user_statistics.service.v1.Event
import io.privonor.wave.api.user_statistics.service.v1.EventType
import io.privonor.wave.api.user_statistics.service.v1.Extras

internal class UserStatisticsReporter(
    private val trackingParameterProvider: TrackingParameterProvider,
    private val userStatisticsServiceClient: UserStatisticsServiceClient,
    private val headers: RequestHeaders,
) {

    /**
     * Only a daily-open type whose object really is AppOpenRequest.DailyOpen yields extras. A
     * mismatched subclass or the unspecified type gives null.
     */
    private fun AppOpenRequest.toExtras(): Extras? =
        when (eventType) {
            EventType.EVENT_TYPE_DAILY_OPEN -> {
                (this as? AppOpenRequest.DailyOpen)?.let { dailyOpen ->
                    val dailyOpenEvent = DailyOpenEvent(
                        timestamp = dailyOpen.timestampValue?.let { TimestampFactory.fromMillis(it) }
                    )
                    // The daily-open event's own timestamp may be absent. In that case
                    // DailyOpenEvent gets a null timestamp but is still sent.
                    Extras(daily_open = dailyOpenEvent)
                }
            }

            EventType.EVENT_TYPE_UNSPECIFIED -> null
        }

    /**
     * timestampMillis stamps the outer Event, while the request's own timestamp goes into the
     * extras.
     */
    fun report(event: AppOpenRequest, timestampMillis: Long, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        // With no extras the method returns silently: nothing is sent and neither callback runs.
        val extra = event.toExtras() ?: return
        val clientEvent = Event(
            timestamp = TimestampFactory.fromMillis(timestampMillis),
            tracking_parameters = trackingParameterProvider.getParameters(),
            type = event.eventType,
            extras = extra
        )
        // onSuccess drops the response value; callers learn only that the send completed.
        RetryableGrpcCall.create(
            request = clientEvent,
            call = RequestFactory.create(
                stub = userStatisticsServiceClient.service,
                requestHeaders = headers.buildHashHeaders()
            )
        )
            .withRetry()
            .enqueue(
                onSuccess = { onSuccess() },
                onFailure = onError
            )
    }
}
