/*
 * Models an adapter's lifecycle as a closed set of states, each tagged with a fixed reference
 * string; only Available holds a usable adapter and its bid info source.
 */
package io.privonor.wave.mediation.adapter

import io.privonor.wave.mediation.adapter.init.AdapterInitializationException

/**
 * This class holds all state relevant to an adapter.
 */
sealed class AdapterState(val reference: String) {
    data object NotEnabled : AdapterState("NotEnabled")

    data object AdTypeAdapterNotAvailable : AdapterState("AdTypeAdapterNotAvailable")

    data class InitializationError(
        val exception: AdapterInitializationException,
    ):AdapterState("InitializationError")

    data class Available(
        val appId: String?,
        val extraKey: String?,
        val adapter: Adapter,
        private val bidInfoProvider: AdapterBidInfoProvider,
    ) : AdapterState("Available") {
        fun bidInfo(listener: AdapterBidInfoListener) {
            // The wrapped adapter's own type is passed, so bid info always matches that adapter's
            // ad kind.
            bidInfoProvider.provide(adapter.type, listener)
        }
    }
}
