/*
 * Defines the error type for adapter initialization: a base exception with a message, an optional
 * cause and an optional numeric code, plus three fixed subtypes. NotImplemented and Timeout are
 * data objects, so each of them is one shared instance.
 */
package io.privonor.wave.mediation.adapter.init

open class AdapterInitializationException(
    message: String,
    cause: Throwable? = null,
    val code: Int? = null,
) : Exception(message, cause) {

    class InvalidConfig(message: String) :
        AdapterInitializationException(message)

    data object NotImplemented :
        AdapterInitializationException("AdapterNotImplemented")

    data object Timeout : AdapterInitializationException("WaveTimeout")
}
