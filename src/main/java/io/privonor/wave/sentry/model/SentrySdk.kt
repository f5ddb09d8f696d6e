package io.privonor.wave.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Written as name and version; the defaults fill both.
 */
@JsonClass(generateAdapter = true)
data class SentrySdk(
  @param:Json(name = "name") val sdkName: String = "privonor.wave.android",
  @param:Json(name = "version") val sdkVersion: String = "1.8.0",
)
