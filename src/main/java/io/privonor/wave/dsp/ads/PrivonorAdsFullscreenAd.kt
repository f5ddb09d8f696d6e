/*
 * Public handles for a loaded ad, holding its id, placement id and ad token. Calling show passes
 * the id, the token and the listener set at that moment to AdsFacade. A listener must therefore be
 * assigned before show is called.
 */
package io.privonor.wave.dsp.ads

import io.privonor.wave.AdsFacade

sealed class PrivonorAdsFullscreenAd(
    public val id: String,
    public val placementId: String,
    public val adToken: String,
) {
    /**
     * Shows the loaded ad.
     */
    public abstract fun show()

    /**
     * Returns whether this ad is available and ready to be shown.
     */
    public val isAvailable: Boolean
        get() = AdsFacade.isRewardedAdAvailable(id)
}

/**
 * The constructor is internal, so apps only receive instances from SDK code.
 */
public class PrivonorAdsInterstitialAd internal constructor(id: String, placementId: String, adToken: String) :
    PrivonorAdsFullscreenAd(id, placementId, adToken) {
    /**
     * The value is read when show is called; if it is still null, null is passed to AdsFacade.
     */
    public var listener: PrivonorAdsInterstitialAdListener? = null

    override fun show(): Unit = AdsFacade.showInterstitialAd(id, adToken, listener)
}

public class PrivonorAdsRewardedAd internal constructor(id: String, placementId: String, adToken: String) :
    PrivonorAdsFullscreenAd(id, placementId, adToken) {
    /**
     * As with the interstitial ad, this is read only when show is called.
     */
    public var listener: PrivonorAdsRewardedAdListener? = null

    override fun show(): Unit = AdsFacade.showRewardedAd(id, adToken, listener)
}
