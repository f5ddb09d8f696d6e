package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonClass

/** Marks a report hash as sent, so the same report is not sent again within ttlSeconds. */
@JsonClass(generateAdapter = true)
data class SentryHashCache(val hash: String, val ttlSeconds: Long, val cachedAt: Long = System.currentTimeMillis())
