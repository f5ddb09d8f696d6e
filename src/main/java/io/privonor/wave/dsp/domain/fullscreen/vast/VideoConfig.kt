package io.privonor.wave.dsp.domain.fullscreen.vast

import io.privonor.wave.api.config.service.v1.VideoPlayerSettings
import io.privonor.wave.utils.media.JPlayer

/**
 * By default caching, cache checks and streaming fallback are all on, with the VideoView player
 * and no player settings.
 */
internal data class VideoConfig(
    val streamingFallback: Boolean = true,
    val checkCacheValidity: Boolean = true,
    val shouldCache: Boolean = true,
    val playerType: JPlayer.PlayerType = JPlayer.PlayerType.VideoView,
    val videoSettings: VideoPlayerSettings? = null,
)
