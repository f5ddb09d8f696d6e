package io.privonor.wave

import io.privonor.wave.api.shared.logs.v1.LogLevel

internal object LevelConverter {
    /**
     * The when is exhaustive, so a new LogSeverity will not compile until it is mapped here.
     */
    fun toConfigLevel(level: LogSeverity): LogLevel = when (level) {
        LogSeverity.TRACE -> LogLevel.LOG_LEVEL_TRACE
        LogSeverity.DEBUG -> LogLevel.LOG_LEVEL_DEBUG
        LogSeverity.INFO -> LogLevel.LOG_LEVEL_INFO
        LogSeverity.WARN -> LogLevel.LOG_LEVEL_WARN
        LogSeverity.ERROR -> LogLevel.LOG_LEVEL_ERROR
        LogSeverity.CRITICAL -> LogLevel.LOG_LEVEL_CRITICAL
    }
}
