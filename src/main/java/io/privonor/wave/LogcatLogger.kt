/*
 * Forwards JoeLog items to Android Logcat, filtered and formatted by a LocalLogsConfig. The config
 * is loaded from shared preferences at construction. After start(), each local logging config that
 * the lifecycle observer delivers is persisted and replaces the in-memory copy. Nothing reaches
 * Logcat until start() registers this handler. With DebugFlags enabled, every item is logged with
 * its data and throwable whatever the config says.
 */
package io.privonor.wave

import android.util.Log
import io.privonor.wave.AsyncLogger.LogItem
import io.privonor.wave.api.config.service.v1.LocalLogsConfig

/**
 * A LogHandler that outputs logs to the standard Android Logcat.
 *
 * @param sharedPrefRepository Used to read/write Logcat output preferences.
 * @param waveLifecycle Used to receive logging config updates.
 */
internal class LogcatLogger(
    private val sharedPrefRepository: SharedPrefRepository,
    private val waveLifecycle: WaveLifecycle
) : LogHandler {

    private val tag: String = JoeLogTag.PrivonorAds.label
    private var started: Boolean = false
    /**
     * Read from preferences only here; later changes arrive through saveConfig.
     */
    private var config: LocalLogsConfig = sharedPrefRepository
        .getObject(PREF_KEY, LocalLogsConfig::class.java, defaultValue = LocalLogsConfig())

    private fun saveConfig(config: LocalLogsConfig) {
        // Persisting first means a later instance starts from the most recent config.
        this.sharedPrefRepository.putObject(PREF_KEY, config, LocalLogsConfig::class.java)
        this.config = config
    }

    private fun formatMessage(logItem: LogItem): String {
        val tags = logItem.tags.joinToString(separator = ", ", transform = { it.path })
        // Example: tags with paths a and b and message m give "[a, b] m", followed by a space and
        // the data only when data display is allowed and the data is non-empty.
        val data = if (this.shouldIncludeData() && logItem.logData.isNotEmpty()) {
            " ${logItem.logData}"
        } else {
            ""
        }
        return "[$tags] ${logItem.message}$data"
    }

    private fun shouldIncludeData(): Boolean {
        // Compared to true so that a null show_data counts as off.
        return DebugFlags.isEnabled() || this.config.show_data == true
    }

    private fun isLoggable(logItem: LogItem): Boolean {
        return DebugFlags.isEnabled() || this.config.enabled_log_levels.contains(LevelConverter.toConfigLevel(logItem.level))
    }

    companion object {
        private const val PREF_KEY: String = "LOGCAT_LOGGING_CONFIG"
    }

    fun start() {
        // The flag stops repeated calls from adding the listener and config observer twice.
        if (!this.started) {
            this.started = true
            JoeLog.addListener(this)

            this.waveLifecycle.observeConfig { currentConfig ->
                currentConfig?.logging_config?.local?.let { localConfig ->
                    this.saveConfig(localConfig)
                }
            }

        }
    }

    override fun handle(logItem: LogItem) {
        if (!this.isLoggable(logItem)) return

        val formatted = this.formatMessage(logItem)
        // Throwables follow the same rule as data, so stack traces are hidden unless data is
        // shown.
        val throwable = if (this.shouldIncludeData()) logItem.throwable else null

        // Levels other than these six are dropped silently.
        when (logItem.level) {
            LogSeverity.TRACE -> Log.v(this.tag, formatted, throwable)
            LogSeverity.DEBUG -> Log.d(this.tag, formatted, throwable)
            LogSeverity.INFO -> Log.i(this.tag, formatted, throwable)
            LogSeverity.WARN -> Log.w(this.tag, formatted, throwable)
            LogSeverity.ERROR -> Log.e(this.tag, formatted, throwable)
            LogSeverity.CRITICAL -> Log.wtf(this.tag, formatted, throwable)
            else -> Unit
        }
    }

}
