/*
 * Lists three fixed banner width and height pairs and maps raw dimensions or layout attribute
 * integers back to them.
 */
package io.privonor.wave.sdk.banner

enum class PrivonorBannerSize(val width: Int, val height: Int) {
    MOBILE_LEADERBOARD(320, 50),
    MREC(300, 250),
    LEADERBOARD(728, 90);

    companion object {
        /**
         * Unmatched pairs fall back to MOBILE_LEADERBOARD; for example, from(300, 50) matches
         * nothing and yields 320x50.
         */
        fun from(width: Int, height: Int): PrivonorBannerSize {
            return PrivonorBannerSize.entries.find { it.width == width && it.height == height } ?: MOBILE_LEADERBOARD
        }

        /**
         * Returns null for any value other than 0, 1 or 2.
         */
        fun fromStyleableInt(value: Int): PrivonorBannerSize? {
            return when (value) {
                0 -> MOBILE_LEADERBOARD
                1 -> MREC
                2 -> LEADERBOARD
                else -> null
            }
        }
    }

    internal fun isValid(): Boolean {
        return width > 0 && height > 0
    }
}
