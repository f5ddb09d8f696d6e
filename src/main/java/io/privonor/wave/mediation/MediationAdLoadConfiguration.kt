/*
 * Ad-load requests handed to adapters, with one subclass per ad type. Each subclass fixes the
 * AdType it passes to the shared base, so type always matches the subclass. Placement ids, the bid
 * response payload and string extras are common to all three.
 */
package io.privonor.wave.mediation

import io.privonor.wave.ad.AdType
import io.privonor.wave.sdk.banner.PrivonorBannerSize

sealed class MediationAdLoadConfiguration(
    val type: AdType,
    val placementId: String,
    val adNetworkPlacementId: String,
    val bidResponsePayload: String,
    val extras: Map<String, String>,
) {
    /**
     * Only banners carry a size, and it is required; extras default to an empty map here as in the
     * other two subclasses.
     */
    class Banner(
        placementId: String,
        adNetworkPlacementId: String,
        bidResponsePayload: String,
        extras: Map<String, String> = emptyMap(),
        val bannerSize: PrivonorBannerSize,
    ) : MediationAdLoadConfiguration(AdType.BANNER, placementId, adNetworkPlacementId, bidResponsePayload, extras)

    class Interstitial(
        placementId: String,
        adNetworkPlacementId: String,
        bidResponsePayload: String,
        extras: Map<String, String> = emptyMap(),
    ) : MediationAdLoadConfiguration(
        AdType.INTERSTITIAL,
        placementId,
        adNetworkPlacementId,
        bidResponsePayload,
        extras
    )

    class VideoRewarded(
        placementId: String,
        adNetworkPlacementId: String,
        bidResponsePayload: String,
        extras: Map<String, String> = emptyMap(),
    ) : MediationAdLoadConfiguration(
        AdType.VIDEO_REWARDED,
        placementId,
        adNetworkPlacementId,
        bidResponsePayload,
        extras
    )
}
