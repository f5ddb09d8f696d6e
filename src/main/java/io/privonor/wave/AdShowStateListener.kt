/*
 * Relays a mediation adapter's show callbacks for one retrieved ad to the SDK's event notifier and
 * to the publisher's show listener. Each shown, clicked, closed or rewarded callback first reports
 * an AdEvent to the notifier on the calling thread. The listener call is then posted through
 * uiExecutor. On close, the order is notifier, then the subclass's onAdDismissed hook, then the
 * posted onClose. The rewarded variant narrows the listener type and adds the reward callback.
 */
package io.privonor.wave

import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.mediation.AdapterAdShowFailureException
import io.privonor.wave.mediation.MediationAdStateListener
import io.privonor.wave.sdk.PrivonorAdShowListener
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import io.privonor.wave.threading.uiExecutor

/**
 * The private constructor limits subclasses to the two nested abstract classes, so every concrete
 * listener is either interstitial or rewarded.
 */
internal abstract class AdShowStateListener private constructor(
    protected val retrievedAd: RetrievedAd,
    protected val stateNotifier: WaveAdEventNotifier,
    protected open val listener: PrivonorAdShowListener?,
) : MediationAdStateListener.Interstitial {

    override fun onAdShown() {
        stateNotifier.notifyShown(AdEvent(retrievedAd))

        uiExecutor {
            listener?.onShow()
        }
    }

    /**
     * Pause and resume are ignored; neither the notifier nor the listener hears of them.
     */
    override fun onAdPaused() {
    }

    /**
     * A show failure reaches only the listener; no notifier event is sent for it.
     */
    override fun onAdShowFailed(exception: AdapterAdShowFailureException) {
        uiExecutor {
            listener?.onError(exception)
        }
    }

    override fun onAdResumed() {
    }

    override fun onAdClicked() {
        stateNotifier.notifyClicked(AdEvent(retrievedAd))
    }

    override fun onAdClosed() {
        stateNotifier.notifyClosed(AdEvent(retrievedAd))
        // The hook runs after notifyClosed and before onClose is posted, so subclass cleanup sees
        // the close already reported.
        onAdDismissed()
        uiExecutor {
            listener?.onClose()
        }
    }

    abstract fun onAdDismissed()

    abstract class InterstitialAdShowStateListener(
        retrievedAd: RetrievedAd,
        stateNotifier: WaveAdEventNotifier,
        listener: PrivonorAdShowListener?,
    ) : AdShowStateListener(
        retrievedAd,
        stateNotifier,
        listener,
    )

    abstract class RewardedAdShowStateListener(
        retrievedAd: RetrievedAd,
        stateNotifier: WaveAdEventNotifier,
        private val rewardListener: PrivonorRewardedAdShowListener?,
    ) : AdShowStateListener(
        retrievedAd,
        stateNotifier,
        rewardListener,
    ), MediationAdStateListener.VideoRewarded {

        // Returns the same object passed to the base constructor, typed as the rewarded listener.
        override val listener: PrivonorRewardedAdShowListener? get() = rewardListener

        override fun onUserRewarded() {
            stateNotifier.notifyRewarded(AdEvent(retrievedAd))
            uiExecutor {
                // A placement with no reward reports 0f rather than skipping the callback.
                rewardListener?.onAdRewarded(retrievedAd.adResponse.placement.reward?.amount ?: 0f)
            }
        }

    }
}
