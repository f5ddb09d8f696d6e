package io.privonor.wave

/**
 * Reports [throwable]: as a warning when it is one of the [expectedErrors], else as an error.
 */
internal fun reportError(throwable: Throwable, expectedErrors: List<Class<out Throwable>> = emptyList()) {
    // isInstance matches subclasses too, so listing a base class covers all of its subtypes.
    if (expectedErrors.any { it.isInstance(throwable) }) {
        // Both tags are Unknown. The fallback message is used when the throwable has no message.
        JoeLog.warn(JoeLogTag.Unknown, JoeLogTag.Unknown, throwable.message ?: "Expected error happened", throwable)
    } else {
        // Logs a fixed message, and the throwable carries the detail.
        JoeLog.error(JoeLogTag.Unknown, "Unknown error happened", throwable)
    }
}

internal fun Throwable.handleException(expectedErrors: List<Class<out Throwable>>) = reportError(this, expectedErrors)

/**
 * Always returns JoeLog, so the nullable type never yields null here.
 */
internal fun currentTracer(): JoeLog? = JoeLog

internal object ErrorLogger {
    fun getLogger(): AsyncLogger? = JoeLog
    fun logger(): AsyncLogger? = JoeLog
    fun log(throwable: Throwable, expectedErrors: List<Class<out Throwable>>) = reportError(throwable, expectedErrors)
    fun logException(throwable: Throwable, expectedErrors: List<Class<out Throwable>>) =
        reportError(throwable, expectedErrors)
}

/** The tag path under which traces and errors outside a category are logged. */
internal object ErrorContext {
    fun tags(): NamePath = JoeLogTag.PrivonorAds.path
    fun current(): NamePath = JoeLogTag.PrivonorAds.path
}

internal typealias TraceScope = ErrorContext

/** Traces of the measurement (OM) code. */
internal object TraceLogger {
    fun log(name: String) = JoeLog.trace(name).addTags(JoeLogTag.OM.path).log()
    fun trace(name: String) = log(name)
}

/** Debug output: Logcat prints every level with its data, and error reports are off. */
internal object DebugFlags {
    /**
     * Volatile, so a change made on one thread is seen by the loggers on another without locking.
     */
    @Volatile
    var enabled = false
    fun isEnabled() = enabled
    fun isDebug() = enabled
}
