package io.privonor.wave

object BuildConfig {
    const val VERSION_NAME = "1.8.0"
    /**
     * The URL below is a getter, not a constant. Each read goes to Environment and throws while
     * the property is unset.
     */
    const val PARTNER_NAME = "Examplepartner"

    /** Every gRPC service sits at the one backend address (see Environment). */
    val BILLING_TRACKER_SERVICE_BASE_URL: String get() = Environment.current.url
}
