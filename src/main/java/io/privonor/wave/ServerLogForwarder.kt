/*
 * Saves log items to a repository, filtered by a config that arrives from the server. start
 * registers the forwarder with JoeLog and subscribes to config updates. Each update is written to
 * shared preferences and then becomes the in-memory config. handle checks each item against that
 * config, adds an "Ifa" entry when an ad ID is available, and saves the result.
 */
package io.privonor.wave

import io.privonor.wave.api.config.service.v1.ServerLogsConfig

internal class ServerLogForwarder(
    private val repository: LogRepository,
    private val waveLifecycle: WaveLifecycle,
    private val sharedPrefRepository: SharedPrefRepository,
    private val googlePlayServicesDataProvider: GpsAdIdManager,
) : LogHandler {

    companion object {
        private const val SERVER_LOG_CONFIG = "SERVER_LOG_CONFIG"
    }

    private var started = false
    /**
     * Read from shared preferences at construction, so filtering uses the last saved config before
     * a new one arrives. With nothing saved, forwarding stays disabled.
     */
    private var serverLogsConfig: ServerLogsConfig =
        sharedPrefRepository.getObject(
            SERVER_LOG_CONFIG,
            ServerLogsConfig::class.java,
            defaultValue = ServerLogsConfig(enabled = false),
        )

    private fun saveServerLogsConfig(serverLogsConfig: ServerLogsConfig) {
        sharedPrefRepository.putObject(
            key = SERVER_LOG_CONFIG,
            value = serverLogsConfig,
            clazz = ServerLogsConfig::class.java,
        )
        this.serverLogsConfig = serverLogsConfig
    }

    private fun isLoggable(logItem: AsyncLogger.LogItem): Boolean {
        // Copied to a local, so a single check uses one config object even if saveServerLogsConfig
        // swaps the field meanwhile.
        val serverLogsConfig = this.serverLogsConfig
        if (!serverLogsConfig.enabled) return false

        // The item's level is converted to the config's naming before it is compared with
        // disabled_log_levels.
        val logLevelName = LevelConverter.toConfigLevel(logItem.level)

        if (serverLogsConfig.disabled_log_levels.contains(logLevelName)) {
            return false
        }

        for (tag in logItem.tags) {
            for (disabledTag in serverLogsConfig.disabled_log_tags) {
                // One match is enough to drop the item: any tag whose path contains any disabled
                // tag.
                if (tag.path.contains(disabledTag)) return false
            }
        }
        return true
    }

    fun start() {
        // Prevents registering the listener and the config observer a second time.
        if (started) return
        started = true

        JoeLog.addListener(this)
        waveLifecycle.observeConfig { config ->
            val serverLoggingConfig = config?.logging_config?.server
            // A config with no server logging section keeps the current settings rather than
            // resetting them.
            if (serverLoggingConfig != null) {
                saveServerLogsConfig(serverLoggingConfig)
            }
        }
    }

    override fun handle(logItem: AsyncLogger.LogItem) {
        if (!isLoggable(logItem)) return
        // When getGpsAdId returns null, listOfNotNull gives an empty list and logData passes
        // through unchanged.
        val logDataWithGpsAdId = logItem.logData + listOfNotNull<Pair<String, String>>(
            googlePlayServicesDataProvider.getGpsAdId(fetchIfMissing = false, logTiming = false)
                ?.let { Pair("Ifa", it) },
        )
        repository.save(logItem.copy(logData = logDataWithGpsAdId))
    }
}
