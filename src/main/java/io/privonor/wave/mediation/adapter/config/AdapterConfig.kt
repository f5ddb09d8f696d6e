package io.privonor.wave.mediation.adapter.config

import io.privonor.wave.mediation.AdapterManifest

/**
 * One adapter to initialize; [timeout] is in milliseconds.
 */
data class AdapterConfig(
    val manifest: AdapterManifest,
    val appId: String?,
    val extra: String?,
    val timeout: Long,
)

/**
 * The adapters the SDK initializes. The SDK's own adapter is always among them: every ad is served
 * through it.
 */
internal class AdapterConfigRepository(private val extraConfigs: List<AdapterConfig> = emptyList()) {
    fun onAdaptersConfigReady(callback: (List<AdapterConfig>) -> Unit) {
        // The SDK's own entry always comes first, with no app id or extra and a ten-second
        // timeout; extraConfigs follow in their given order.
        callback(listOf(AdapterConfig(AdapterManifest.PRIVONOR, null, null, DEFAULT_TIMEOUT_MS)) + extraConfigs)
    }

    companion object {
        const val DEFAULT_TIMEOUT_MS = 10_000L
    }
}
