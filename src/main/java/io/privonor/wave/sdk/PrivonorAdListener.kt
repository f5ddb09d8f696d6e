package io.privonor.wave.sdk

/** The outcome of loadInterstitialAd / loadRewardedAd. */
interface PrivonorAdListener {
    /**
     * Receives the id of the placement that loaded.
     */
    fun onComplete(placementId: String)
    fun onError(exception: Exception)
}

/** What happens to an ad shown with showInterstitialAd. */
interface PrivonorAdShowListener {
    fun onShow()
    fun onClose()
    fun onError(exception: Exception)
    fun onAdExpired()
}

/** What happens to an ad shown with showRewardedAd, with the reward. */
interface PrivonorRewardedAdShowListener : PrivonorAdShowListener {
    /**
     * Comes in addition to the inherited show callbacks, with the amount granted.
     */
    fun onAdRewarded(amount: Float)
}

/** Impression data (accepted by addAdImpressionDataListener; the SDK reports none). */
interface PrivonorImpressionDataListener

/** Told when the consent screen is done. */
interface PrivonorCMPListener {
    fun onFinished()
}
