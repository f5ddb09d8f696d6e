package io.privonor.wave.mediation

import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreferenceListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each change of the privacy preferences to the initialized adapters' listeners.
 */
internal class MediationPrivacyPreferenceNotifier {
    @Volatile
    private var listeners: CopyOnWriteArrayList<AdapterPrivacyPreferenceListener>? = null

    @Synchronized
    fun initialize() {
        // Until this runs the list is null, so registerListener drops listeners and notify does
        // nothing.
        if (listeners == null) listeners = CopyOnWriteArrayList()
    }

    fun registerListener(listener: AdapterPrivacyPreferenceListener) {
        // Copy-on-write lets notify iterate while another thread registers.
        listeners?.add(listener)
    }

    fun notify(preference: AdapterPrivacyPreference) {
        listeners?.forEach { it(preference) }
    }
}
