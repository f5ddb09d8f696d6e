package io.privonor.wave

/**
 * Declared in playback order, so ordinals rise with playback position.
 */
internal enum class VideoProgress {
    START, FIRST_QUARTILE, HALF, THIRD_QUARTILE, COMPLETE
}
