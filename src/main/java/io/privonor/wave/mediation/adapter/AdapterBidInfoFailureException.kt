/*
 * Exception type with an optional integer code; both nested singletons reuse it with a fixed
 * message and no cause.
 */
package io.privonor.wave.mediation.adapter

open class AdapterBidInfoFailureException(
    message: String,
    cause: Throwable? = null,
    val code: Int? = null
) : Exception(message, cause) {
    data object AdapterNotAvailable : AdapterBidInfoFailureException("AdapterNotAvailable")

    data object Timeout : AdapterBidInfoFailureException("WaveTimeout")
}
