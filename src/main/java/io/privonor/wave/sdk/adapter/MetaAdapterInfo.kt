/*
 * Holds one app identifier as an immutable value compared by content.
 */
package io.privonor.wave.sdk.adapter

data class MetaAdapterInfo(
    val appId: String
)
