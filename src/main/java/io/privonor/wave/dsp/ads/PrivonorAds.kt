/*
 * Static entry points for apps, marked JvmStatic so Java can call them without the object
 * instance. The token and load calls check initialization first. If the check fails, they log an
 * error and answer the listener at once on the caller's thread, without scheduling any work. If it
 * passes, they log the request and hand the work to the CPU executor, where the bid ad manager
 * answers the listener.
 */
package io.privonor.wave.dsp.ads

import android.app.Application
import android.util.Log
import io.privonor.wave.PrivonorInitializer
import io.privonor.wave.JoeLog
import io.privonor.wave.JoeLog.JoeLogTag
import io.privonor.wave.ParamKey
import io.privonor.wave.Sdk
import io.privonor.wave.ServiceLocator
import io.privonor.wave.ad.AdType
import io.privonor.wave.runWhenReady
import io.privonor.wave.threading.cpuExecutor
import kotlin.jvm.JvmStatic

object PrivonorAds {

    /**
     * This forwards all three arguments unchanged to the initializer, and it does no logging or
     * checks of its own.
     */
    @JvmStatic
    fun initialize(
        application: Application,
        sdkHash: String,
        initializationListener: PrivonorAdsInitializationListener,
    ) {
        PrivonorInitializer.initialize(application, sdkHash, initializationListener)
    }

    /**
     * The returned string is fixed in code, and the call only adds a debug log entry.
     */
    @JvmStatic
    fun getVersion(): String {
        JoeLog.EventBus.debug(JoeLogTag.API, "GetVersion API was called")
        return "1.8.0"
    }

    @JvmStatic
    fun getBidToken(listener: BiddingTokenListener) {
        // When the SDK is not initialized, the caller gets an empty token rather than an error
        // callback, delivered synchronously on the calling thread.
        if (!PrivonorInitializer.isInitialized()) {
            Log.e(
                JoeLogTag.PrivonorAds.label,
                "Please make sure you call PrivonorAds.initialize(applicationContext) before any other API calls"
            )
            listener.onTokenReady("")
            return
        }
        JoeLog.EventBus.log(JoeLogTag.API, JoeLogTag.BidToken, "GetBidToken API was called")
        // Token generation runs on the CPU executor, so this method returns before the listener is
        // called.
        cpuExecutor { Sdk.bidAdManager().generateBidToken(listener) }
    }

    @JvmStatic
    fun setDoNotSell(doNotSell: Boolean) {
        JoeLog.EventBus.debug(JoeLogTag.API, "SetDoNotSell API was called", ParamKey.NewValueKey to doNotSell)
        // The privacy setters skip the initialization check; the value is handed to the privacy
        // settings on the CPU executor once the SDK has started (at once if it has), so a value set
        // before initialize is kept.
        cpuExecutor { ServiceLocator.lifecycle.runWhenReady { Sdk.privacySettings().setDoNotSell(doNotSell) } }
    }

    @JvmStatic
    fun setHasUserConsent(hasUserConsent: Boolean) {
        JoeLog.EventBus.debug(
            JoeLogTag.API,
            "setHasUserConsent API was called",
            ParamKey.NewValueKey to hasUserConsent
        )
        // This follows the same deferral as setDoNotSell, so consent set before initialization is
        // applied once the SDK starts.
        cpuExecutor { ServiceLocator.lifecycle.runWhenReady { Sdk.privacySettings().setHasUserConsent(hasUserConsent) } }
    }

    @JvmStatic
    fun setCOPPA(isChildDirected: Boolean) {
        JoeLog.EventBus.debug(
            JoeLogTag.API,
            "SetCOPPA API was called",
            ParamKey.NewValueKey to isChildDirected
        )
        // The COPPA flag is deferred the same way as the other privacy setters.
        cpuExecutor { ServiceLocator.lifecycle.runWhenReady { Sdk.privacySettings().setCoppa(isChildDirected) } }
    }

    @JvmStatic
    fun loadRewardedAdFromToken(
        adToken: String,
        placementId: String,
        listener: PrivonorAdsRewardedAdLoadListener,
    ) {
        // Unlike getBidToken, the uninitialized case is reported as a NotInitialized failure,
        // delivered synchronously.
        if (!PrivonorInitializer.isInitialized()) {
            Log.e(
                JoeLogTag.PrivonorAds.label,
                "Please make sure you call PrivonorAds.initialize(applicationContext) before any other API calls"
            )
            listener.onAdLoadFailed(PrivonorAdsAdLoadFailureException.NotInitialized())
            return
        }
        // The log entry carries the raw ad token together with the rewarded placement type.
        JoeLog.EventBus.log(
            JoeLogTag.API,
            JoeLogTag.Load,
            "Ad load API was called",
            ParamKey.PlacementTypeKey to AdType.VIDEO_REWARDED.toPlacementType(),
            ParamKey.AdTokenKey to adToken
        )
        // Loading runs on the CPU executor, and the bid ad manager receives the placement id and
        // the listener as given.
        cpuExecutor { Sdk.bidAdManager().loadRewardedAd(adToken, placementId, listener) }
    }

    @JvmStatic
    fun loadInterstitialAdFromToken(
        adToken: String,
        placementId: String,
        listener: PrivonorAdsInterstitialAdLoadListener,
    ) {
        // This is the same guard as in loadRewardedAdFromToken, with the interstitial listener
        // receiving NotInitialized.
        if (!PrivonorInitializer.isInitialized()) {
            Log.e(
                JoeLogTag.PrivonorAds.label,
                "Please make sure you call PrivonorAds.initialize(applicationContext) before any other API calls"
            )
            listener.onAdLoadFailed(PrivonorAdsAdLoadFailureException.NotInitialized())
            return
        }
        JoeLog.EventBus.log(
            JoeLogTag.API,
            JoeLogTag.Load,
            "Ad load API was called",
            ParamKey.PlacementTypeKey to AdType.INTERSTITIAL.toPlacementType(),
            ParamKey.AdTokenKey to adToken
        )
        cpuExecutor { Sdk.bidAdManager().loadInterstitialAd(adToken, placementId, listener) }
    }
}
