package io.privonor.wave

import io.privonor.wave.api.config.service.v1.ConfigResponse

/** Stores when the config arrived and hands it to the lifecycle. */
internal class ConfigResponseHandler(private val checker: SessionConfigChecker) : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        // Version and update time are saved before the lifecycle completes. A response that is
        // neither null nor a ConfigResponse fails the cast.
        checker.persistConfigVersion()
        checker.saveLastUpdateTime()
        checker.waveLifecycle.complete(response as ConfigResponse?)
    }
}

/** Without a config the SDK still starts, with its defaults. */
internal class ConfigErrorHandler(private val checker: SessionConfigChecker) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        JoeLog.warn(JoeLogTag.Init, JoeLogTag.Config, "Config request failed", "Error" to e.toString())
        // Completes with null, as for an empty response, so startup is not left waiting. Version
        // and update time stay unsaved.
        checker.waveLifecycle.complete(null)
    }
}
