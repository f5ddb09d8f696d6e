/*
 * Exceptions for failed ad shows, each with an optional cause and numeric code; AdNotAvailable has
 * a default message.
 */
package io.privonor.wave.mediation

open class AdapterAdShowFailureException(
    message: String,
    cause: Throwable? = null,
    val code: Int? = null,
) : Exception(message, cause) {
    class AdNotAvailable(message: String = "AdNotAvailable") :
        AdapterAdShowFailureException(message)

}
