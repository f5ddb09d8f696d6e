package io.privonor.wave.dsp.ads

/**
 * A fun interface, so a lambda can be passed for the token.
 */
fun interface BiddingTokenListener {
    fun onTokenReady(bidToken: String)
}

/** What happens to a shown token ad. */
interface PrivonorAdsFullscreenAdListener {
    fun onAdDisplayed()
    fun onAdDisplayFailed(exception: PrivonorAdsAdDisplayFailureException)
    fun onAdClicked()
    fun onAdClosed()
}

interface PrivonorAdsInterstitialAdListener : PrivonorAdsFullscreenAdListener

interface PrivonorAdsRewardedAdListener : PrivonorAdsFullscreenAdListener {
    /**
     * On top of the shared fullscreen callbacks, this reports the reward.
     */
    fun onUserRewarded(reward: PrivonorAdsReward)
}

interface PrivonorAdsInterstitialAdLoadListener {
    fun onAdLoaded(ad: PrivonorAdsInterstitialAd)
    fun onAdLoadFailed(exception: PrivonorAdsAdLoadFailureException)
}

interface PrivonorAdsRewardedAdLoadListener {
    fun onAdLoaded(ad: PrivonorAdsRewardedAd)
    fun onAdLoadFailed(exception: PrivonorAdsAdLoadFailureException)
}
