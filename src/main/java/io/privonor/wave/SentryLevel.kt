package io.privonor.wave

import com.squareup.moshi.Json

/** Report levels, written in the lowercase form that Sentry expects. */
enum class SentryLevel {
    /**
     * JSON uses these names, so renaming a constant does not change what is sent.
     */
    @Json(name = "debug") DEBUG,
    @Json(name = "info") INFO,
    @Json(name = "warning") WARNING,
    @Json(name = "error") ERROR,
    @Json(name = "fatal") FATAL,
}
