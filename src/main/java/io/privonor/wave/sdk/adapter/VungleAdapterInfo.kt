/*
 * Mutable app identifier plus an optional publisher account ID that Java callers may omit.
 */
package io.privonor.wave.sdk.adapter

data class VungleAdapterInfo @JvmOverloads constructor(
    var appId: String,
    var publisherAccountId: String? = null
)
