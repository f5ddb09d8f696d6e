/*
 * Stores the video player settings delivered by the config observer in shared preferences and
 * builds the playback VideoConfig from them, filling any unset field from VideoConfig's defaults.
 */
package io.privonor.wave

import io.privonor.wave.api.config.service.v1.VideoPlayerSettings
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig
import io.privonor.wave.utils.media.JPlayer

internal class VideoSettingsManager(
    private val waveLifecycle: WaveLifecycle,
    private val sharedPrefRepository: SharedPrefRepository,
) {

    companion object {
        private const val VIDEO_PLAYER_SETTINGS_KEY = "video_config"
    }

    private val videoConfig = VideoConfig()
    /**
     * Loaded from preferences at construction, so settings saved in an earlier run apply before
     * start() receives a config.
     */
    private var videoPlayerSettings = sharedPrefRepository.getObject(
        key = VIDEO_PLAYER_SETTINGS_KEY,
        clazz = VideoPlayerSettings::class.java,
        defaultValue = VideoPlayerSettings(),
    )

    private var started = false

    private fun saveSettings(settings: VideoPlayerSettings) {
        sharedPrefRepository.putObject(
            key = VIDEO_PLAYER_SETTINGS_KEY,
            value = settings,
            clazz = VideoPlayerSettings::class.java,
        )
        videoPlayerSettings = settings
    }

    /**
     * Each null setting falls back to the default VideoConfig value; the player type is VideoView
     * whatever the settings say.
     */
    private fun buildVideoConfig(videoPlayerSettings: VideoPlayerSettings): VideoConfig {
        return VideoConfig(
            streamingFallback = videoPlayerSettings.streaming_fallback
                ?: videoConfig.streamingFallback,
            checkCacheValidity = videoPlayerSettings.check_cache_validity
                ?: videoConfig.checkCacheValidity,
            shouldCache = videoPlayerSettings.should_cache
                ?: videoConfig.shouldCache,
            playerType = JPlayer.PlayerType.VideoView,
        )
    }

    fun getVideoConfig(): VideoConfig {
        return buildVideoConfig(videoPlayerSettings)
    }

    fun start() {
        // Keeps repeated calls from registering a second config observer.
        if (started) return
        started = true
        waveLifecycle.observeConfig { config ->
            val videoPlayerSettings = config?.video_player_settings ?: videoPlayerSettings
            saveSettings(videoPlayerSettings)
        }
    }
}
