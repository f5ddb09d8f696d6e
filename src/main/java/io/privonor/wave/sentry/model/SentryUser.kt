/*
 * Holds a user id and username for JSON, and can be built from a DeviceInfo's device id and user
 * name.
 */
package io.privonor.wave.sentry.model

import io.privonor.wave.DeviceInfo
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SentryUser(
  val id: String,
  val username: String,
) {
  constructor(provider: DeviceInfo) : this(provider.deviceId, provider.userName)
}
