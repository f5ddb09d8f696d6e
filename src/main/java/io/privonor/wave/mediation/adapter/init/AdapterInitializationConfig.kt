/*
 * Carries the settings an adapter gets at initialization: optional app id and extra text, plus a
 * required privacy preference.
 */
package io.privonor.wave.mediation.adapter.init

import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference

data class AdapterInitializationConfig(
    val appId: String? = null,
    val extra: String? = null,
    val privacyPreference: AdapterPrivacyPreference,
) {
}
