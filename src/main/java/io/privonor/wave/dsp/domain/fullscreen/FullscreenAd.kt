package io.privonor.wave.dsp.domain.fullscreen

import io.privonor.wave.AdRequest
import io.privonor.wave.ad.AdType
import io.privonor.wave.api.shared.autostore.v1.Autostore
import io.privonor.wave.api.ssp.service.v1.Price
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig

/**
 * A loaded fullscreen ad of the SDK's own demand, kept in AdsHolder under its id until it is shown
 * or destroyed: an MRAID page or a VAST video.
 */
internal sealed class FullscreenAd(
    adId: String,
    adType: AdType,
    placementId: String,
    bidder: String,
    auction: Auction,
    experiment: Experiment,
    val experimentList: List<Experiment>,
    campaign: Campaign,
    testUser: TestUser,
    val isPrivonorBidding: Boolean,
    extras: Map<String?, Any?>?,
    val bidderSeatId: String?,
    val advertiserName: String?,
    trackers: List<String?>?,
    val headline: String?,
    val hasOmidSupport: Boolean,
    val uiOptions: UIOptions?,
    val installPrompt: Boolean,
    val creativeDuration: Long?,
    val price: Price?,
    val adMarkupType: AdMarkupType,
) : AdRequest(
    adId, adType, placementId, bidder, auction, experiment, trackers, campaign, testUser, extras,
    isCacheable = false, markup = null, creativeUrl = null, payloadIdentifier = adId, isClickable = true,
    timeoutSeconds = null,
) {
    /**
     * The same value as the id kept by AdRequest.
     */
    val adId: String get() = id

    /**
     * OM measurement is on exactly when the response claims OMID support.
     */
    override val isOmEnabled: Boolean get() = hasOmidSupport

    /**
     * Always matches the subclass: MRAID passes MRAID and Vast passes VAST, so it can stand in for
     * a type check.
     */
    enum class AdMarkupType { MRAID, VAST }

    /**
     * Adds no fields beyond the shared ones.
     */
    class MRAID(
        adId: String, adType: AdType, placementId: String, bidder: String, auction: Auction,
        experiment: Experiment, experimentList: List<Experiment>, campaign: Campaign, testUser: TestUser,
        isPrivonorBidding: Boolean, extras: Map<String?, Any?>?, bidderSeatId: String?, advertiserName: String?,
        trackers: List<String?>?, headline: String?, hasOmidSupport: Boolean, uiOptions: UIOptions?,
        installPrompt: Boolean, creativeDuration: Long?, price: Price?,
    ) : FullscreenAd(
        adId, adType, placementId, bidder, auction, experiment, experimentList, campaign, testUser,
        isPrivonorBidding, extras, bidderSeatId, advertiserName, trackers, headline, hasOmidSupport, uiOptions,
        installPrompt, creativeDuration, price, AdMarkupType.MRAID,
    )

    /**
     * Adds autostore, the parsed VAST document and the player configuration.
     */
    class Vast(
        adId: String, adType: AdType, placementId: String, bidder: String, auction: Auction,
        experiment: Experiment, experimentList: List<Experiment>, campaign: Campaign, testUser: TestUser,
        isPrivonorBidding: Boolean, extras: Map<String?, Any?>?, bidderSeatId: String?, advertiserName: String?,
        trackers: List<String?>?, headline: String?, hasOmidSupport: Boolean, uiOptions: UIOptions?,
        installPrompt: Boolean, creativeDuration: Long?, price: Price?,
        val autoStore: Autostore?,
        val vastModel: VastContent,
        val videoConfig: VideoConfig,
    ) : FullscreenAd(
        adId, adType, placementId, bidder, auction, experiment, experimentList, campaign, testUser,
        isPrivonorBidding, extras, bidderSeatId, advertiserName, trackers, headline, hasOmidSupport, uiOptions,
        installPrompt, creativeDuration, price, AdMarkupType.VAST,
    ) {
        // The same object as vastModel.
        val content: VastContent get() = vastModel

        /** A rewarded video plays to its end; the others may be skipped. */
        val isSkippable: Boolean get() = type != AdType.VIDEO_REWARDED

        /** The video the player plays (the portrait file, else the landscape one) and the creative's duration. */
        val videoAsset: VideoAsset get() = VideoAsset(vastModel.media.getForOrientation(true)?.url.orEmpty(), creativeDuration)

        /** What the OM session verifies: the document's verification scripts. */
        val omData: OmData get() = OmData(vastModel.verifications)

        // url is empty when no media file was found, because of orEmpty. duration is null when the
        // creative's duration is unknown.
        class VideoAsset(val url: String, val duration: Long?)

        class OmData(val contexts: List<VastContent.Verification>?)
    }
}

/** Auto-store: the store opens by itself after the ad. */
internal val Autostore.enabled: Boolean get() = autoclick == true
