package io.privonor.wave.sdk

import io.privonor.wave.sdk.banner.PrivonorBannerPosition
import io.privonor.wave.sdk.banner.PrivonorBannerSize

/**
 * The size of a banner and, for a banner shown over the activity, its position.
 */
class PrivonorBannerConfig @JvmOverloads constructor(
    size: PrivonorBannerSize = PrivonorBannerSize.MOBILE_LEADERBOARD,
    position: PrivonorBannerPosition = PrivonorBannerPosition.BOTTOM,
) {
    val bannerSize: PrivonorBannerSize = size
    val bannerPosition: PrivonorBannerPosition = position
}
