package io.privonor.wave

/**
 * FIT is the only mode, so there is no cropping or stretching to choose.
 */
internal enum class ResizeMode {
    /** The content keeps its aspect ratio and fits inside the frame. */
    FIT,
}
