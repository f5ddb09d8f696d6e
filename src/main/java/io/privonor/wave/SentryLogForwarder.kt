/*
 * Filters log items against the stored Sentry log config and forwards those that pass to
 * SentryReporter.captureError. Each item's data is split into short string tags and JSON extras.
 * start adds the forwarder as a JoeLog listener and subscribes to config updates; these are
 * persisted in shared preferences and replace the in-memory config that isLoggable reads. Until an
 * update arrives, the persisted config applies, or a default that enables only ERROR and CRITICAL.
 */
package io.privonor.wave

import io.privonor.wave.AsyncLogger.LogItem
import io.privonor.wave.api.config.service.v1.SentryLogsConfig
import io.privonor.wave.api.shared.logs.v1.LogLevel

/**
 * Forwards log items to [SentryReporter] when the stored Sentry log config allows them.
 */
internal class SentryLogForwarder(
    private val repository: SentryReporter,
    private val waveLifecycle: WaveLifecycle,
    private val sharedPrefRepository: SharedPrefRepository,
    private val metadataRepository: SdkInfoHolder,
    private val applicationInfoProvider: PackageInfoReader,
    private val objectStore: ObjectStore
) : LogHandler {

    private var started = false

    /**
     * TRACE and DEBUG both map to DEBUG, so Sentry cannot tell them apart.
     */
    private fun LogSeverity.toSentryLevel(): SentryLevel = when (this) {
        LogSeverity.TRACE -> SentryLevel.DEBUG
        LogSeverity.DEBUG -> SentryLevel.DEBUG
        LogSeverity.INFO -> SentryLevel.INFO
        LogSeverity.WARN -> SentryLevel.WARNING
        LogSeverity.ERROR -> SentryLevel.ERROR
        LogSeverity.CRITICAL -> SentryLevel.FATAL
    }

    /**
     * Read once at construction; later changes arrive only through saveConfig.
     */
    private var sentryLogsConfig = sharedPrefRepository.getObject(
        "SENTRY_LOG_CONFIG",
        SentryLogsConfig::class.java,
        defaultValue = SentryLogsConfig(listOf(LogLevel.LOG_LEVEL_ERROR, LogLevel.LOG_LEVEL_CRITICAL))
    )

    /**
     * The config is persisted before the field is replaced, so the next construction starts from
     * the latest config.
     */
    private fun saveConfig(sentryLogsConfig: SentryLogsConfig) {
        sharedPrefRepository.putObject("SENTRY_LOG_CONFIG", sentryLogsConfig, SentryLogsConfig::class.java)
        this.sentryLogsConfig = sentryLogsConfig
    }

    private fun getTag(logItem: LogItem): String {
        return logItem.message
    }

    override fun handle(logItem: LogItem) {
        if (!isLoggable(logItem)) return

        val timestamp = logItem.timestamp
        val exception = logItem.throwable
        val level = logItem.level.toSentryLevel()

        val tag = getTag(logItem)

        val logAttributes = logItem.logData

        val allowedStandardKeys = LogAttributes.LogAttributeRegistry.standardKeys()

        // Only keys listed in the registry become tags. Values other than String, Number or Enum,
        // including nulls, are dropped in the next step.
        val relevantAttributes = logAttributes.filterKeys { it in allowedStandardKeys }

        val scalarValues = relevantAttributes.filterValues {
            (it is String) || (it is Number) || (it is Enum<*>)
        }

        // The fixed entries are added last, so they win on a key clash. Tags are joined with a
        // pipe, for example labels a and b give "a|b".
        val allAttributes = scalarValues + mapOf(
            "tags" to logItem.tags.joinToString(
                separator = "|",
                transform = { it.label }
            ),
            ParamKey.SdkHashKey.toString() to metadataRepository.getSdk().hash,
            "app.bundle_id" to applicationInfoProvider.getOwnPackageName(),
            "app.version" to applicationInfoProvider.getVersionName()
        )

        // Each value is converted to a string and cut to 200 characters, and blank results are
        // then removed.
        val allAttributesStrings = allAttributes.mapValues { (key, value) ->
            value.toString().take(200)
        }

        val cleanedAttributes = allAttributesStrings.filter { it.value.isNotBlank() }

        // Structured data: all remaining non-null attributes outside the standard keys
        val structuredData = logAttributes.filterKeys { it !in allowedStandardKeys }
            .filterValues { it != null }.mapValues {
                // The value is serialized to JSON when objectStore returns a result, otherwise
                // toString is used.
                objectStore.toJson(it.value) ?: it.value.toString()
            }


        repository.captureError(
            msg = tag,
            throwable = exception,
            level = level,
            tags = cleanedAttributes,
            extras = structuredData,
            timeStamp = timestamp
        )
    }

    private fun isLoggable(logItem: LogItem): Boolean {
        // Nothing is forwarded in debug builds. An item must have an enabled level and no tag
        // whose label contains a disabled entry; for example, disabled "net" blocks the tag
        // "network".
        return !DebugFlags.isDebug() &&
                sentryLogsConfig.enabled_log_levels.contains(LevelConverter.toConfigLevel(logItem.level))
                && (logItem.tags.none { tag ->
            sentryLogsConfig.disabled_log_tags.any { disabled ->
                tag.label.contains(disabled)
            }
        })
    }

    fun start() {
        if (started) return
        started = true

        JoeLog.addListener(this)

        // A null config, or one without a Sentry section, leaves the current config unchanged.
        waveLifecycle.observeConfig { config ->
            config?.logging_config?.sentry?.let {
                saveConfig(it)
            }
        }
    }

    companion object
}
