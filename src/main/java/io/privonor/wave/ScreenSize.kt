package io.privonor.wave

/**
 * A size in pixels.
 */
data class ScreenSize(val width: Int = 0, val height: Int = 0) {
    /**
     * A square size counts as portrait, and so does the default 0x0.
     */
    fun isPortrait() = height >= width
}
