package io.privonor.wave.sdk

/**
 * Where the app install came from, used to attribute the install to an ad.
 *
 * @param channel The acquisition channel
 * @param network The acquisition network
 * @param subId The sub-publisher id
 * @param installedAtMilli The install time in milliseconds since the epoch
 */
data class UserAcquisitionParameters(
    val channel: String? = null,
    val network: String? = null,
    val subId: String? = null,
    val installedAtMilli: Long,
)
