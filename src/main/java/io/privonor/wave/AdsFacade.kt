/*
 * Acts as the public entry point for showing interstitial and rewarded ads and for checking
 * rewarded readiness. Each show call logs the request and queues a task object on cpuExecutor.
 * Later, that task calls showAd on the bid ad manager with the matching AdType and the caller's
 * listener, which may be null. The availability check does not queue anything: it asks the same
 * manager directly and returns its answer.
 */
package io.privonor.wave

import io.privonor.wave.ParamKey.AdIdKey
import io.privonor.wave.ParamKey.PlacementTypeKey
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.ads.PrivonorAdsInterstitialAdListener
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAdListener
import io.privonor.wave.threading.cpuExecutor

internal object AdsFacade {
    /**
     * Shows interstitial ad with the specified [id]
     */
    fun showInterstitialAd(id: String, adToken: String, listener: PrivonorAdsInterstitialAdListener?) {
        EventBus.info(
            LogCategory.API, LogCategory.Show, "Ad show API was called",
            PlacementTypeKey to AdType.INTERSTITIAL.toPlacementType(),
            AdIdKey to id
        )
        // Returns before any ad is shown. The outcome reaches the caller only through the
        // listener, and with a null listener it is not reported at all.
        cpuExecutor(InterstitialShowTask(id, adToken, listener))
    }

    /**
     * Shows rewarded ad with the specified [id]
     */
    fun showRewardedAd(id: String, adToken: String, listener: PrivonorAdsRewardedAdListener?) {
        EventBus.info(
            LogCategory.API, LogCategory.Show, "Ad show API was called",
            PlacementTypeKey to AdType.VIDEO_REWARDED.toPlacementType(),
            AdIdKey to id
        )
        // Queued exactly like the interstitial task, only with the rewarded type and listener.
        cpuExecutor(RewardedShowTask(id, adToken, listener))
    }

    /**
     * Checks if a rewarded ad is available for the specified [id]
     */
    fun isRewardedAdAvailable(id: String): Boolean {
        EventBus.debug(
            LogCategory.API,
            "Ad availability API was called",
            PlacementTypeKey to AdType.VIDEO_REWARDED.toPlacementType(),
            AdIdKey to id
        )
        // Runs synchronously on the caller's thread and needs the SDK to be set up already.
        return Sdk.bidAdManager().isAdReady(id)
    }
}

/**
 * Wraps one interstitial show request as a function object so it can be queued. Sdk.bidAdManager()
 * is looked up when the task runs, not when it is built.
 */
internal class InterstitialShowTask(
    private val id: String,
    private val adToken: String,
    private val listener: PrivonorAdsInterstitialAdListener?,
) : () -> Unit {
    override fun invoke() = Sdk.bidAdManager().showAd(id, adToken, AdType.INTERSTITIAL, listener)
}

/**
 * Same as InterstitialShowTask but passes VIDEO_REWARDED and a rewarded listener to showAd.
 */
internal class RewardedShowTask(
    private val id: String,
    private val adToken: String,
    private val listener: PrivonorAdsRewardedAdListener?,
) : () -> Unit {
    override fun invoke() = Sdk.bidAdManager().showAd(id, adToken, AdType.VIDEO_REWARDED, listener)
}
