/*
 * Shows a loaded fullscreen ad by its id. showAd looks the ad up in the shared holder and refuses
 * it when the device is offline or the ad has expired. Otherwise it registers the caller's
 * callbacks with the event dispatcher under the ad id, then launches the ad activity. Every
 * failure path both dispatches a ShowFailureEvent and calls onShowFailed directly. The listener
 * classes at the end forward dispatcher events to the caller's callbacks, and a rewarded callback
 * also receives reward events.
 */
package io.privonor.wave

import android.content.Context
import android.content.Intent
import io.privonor.wave.AdLifecycleEvent.AdEventType
import io.privonor.wave.AdPresentationCallbacks.PresentationCallback
import io.privonor.wave.AdPresentationCallbacks.ShowFailureCallback
import io.privonor.wave.ParamKey.AdIdKey
import io.privonor.wave.JoeLog.JoeLogTag.AdState
import io.privonor.wave.JoeLog.JoeLogTag.Show
import io.privonor.wave.ShowFailureEvent.ShowFailureReason
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.show.ui.WaveAdViewActivity

internal class FullscreenAdShower(
    private val context: Context,
    private val fullscreenAdsHolder: AdsHolder,
    private val adEventNotifier: AdEventDispatcher,
    private val connectionInfoProvider: NetworkTypeDetector,
) {

    /**
     * The two public entry points differ only in the listener type; passing a PresentationCallback
     * is what enables the reward listener in registerAdListeners.
     */
    fun showAdWithFailureListener(
        id: String,
        listener: ShowFailureCallback,
        adToken: String? = null,
    ) = showAd(id, adToken, listener)

    fun showAdWithRewardListener(
        id: String,
        listener: PresentationCallback,
        adToken: String? = null,
    ) = showAd(id, adToken, listener)

    private fun showActivity(ad: FullscreenAd) {
        SdkLogger.debug(Show, "Starting ad Activity", *ad.trackingPairs)
        // Android requires NEW_TASK to start an activity from a context that is not an Activity.
        // The activity receives only the id and the markup type name, such as MRAID or VAST.
        val intent = Intent(context, WaveAdViewActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.putExtra("adId", ad.adId)
            it.putExtra("adViewType", ad.adMarkupType.name)
        }
        context.startActivity(intent)
    }

    private fun registerAdListeners(
        ad: FullscreenAd,
        listener: AdPresentationCallbacks,
    ) {
        adEventNotifier.addImpressionListener(
            ad.adId,
            ImpressionListener(
                ad,
                listener
            )
        )

        adEventNotifier.addIdEventListener(
            ad.adId,
            AdEventType.DESTROY,
            DestroyListener(
                ad,
                listener
            )
        )

        adEventNotifier.addShowFailureListener(
            ad.adId,
            ShowFailureListener(
                ad,
                listener
            )
        )

        // Only clicks whose trigger marks a launcher are passed on; other clicks, or ones with no
        // click data, reach no callback.
        adEventNotifier.addClickListener(ad.adId) {
            if (it.context.clickData?.trigger?.launcher == true) {
                SdkLogger.debug(AdState, "Calling bidding service click listener", *ad.trackingPairs)
                listener.onClicked(it)
            }
        }

        if (listener is PresentationCallback) {
            adEventNotifier.addUserRewardedListener(ad.adId) {
                SdkLogger.debug(AdState, "Calling bidding service reward listener", *ad.trackingPairs)
                listener.onUserRewarded(it)
            }
        }
    }

    private fun showAd(
        adId: String,
        adToken: String?,
        listener: AdPresentationCallbacks,
    ) {
        fullscreenAdsHolder.getAd(adId)?.run {
            // Connectivity is checked before expiry, so an expired ad shown while offline is
            // reported as a network error and stays in the holder.
            if (connectionInfoProvider.isOnline(context).not()) {
                SdkLogger.debug(Show, "Show failed due to no internet connection", *trackingPairs)
                adEventNotifier.dispatchShowFailure(
                    adId, ShowFailureEvent(
                        adId = adId,
                        adToken = adToken,
                        ad = this,
                        reason = ShowFailureReason.NETWORK_CONNECTION
                    )
                )

                listener.onShowFailed(AdShowError.NetworkError)
                return
            }
            if (isExpired) {
                SdkLogger.warn(Show, "Show failed due to ad expiry", *trackingPairs)
                adEventNotifier.dispatchShowFailure(
                    adId, ShowFailureEvent(
                        adId = adId,
                        adToken = adToken,
                        ad = this,
                        reason = ShowFailureReason.EXPIRY
                    )
                )

                listener.onShowFailed(AdShowError.Expired)
                // An expired ad is dropped from the holder after the failure is reported, so a
                // later show with this id takes the not-available path.
                fullscreenAdsHolder.remove(adId)
                return
            }

            // Listeners are registered before the activity starts, so events coming from the
            // activity find them in place.
            registerAdListeners(this, listener)
            showActivity(this)
        } ?: run {
            SdkLogger.error(Show, "Failed to show ad due to unavailability on DSP side", AdIdKey to adId)
            adEventNotifier.dispatchShowFailure(
                adId, ShowFailureEvent(
                    adId = adId,
                    adToken = adToken,
                    reason = ShowFailureReason.AD_NOT_AVAILABLE
                )
            )
            listener.onShowFailed(AdShowError.NotLoaded)
        }
    }
}

private class ImpressionListener(
    private val ad: FullscreenAd,
    private val listener: AdPresentationCallbacks,
) : (AdLifecycleEvent) -> Unit {
    override fun invoke(event: AdLifecycleEvent) {
        SdkLogger.debug(AdState, "Calling bidding service impression listener", *ad.trackingPairs)
        listener.onShown(event)
    }
}

private class DestroyListener(
    private val ad: FullscreenAd,
    private val listener: AdPresentationCallbacks,
) : (AdLifecycleEvent) -> Unit {
    override fun invoke(event: AdLifecycleEvent) {
        SdkLogger.debug(AdState, "Calling bidding service close listener", *ad.trackingPairs)
        listener.onClosed(event)
    }
}

/** Only a failure of every creative of the shown ad ends its show. */
private class ShowFailureListener(
    private val ad: FullscreenAd,
    private val listener: AdPresentationCallbacks,
) : (ShowFailureEvent) -> Unit {
    override fun invoke(event: ShowFailureEvent) {
        // showAd reports offline, expiry and missing-ad failures to the listener directly, so
        // those reasons are ignored here.
        if (event.reason != ShowFailureReason.CREATIVES_SHOW_FAILURE) return
        SdkLogger.debug(AdState, "Calling bidding service show failure listener", *ad.trackingPairs)
        listener.onShowFailed(AdShowError.ShowFailed)
    }
}
