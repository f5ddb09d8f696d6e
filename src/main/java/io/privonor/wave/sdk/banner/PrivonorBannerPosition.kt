package io.privonor.wave.sdk.banner

/**
 * Only matters for a banner shown over the activity; BOTTOM is the default.
 */
enum class PrivonorBannerPosition {
    TOP,
    BOTTOM
}
