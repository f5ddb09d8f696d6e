/*
 * Decides whether to fetch a new SDK config and, if so, sends the request. checkSession runs only
 * once per instance, ends with waveLifecycle.complete(null) when there is neither a valid SDK hash
 * nor an app ID, or when the cached config is still current, and otherwise defers the request
 * until runWhenReady supplies the SDK hash. The cache is current only when the stored version
 * equals 4 and the last update is within one day. persistConfigVersion and saveLastUpdateTime
 * write those two preferences and are internal, and the checker itself is handed to the success
 * and failure handlers.
 */
package io.privonor.wave

import io.privonor.wave.api.config.service.v1.ConfigRequest
import java.util.concurrent.TimeUnit

internal class SessionConfigChecker(
    private val configService: ConfigService,
    private val pref: SharedPrefRepository,
    private val metadataRepository: SdkInfoHolder,
    private val userRepository: UserRepository,
    internal val waveLifecycle: WaveLifecycle,
    private val headers: RequestHeaders
) {

    /**
     * Set by the first checkSession call and never reset, so later calls return at once.
     */
    private var started = false

    fun checkSession() {
        if (started) {
            return
        }

        started = true

        JoeLog.info(
            JoeLogTag.Init, JoeLogTag.Config, "Starting the session config check",
            "LastUpdateTime" to pref.getLong(
                "io.privonor_LAST_UPDATE_OF_CONFIG",
                -1L
            )
        )

        // Either a valid SDK hash or an app ID is enough to continue.
        if (!hasValidSdkHashOrPublisher()) {
            JoeLog.warn(
                JoeLogTag.Init, JoeLogTag.Config, "No valid SDK hash or publisherId was provided",
                ParamKey.SdkHashKey to metadataRepository.getSdk().hash
            )
            waveLifecycle.complete(null)
            return
        }

        val needsNewConfig = needsNewConfig()
        if (!needsNewConfig) {
            JoeLog.info(
                JoeLogTag.Init,
                JoeLogTag.Config,
                "Valid cached config was found. No new request will be made",
                "LastUpdateTime" to pref.getLong(
                    "io.privonor_LAST_UPDATE_OF_CONFIG",
                    -1L
                )
            )
            waveLifecycle.complete(null)
            return
        }

        JoeLog.log(
            JoeLogTag.Init,
            JoeLogTag.Config,
            JoeLogTag.Network,
            "Requesting for SDK config"
        )

        waveLifecycle.runWhenReady { sdkHash ->
            RetryableGrpcCall.create(
                request = ConfigRequest(
                    sdk_hash = sdkHash,
                    user_id = userRepository.userId,
                ),
                call = RequestFactory.create(
                    configService.configRequestUrl,
                    headers.buildHeaders()
                )
            ).enqueue(
                onSuccess = ConfigResponseHandler(this),
                onFailure = ConfigErrorHandler(this)
            )
        }
    }

    // A stored config is considered stale when it is older than one day or was never saved
    private fun isLastUpdateExpired(): Boolean {
        // Stored values of zero or below, including the -1 default, count as never saved.
        val lastUpdate = pref.getLong("io.privonor_LAST_UPDATE_OF_CONFIG", -1L)
            .takeIf { it > 0 }
        val expired = lastUpdate?.let {
            // Saved at 1,000 ms and now 86,401,001 ms gives a difference of 86,400,001, above one
            // day, so the config is expired.
            Clock.now() - it > oneDayMillis
        } ?: true

        return expired
    }

    private fun isVersionOutdated() =
        pref.getInt("io.privonor_PERSISTED_CONFIG_VERSION_KEY", 0) != 4

    /**
     * The version is checked first, so an outdated version skips the timestamp read.
     */
    private fun needsNewConfig() = isVersionOutdated() || isLastUpdateExpired()

    internal fun persistConfigVersion() {
        pref.putInt("io.privonor_PERSISTED_CONFIG_VERSION_KEY", 4)
    }

    internal fun saveLastUpdateTime() {
        pref.putLong("io.privonor_LAST_UPDATE_OF_CONFIG", Clock.now())
    }

    private fun hasValidSdkHashOrPublisher(): Boolean =
        metadataRepository.getValidSdkHash() != null ||
                metadataRepository.getPrivonorAppId() != null

    companion object {
        /**
         * One day equals 86,400,000 ms.
         */
        private val oneDayMillis = TimeUnit.DAYS.toMillis(1)
    }
}
