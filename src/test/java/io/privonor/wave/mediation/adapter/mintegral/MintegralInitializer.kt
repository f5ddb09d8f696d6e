package io.privonor.wave.mediation.adapter.mintegral

import android.content.Context
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference
import io.privonor.wave.mediation.adapter.init.AdapterInitializationConfig
import io.privonor.wave.mediation.adapter.init.AdapterInitializationListener
import io.privonor.wave.mediation.adapter.init.AdapterInitializer
import io.privonor.wave.mediation.adapter.init.AdapterRegistry

/** A third-party network's initializer as the mediation layer finds it by name; it records what it gets. */
class MintegralInitializer : AdapterInitializer {
    /**
     * Succeeds at once. The registry's privacy callback appends to changes, and its second
     * callback ignores both arguments.
     */
    override fun initialize(context: Context, config: AdapterInitializationConfig, listener: AdapterInitializationListener) {
        configs += config
        listener.onSuccess(AdapterRegistry(AdapterManifest.MINTEGRAL, { changes += it }, { _, _ -> }))
    }

    companion object {
        /**
         * These lists are shared by every test in the JVM and never cleared, so readers take
         * last().
         */
        val configs = mutableListOf<AdapterInitializationConfig>()
        val changes = mutableListOf<AdapterPrivacyPreference>()
    }
}
