package io.privonor.wave

/**
 * Theme-aware color holder.
 *
 * [colorFor] resolves to [darkColor] in dark mode, otherwise to [lightColor].
 */
class ThemeColors private constructor(
    private val lightColor: Int,
    val darkColor: Int,
    /**
     * Fallback color; 0 (transparent) when no fallback has been provided.
     * Use [fallbackColorFor] to pick between the dark and light variants.
     */
    val fallbackColor: Int,
    private val detectDarkMode: (Any?) -> Boolean,
) {

    /** Resolves to [darkColor] when [isDark] is true, otherwise [lightColor]. */
    fun colorFor(isDark: Boolean): Int =
        if (isDark) darkColor else lightColor

    /**
     * Resolves the color for the given dark/light state.
     * Returns 0 (transparent) when no fallback color was configured.
     */
    fun fallbackColorFor(isDark: Boolean): Int {
        // A zero fallback means none was configured, so transparent is returned instead of either
        // theme color.
        if (fallbackColor == 0) return 0
        return if (isDark) darkColor else lightColor
    }

    companion object Defaults {
        /**
         * Always builds with no fallback, so fallbackColorFor returns 0 for instances made here.
         */
        fun create(
            lightColor: Int,
            darkColor: Int,
            detectDarkMode: (Any?) -> Boolean = DarkModeDetector
        ): ThemeColors {
            return ThemeColors(
                lightColor = lightColor,
                darkColor = darkColor,
                fallbackColor = 0, // No fallback color by default
                detectDarkMode = detectDarkMode
            )
        }
    }
}
