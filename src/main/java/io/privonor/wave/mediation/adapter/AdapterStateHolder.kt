package io.privonor.wave.mediation.adapter

import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.init.AdapterInitializationException
import io.privonor.wave.mediation.adapter.init.AdapterRegistry
import java.util.concurrent.ConcurrentHashMap

/**
 * The state of each adapter per ad type; an adapter nobody enabled is [AdapterState.NotEnabled].
 */
internal class AdapterStateHolder {
    /**
     * Keyed by adapter and ad type, so one adapter can be available for one type and not another.
     */
    private val states = ConcurrentHashMap<Pair<AdapterManifest, AdType>, AdapterState>()

    fun registerEnabledAdapters(manifests: List<AdapterManifest>) {
        // Every ad type of an enabled adapter starts as NotEnabled, the same answer getState gives
        // for a missing key.
        manifests.forEach { manifest -> AdType.entries.forEach { states[manifest to it] = AdapterState.NotEnabled } }
    }

    fun adapterInitialized(appId: String?, extraKey: String?, registry: AdapterRegistry) {
        // Overwrites every ad type. Types the registry has no adapter for become
        // AdTypeAdapterNotAvailable.
        AdType.entries.forEach { type ->
            states[registry.adapterManifest to type] = registry.adapters[type]
                ?.let { AdapterState.Available(appId, extraKey, it, registry.bidInfoProvider) }
                ?: AdapterState.AdTypeAdapterNotAvailable
        }
    }

    fun adapterInitializationFailed(manifest: AdapterManifest, exception: AdapterInitializationException) {
        // A failed initialization marks all ad types of the adapter with the same exception.
        AdType.entries.forEach { states[manifest to it] = AdapterState.InitializationError(exception) }
    }

    /**
     * An adapter never registered reads as NotEnabled.
     */
    fun getState(manifest: AdapterManifest, type: AdType): AdapterState =
        states[manifest to type] ?: AdapterState.NotEnabled

    /**
     * Null unless the state is Available.
     */
    fun getAdapter(manifest: AdapterManifest, type: AdType): Adapter? =
        (getState(manifest, type) as? AdapterState.Available)?.adapter

    /**
     * An adapter that is not available fails at once, so a request does not wait for its timeout.
     */
    fun getAdapterBidInfo(manifest: AdapterManifest, type: AdType, listener: AdapterBidInfoListener) {
        (getState(manifest, type) as? AdapterState.Available)?.bidInfo(listener)
            ?: listener.onFailure(AdapterBidInfoFailureException.AdapterNotAvailable)
    }
}
