package io.privonor.wave

import io.privonor.wave.api.shared.logs.v1.LogLevel

internal object LevelConverter {
    fun toConfigLevel(level: LogLevel2): LogLevel = when (level) {
        LogLevel2.TRACE -> LogLevel.LOG_LEVEL_TRACE
        LogLevel2.DEBUG -> LogLevel.LOG_LEVEL_DEBUG
        LogLevel2.INFO -> LogLevel.LOG_LEVEL_INFO
        LogLevel2.WARN -> LogLevel.LOG_LEVEL_WARN
        LogLevel2.ERROR -> LogLevel.LOG_LEVEL_ERROR
        LogLevel2.CRITICAL -> LogLevel.LOG_LEVEL_CRITICAL
    }
}
