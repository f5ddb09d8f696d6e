package io.privonor.wave.mediation.adapter

/**
 * This data class holds the privacy preferences of the user.
 */
data class AdapterPrivacyPreference(
    /**
     * Whether the user requested to not sell their info.
     */
    val doNotSell: Boolean? = null,
    /**
     * Whether the user specified that this is child-directed for coppa.
     */
    val coppa: Boolean? = null,
    /**
     * Whether the user has given consent.
     */
    val hasUserConsent: Boolean? = null
)

typealias AdapterPrivacyPreferenceListener = (AdapterPrivacyPreference) -> Unit
