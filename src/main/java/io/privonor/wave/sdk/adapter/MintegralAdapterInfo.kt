package io.privonor.wave.sdk.adapter

/**
 * A plain value: equals, hashCode and copy work on appId only.
 */
data class MintegralAdapterInfo(
    val appId: String
)
