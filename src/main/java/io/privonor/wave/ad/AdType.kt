/*
 * Lists the requestable ad formats and maps each to a PlacementType; INTERSTITIAL maps to
 * VIDEO_INTERSTITIAL.
 */
package io.privonor.wave.ad

import io.privonor.wave.api.shared.placement.v1.PlacementType

/**
 * Specifies the type of ad
 */
enum class AdType {
    VIDEO_REWARDED,
    INTERSTITIAL,
    BANNER;

    fun toPlacementType(): PlacementType = when (this) {
        AdType.VIDEO_REWARDED -> PlacementType.VIDEO_REWARDED
        AdType.INTERSTITIAL -> PlacementType.VIDEO_INTERSTITIAL
        AdType.BANNER -> PlacementType.BANNER
    }
}
