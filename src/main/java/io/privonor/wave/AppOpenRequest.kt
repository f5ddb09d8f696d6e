package io.privonor.wave

import io.privonor.wave.api.user_statistics.service.v1.EventType

/**
 * Each subtype fixes the event type it is reported under. DailyOpen's timestamp may be null.
 */
internal sealed class AppOpenRequest(val eventType: EventType) {
    class DailyOpen(val timestampValue: Long?) : AppOpenRequest(EventType.EVENT_TYPE_DAILY_OPEN)
}
