/*
 * Exceptions an adapter ad load can fail with: a general form with message, cause and optional
 * numeric code, plus fixed invalid-adapter, invalid-config and timeout cases.
 */
package io.privonor.wave.mediation

open class AdapterAdLoadFailureException(
    message: String,
    cause: Throwable? = null,
    val code: Int? = null,
) : Exception(message, cause) {

    data object InvalidAdapter : AdapterAdLoadFailureException("Invalid load config type was received in adapter")

    class InvalidConfig(message: String) : AdapterAdLoadFailureException(message)

    data object Timeout : AdapterAdLoadFailureException("WaveTimeout")
}
