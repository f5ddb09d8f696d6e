package io.privonor.wave

import android.content.Intent
import io.privonor.wave.JoeLog.JoeLogTag
import io.privonor.wave.api.config.service.v1.AdLoggerConfig
import io.privonor.wave.api.shared.external_events.event_type.v1.EventType
import io.privonor.wave.threading.cpuExecutor

internal class AdLogger(
    private val launchInterceptor: ActivityLoggerRegistrar,
    private val repository: AdLoggerRepository,
    private val waveLifecycle: WaveLifecycle,
    private val sharedPrefRepository: SharedPrefRepository,
) {
    companion object {
        private const val AD_LOGGER_CONFIG_KEY = "ad_logger_config"
    }

    private var currentImpression: Pair<ImpressionNetwork, ImpressionData>? = null

    /**
     * The last stored config is loaded at construction so checks work before the remote config
     * arrives; an empty default is used when nothing is stored.
     */
    private var adLoggerConfig = sharedPrefRepository.getObject(AD_LOGGER_CONFIG_KEY, AdLoggerConfig::class.java, AdLoggerConfig())
    private var initialized = false

    enum class ImpressionNetwork(
        val apiCode: Int,
        val impressionListener: ImpressionListener,
    ) {
        SI(apiCode = 2, impressionListener = SiImpressionListener()),
        LA(apiCode = 1, impressionListener = LaImpressionListener()),
    }

    /**
     * The config is persisted before it is assigned in memory, so the next construction starts
     * from the same value.
     */
    private fun setAdLoggerConfig(config: AdLoggerConfig) {
        sharedPrefRepository.putObject(AD_LOGGER_CONFIG_KEY, config, AdLoggerConfig::class.java)

        adLoggerConfig = config
    }

    /**
     * Returns null when the source is missing; callers compare against true, so a null source
     * counts as not privonor.
     */
    private fun isPrivonorSource(data: ImpressionData) = data.source?.contains("privonor", true)

    /**
     * Only ACTION_VIEW intents yield a URL; any other action or a missing data URI gives null.
     */
    private fun extractViewUrl(intent: Intent?) = intent?.takeIf { it.action == Intent.ACTION_VIEW }?.data?.toString()

    /**
     * Only LA impressions are sent, only if IMPRESSION is enabled, and never when the source
     * matches "privonor" case-insensitively.
     */
    private fun shouldLogImpression(
        network: ImpressionNetwork,
        data: ImpressionData,
    ) = adLoggerConfig.enabled_event_types.contains(EventType.IMPRESSION)
        && network == ImpressionNetwork.LA
        && isPrivonorSource(data) != true

    private fun registerImpressionListeners() {
        ImpressionNetwork.entries.forEach { network ->
            network.impressionListener.setCallback(
                object : ImpressionListener.Callback {
                    override fun onImpression(data: ImpressionData) {
                        JoeLog.eventBus.info(
                            JoeLogTag.Logger,
                            "Logger impression received",
                            "Network" to network.name,
                            "data" to data.toString(),
                        )

                        // The latest impression is stored for every network even if it is not
                        // sent, because click logging pairs later clicks with it.
                        currentImpression = network to data
                        if (shouldLogImpression(network = network, data = data)) {
                            repository.sendImpression(
                                networkCode = network.apiCode,
                                data = data,
                                onSuccess = {
                                    JoeLog.eventBus.info(
                                        JoeLogTag.Logger,
                                        JoeLogTag.Network,
                                        "Successfully sent Logger impression event",
                                        "CurrentImp" to currentImpression.toString(),
                                    )
                                },
                                onError = { error ->
                                    JoeLog.eventBus.info(
                                        JoeLogTag.Logger,
                                        JoeLogTag.Network,
                                        "Failed to send Logger impression event",
                                        error,
                                        "CurrentImp" to currentImpression.toString(),
                                    )
                                },
                            )
                        }
                    }

                    override fun onClose() {
                        JoeLog.eventBus.log(
                            JoeLogTag.Logger,
                            "Logger close received",
                            "Network" to network.name,
                        )
                        // Clearing on close stops clicks after the ad closes from being linked to
                        // that impression.
                        currentImpression = null
                    }

                    override fun onError(e: Exception) {
                        JoeLog.eventBus.info(
                            JoeLogTag.Init,
                            JoeLogTag.Logger,
                            "Logger error received",
                            e,
                            "Network" to network.name,
                        )
                    }
                },
            )
        }
    }

    fun initialize() {
        // Guards against registering listeners and lifecycle callbacks more than once; the flag is
        // set before the config arrives.
        if (initialized) return
        initialized = true

        JoeLog.eventBus.logSub(JoeLogTag.Init, JoeLogTag.Logger, "Initializing Logger service")

        // If the loaded config has no logger section, the previous or stored config is kept and
        // saved again.
        waveLifecycle.observeConfig { config ->
            setAdLoggerConfig(config?.ad_logger_config ?: adLoggerConfig)

            // Impression tracking is needed for CLICK too, since clicks are sent only with a
            // current impression.
            if (
                adLoggerConfig.enabled_event_types.contains(EventType.CLICK) ||
                adLoggerConfig.enabled_event_types.contains(EventType.IMPRESSION)
            ) {
                // register self to impressions
                registerImpressionListeners()
            }
            if (adLoggerConfig.enabled_event_types.contains(EventType.CLICK)) {
                // register self to click events
                launchInterceptor.initialize()
            }
        }
    }

    /**
     * The work runs on the CPU executor, so the config and current impression are read off the
     * caller's thread.
     */
    fun logActivityClick(intent: Intent?) = cpuExecutor {
        if (!adLoggerConfig.enabled_event_types.contains(EventType.CLICK)) return@cpuExecutor

        JoeLog.eventBus.log(
            JoeLogTag.Logger,
            "Activity was logged",
            "Value" to intent?.data?.toString(),
            "CurrentImp" to currentImpression.toString(),
        )

        // get currentImpression
        val viewUrl = extractViewUrl(intent) ?: return@cpuExecutor
        // A click without a current impression, or without a view URL, is dropped silently.
        val (network, impression) = currentImpression ?: return@cpuExecutor
        // Each network's listener decides whether the stored impression may be paired with a
        // click; if it refuses, nothing is sent.
        if (network.impressionListener.accepts(impression)) {
            JoeLog.eventBus.logSub(
                JoeLogTag.Logger,
                JoeLogTag.Network,
                "Triggering a Logger click event",
                "Value" to intent?.data?.toString(),
                "CurrentImp" to currentImpression.toString(),
            )

            repository.sendClick(
                networkCode = network.apiCode,
                data = impression,
                url = viewUrl,
                onSuccess = {
                    JoeLog.eventBus.info(
                        JoeLogTag.Logger,
                        JoeLogTag.Network,
                        "Successfully sent Logger click event",
                        "Value" to intent?.data?.toString(),
                        "CurrentImp" to currentImpression.toString(),
                    )
                },
                onError = { error ->
                    JoeLog.eventBus.info(
                        JoeLogTag.Logger,
                        JoeLogTag.Network,
                        "Failed to send Logger click event",
                        error,
                        "Value" to intent?.data?.toString(),
                        "CurrentImp" to currentImpression.toString(),
                    )
                },
            )
        }
    }

    /** What another mediation SDK reports about an impression it showed. */
    data class ImpressionData(
        val source: String? = null,
        val title: String? = null,
        val cpm: String? = null,
        val campaignId: String? = null,
        val adFormat: String? = null,
        val placementId: String? = null,
        val network: String? = null,
    )

    interface ImpressionListener {
        fun setCallback(cb: Callback)
        fun accepts(data: ImpressionData): Boolean

        interface Callback {
            fun onImpression(data: ImpressionData)
            fun onClose()
            fun onError(e: Exception)
        }
    }

    /**
     * The impression hooks of two other mediation SDKs. Neither SDK is on the class path, so
     * nothing calls these callbacks.
     */
    open class MediationImpressionListener : ImpressionListener {
        private var callback: ImpressionListener.Callback? = null
        override fun setCallback(cb: ImpressionListener.Callback) {
            callback = cb
        }
        override fun accepts(data: ImpressionData) = true
    }

    class SiImpressionListener : MediationImpressionListener()
    class LaImpressionListener : MediationImpressionListener()
}
