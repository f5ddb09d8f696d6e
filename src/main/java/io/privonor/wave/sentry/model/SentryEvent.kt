/*
 * Holds one Sentry event for Moshi. Defaults fill in the platform, a dashless random event id, a
 * timestamp in seconds, the SDK block and an empty tag map. The secondary constructor fills the
 * rest from a DeviceInfo provider and an optional Throwable.
 */
package io.privonor.wave.sentry.model

import io.privonor.wave.DeviceInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.privonor.wave.SentryLevel
import io.privonor.wave.TimeUtils
import java.util.HashMap
import java.util.UUID

@JsonClass(generateAdapter = true)
class SentryEvent(
    @Json(name = "message")
    val message: SentryMessage?,
    val level: SentryLevel?,
    val platform: String = "java",
    @Json(name = "event_id")
    val eventId: String = UUID.randomUUID().toString().replace("-", ""),
    val timestamp: Long = TimeUtils.currentTimeMillis() / 1000,
    val sdk: SentrySdk = SentrySdk(),
    val logger: String?,
    val release: String?,
    val tags: MutableMap<String, String> = HashMap(),
    @Json(name = "server_name")
    val serverName: String?,
    val environment: String?,
    @Json(name = "breadcrumbs")
    val breadcrumbs: SentryBreadcrumbs?,
    @Json(name = "exception")
    val exception: SentryEx?,
    @Json(name = "user")
    val user: SentryUser,
    @Json(name = "contexts")
    val contexts: SentryContexts
) {

    /**
     * Expects timestamp in milliseconds and divides it by 1000; logger is always null, and
     * breadcrumbs and exception stay null when their inputs are null.
     */
    constructor(
        provider: DeviceInfo,
        level: SentryLevel?,
        timestamp: Long,
        breadcrumbs: List<*>?,
        message: SentryMessage?,
        extra: Map<*, *>?,
        err: Throwable?
    ) : this(
        message = message,
        level = level,
        timestamp = timestamp / 1000,
        logger = null,
        release = provider.release(),
        serverName = provider.serverName(),
        environment = provider.environment(),
        breadcrumbs = breadcrumbs?.let { SentryBreadcrumbs(it) },
        exception = err?.let { SentryEx(err) },
        user = SentryUser(provider),
        contexts = SentryContexts(provider, extra)
    )

    /**
     * Mutates this event's own map and returns the same instance; null or empty input does
     * nothing, and a key already present is overwritten.
     */
    fun addTags(tags: Map<String, String>?): SentryEvent {
        if (tags != null && tags.isNotEmpty()) {
            this.tags.putAll(tags)
        }
        return this
    }
}
