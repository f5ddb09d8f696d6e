package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonClass

/**
 * values may hold any JSON items; SentryBreadcrumbsJsonAdapter reads and writes it.
 */
@JsonClass(generateAdapter = true)
data class SentryBreadcrumbs(val values: List<*>)
