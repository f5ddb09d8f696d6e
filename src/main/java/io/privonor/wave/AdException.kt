package io.privonor.wave

/**
 * Open so specific ad errors can extend it; message and cause both default to null.
 */
open class AdException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
