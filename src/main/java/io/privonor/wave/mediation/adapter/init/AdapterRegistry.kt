/*
 * Keeps the adapters for mediation, at most one per ad type, together with the manifest, a
 * privacy-preference listener and a bid info provider. Calls to register can be chained because it
 * returns the registry.
 */
package io.privonor.wave.mediation.adapter.init

import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.Adapter
import io.privonor.wave.mediation.adapter.AdapterBidInfoProvider
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreferenceListener

class AdapterRegistry(
    val adapterManifest: AdapterManifest,
    val privacyPreferenceListener: AdapterPrivacyPreferenceListener = {},
    val bidInfoProvider: AdapterBidInfoProvider,
) {

    val adapters: MutableMap<AdType, Adapter> = mutableMapOf()

    fun register(
        type: AdType,
        adapter: Adapter
    ): AdapterRegistry {
        // An adapter whose own type differs from the given key is ignored without error. A later
        // adapter for the same type replaces the earlier one.
        if (type == adapter.type) {
            adapters[type] = adapter
        }
        return this
    }
}
