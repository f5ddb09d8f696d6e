/*
 * Turns presentation callbacks for one fullscreen ad into calls on the app's listener. Each
 * lifecycle callback first reports an AdEvent to the state notifier on the calling thread, then
 * posts a logged listener call to the UI executor. A show failure skips the notifier and only
 * reaches the listener, after being mapped to a public display-failure exception. On close,
 * markClosed runs before the listener call is posted, so subclasses record the closed state before
 * the app is told.
 */
package io.privonor.wave.dsp.ads

import io.privonor.wave.AdEvent
import io.privonor.wave.AdLifecycleEvent
import io.privonor.wave.AdPresentationCallbacks
import io.privonor.wave.AdShowError
import io.privonor.wave.JoeLog
import io.privonor.wave.JoeLog.JoeLogTag
import io.privonor.wave.WaveAdEventNotifier
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.threading.uiExecutor
import io.privonor.wave.logParams

/**
 * The listener property is open so the rewarded subclass can narrow it to the rewarded listener
 * type while the shared callbacks keep using it.
 */
internal sealed class FullscreenAdHandler(
    protected val retrievedAd: RetrievedAd,
    protected val stateNotifier: WaveAdEventNotifier,
    protected open val listener: PrivonorAdsFullscreenAdListener,
) : AdPresentationCallbacks.ShowFailureCallback {

    /**
     * The when has no else branch, so adding a new AdShowError case stops compilation here until
     * it is mapped. For example, NotLoaded becomes NotAvailable with code 6, and NetworkError
     * becomes ConnectionError with code 7.
     */
    private fun toDisplayFailureException(exception: AdShowError): PrivonorAdsAdDisplayFailureException {
        return when (exception) {
            AdShowError.NetworkError -> PrivonorAdsAdDisplayFailureException.ConnectionError()
            AdShowError.Expired -> PrivonorAdsAdDisplayFailureException.AdExpired()
            AdShowError.NotLoaded -> PrivonorAdsAdDisplayFailureException.NotAvailable()
            AdShowError.ShowFailed -> PrivonorAdsAdDisplayFailureException.ShowError()
        }
    }

    abstract fun markClosed()

    /**
     * This is the only callback that does not report to the state notifier.
     */
    final override fun onShowFailed(exception: AdShowError) {
        uiExecutor {
            JoeLog.EventBus.log(
                JoeLogTag.AdState,
                JoeLogTag.Callback,
                "Calling display failure callback",
                *retrievedAd.adResponse.logParams()
            )
            listener.onAdDisplayFailed(toDisplayFailureException(exception))
        }
    }

    final override fun onClosed(
        event: AdLifecycleEvent,
    ) {
        stateNotifier.notifyClosed(AdEvent(retrievedAd))
        // This runs synchronously, before the listener call is posted, so a listener reacting to
        // onAdClosed already sees the handler marked closed.
        markClosed()
        uiExecutor {
            JoeLog.EventBus.log(
                JoeLogTag.AdState,
                JoeLogTag.Callback,
                "Calling close callback",
                *retrievedAd.adResponse.logParams()
            )
            listener.onAdClosed()
        }
    }

    final override fun onClicked(event: AdLifecycleEvent) {
        stateNotifier.notifyClicked(AdEvent(retrievedAd))
        uiExecutor {
            JoeLog.EventBus.log(
                JoeLogTag.AdState,
                JoeLogTag.Callback,
                "Calling click callback",
                *retrievedAd.adResponse.logParams()
            )
            listener.onAdClicked()
        }
    }

    final override fun onShown(event: AdLifecycleEvent) {
        stateNotifier.notifyShown(AdEvent(retrievedAd))
        uiExecutor {
            JoeLog.EventBus.log(
                JoeLogTag.AdState,
                JoeLogTag.Callback,
                "Calling display callback",
                *retrievedAd.adResponse.logParams()
            )
            listener.onAdDisplayed()
        }
    }

    /**
     * This adds nothing beyond the listener type, so concrete interstitial handlers must still
     * supply markClosed.
     */
    abstract class InterstitialAdHandler(
        retrievedAd: RetrievedAd,
        stateNotifier: WaveAdEventNotifier,
        listener: PrivonorAdsInterstitialAdListener
    ) : FullscreenAdHandler(
        retrievedAd, stateNotifier, listener
    )

    /**
     * Redeclaring the listener as the rewarded listener lets onUserRewarded call it without a
     * cast.
     */
    abstract class RewardedAdHandler(
        retrievedAd: RetrievedAd,
        stateNotifier: WaveAdEventNotifier,
        override val listener: PrivonorAdsRewardedAdListener
    ) : FullscreenAdHandler(
        retrievedAd, stateNotifier, listener
    ), AdPresentationCallbacks.PresentationCallback {
        override fun onUserRewarded(event: AdLifecycleEvent) {
            stateNotifier.notifyRewarded(AdEvent(retrievedAd))
            uiExecutor {
                JoeLog.EventBus.log(
                    JoeLogTag.AdState,
                    JoeLogTag.Callback,
                    "Calling reward callback",
                    *retrievedAd.adResponse.logParams()
                )
                // A placement with no reward still produces a callback, with amount 0f and the
                // empty-string currency.
                val reward = retrievedAd.adResponse.placement.reward
                listener.onUserRewarded(
                    PrivonorAdsReward(
                        amount = reward?.amount ?: 0f,
                        currency = reward?.currency ?: ""
                    )
                )
            }
        }
    }
}
