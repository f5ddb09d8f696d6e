package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonClass

/** The server's answer to a report; cachedAt stamps when it was read unless the JSON holds one. */
@JsonClass(generateAdapter = true)
data class SentryResponse(val enabled: Boolean, val ttlSeconds: Long, val cachedAt: Long = System.currentTimeMillis())
