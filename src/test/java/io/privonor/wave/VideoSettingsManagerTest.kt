package io.privonor.wave

import io.privonor.wave.api.config.service.v1.ConfigResponse
import io.privonor.wave.api.config.service.v1.VideoPlayerSettings
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoSettingsManagerTest {
    /**
     * Both managers share this repository, and the second one gets a fresh WaveLifecycle that
     * never receives a config, so its values can only come from what the first one stored.
     */
    private val prefs = SharedPrefRepository(RuntimeEnvironment.getApplication(), ObjectStore(SdkConfig.json))

    @Test
    fun serverSettingsFillTheVideoConfigAndOutliveARestart() {
        val lifecycle = WaveLifecycle()
        VideoSettingsManager(lifecycle, prefs).apply { start() }
        lifecycle.complete(ConfigResponse(video_player_settings = VideoPlayerSettings(should_cache = false, check_cache_validity = false)))
        // streaming_fallback is never set in the response above, so the expected true is the
        // manager's own default, not a server value.
        val expected = VideoConfig(streamingFallback = true, checkCacheValidity = false, shouldCache = false)
        // a later session reads the stored settings before any config arrives
        assertEquals(expected, VideoSettingsManager(WaveLifecycle(), prefs).getVideoConfig())
    }
}
