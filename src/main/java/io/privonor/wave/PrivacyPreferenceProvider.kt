package io.privonor.wave

import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference

/**
 * The app's privacy choices (consent, do-not-sell, COPPA), kept in the preferences and passed on
 * to the mediation adapters on each change. Each getter is null until the app sets it.
 */
internal class PrivacyPreferenceProvider(
    private val prefs: SharedPrefRepository,
    private val tcfConsentStore: TcfConsentStore,
    private val privacyNotifier: MediationPrivacyPreferenceNotifier,
) {
    fun setHasUserConsent(hasUserConsent: Boolean) = set(HAS_USER_CONSENT_KEY, hasUserConsent)

    fun setDoNotSell(doNotSell: Boolean) = set(DO_NOT_SELL_KEY, doNotSell)

    fun setCoppa(coppa: Boolean) = set(COPPA_KEY, coppa)

    fun gdprConsent(): Boolean? = get(HAS_USER_CONSENT_KEY)

    fun ccpaConsent(): Boolean? = get(DO_NOT_SELL_KEY)

    fun coppaConsent(): Boolean? = get(COPPA_KEY)

    fun getCoppa(): Boolean? = coppaConsent()

    /**
     * Whether GDPR applies, as the app's consent management platform stored it; null if unknown.
     */
    fun getGdprApplies(): Boolean? = tcfConsentStore.getGdprApplies()

    /**
     * Whether the device's details (its identifiers and installed apps) may go with an ad request:
     * not once the user declines consent, or has none where GDPR applies, opts out of sale or is a
     * child.
     */
    fun allowsDeviceDetails(): Boolean =
        (gdprConsent() ?: (getGdprApplies() != true)) && ccpaConsent() != true && coppaConsent() != true

    private fun get(key: String): Boolean? = if (prefs.contains(key)) prefs.getBoolean(key, false) else null

    private fun set(key: String, value: Boolean) {
        prefs.putBoolean(key, value)
        privacyNotifier.notify(
            AdapterPrivacyPreference(doNotSell = ccpaConsent(), coppa = coppaConsent(), hasUserConsent = gdprConsent())
        )
    }

    companion object {
        private const val HAS_USER_CONSENT_KEY = "io.privonor.wave.HAS_USER_CONSENT"
        private const val DO_NOT_SELL_KEY = "io.privonor.wave.DO_NOT_SELL"
        private const val COPPA_KEY = "io.privonor.wave.COPPA"
    }
}
