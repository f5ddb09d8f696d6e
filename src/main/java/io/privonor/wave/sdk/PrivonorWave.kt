package io.privonor.wave.sdk

import android.app.Activity
import android.app.Application
import android.util.Log
import io.privonor.wave.AdException
import io.privonor.wave.ServiceLocator
import io.privonor.wave.WaveInitializer
import io.privonor.wave.ad.AdType
import io.privonor.wave.runWhenReady
import io.privonor.wave.sdk.adapter.MetaAdapterInfo
import io.privonor.wave.sdk.adapter.MintegralAdapterInfo
import io.privonor.wave.sdk.adapter.PangleAdapterInfo
import io.privonor.wave.sdk.adapter.VungleAdapterInfo
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor

/**
 * This is the Privonor Wave SDK library.
 */
object PrivonorWave {
    /**
     * Initializes the mediation SDK.
     *
     * This method should be called in the +[android.app.Application.onCreate] method before any other interaction with the
     * mediation SDK.
     *
     * @param application The current [android.app.Application] of your context
     *
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        application: Application, sdkHash: String? = null,
        initializationListener: PrivonorInitializationListener? = null
    ) {
        // Every public initialize overload ends here.
        WaveInitializer.instance.initialize(application, sdkHash, initializationListener)
    }

    /**
     * Initializes the mediation SDK.
     *
     * This method should be called in the +[android.app.Application.onCreate] method before any other interaction with the
     * mediation SDK.
     *
     * @param application The current [android.app.Application] of your context
     * @param cmpDisabled Ignored
     *
     */
    @JvmStatic
    @Deprecated("Deprecated: CMP service is no longer provided by Wave.", ReplaceWith("initialize(application, sdkHash)"))
    fun initialize(application: Application, sdkHash: String?, cmpDisabled: Boolean?) {
        // Named arguments pick the non-deprecated overload. Without initializationListener = null,
        // the bare null would resolve back to a deprecated signature or be ambiguous.
        initialize(application, sdkHash, initializationListener = null)
    }


    /**
     * Initializes the mediation SDK.
     *
     * This method should be called in the +[android.app.Application.onCreate] method before any other interaction with the
     * mediation SDK.
     *
     * @param application The current [android.app.Application] of your context
     * @param cmpDisabled Ignored
     *
     */
    @JvmStatic
    @Deprecated("Deprecated: CMP service is no longer provided by Wave.", ReplaceWith("initialize(application, sdkHash, initializationListener)"))
    fun initialize(
        application: Application,
        sdkHash: String?,
        cmpDisabled: Boolean?,
        initializationListener: PrivonorInitializationListener?
    ) {
        // Positional arguments here match the three-argument non-deprecated overload, since
        // cmpDisabled is omitted.
        initialize(application, sdkHash, initializationListener)
    }

    /**
     * Initializes the mediation SDK.
     *
     * This method should be called in the +[android.app.Application.onCreate] method before any other interaction with the
     * mediation SDK.
     *
     * @param application The current [android.app.Application] of your context
     * @param cmpDisabled Ignored
     *
     */
    @JvmStatic
    @Deprecated("Deprecated: CMP service is no longer provided by Wave.", ReplaceWith("initialize(application)"))
    fun initialize(application: Application, cmpDisabled: Boolean?) {
        // The ignored cmpDisabled flag is dropped. Initialization runs with no hash and no
        // listener.
        initialize(application, sdkHash = null, initializationListener = null)
    }

    /**
     * Initializes the mediation SDK.
     *
     * This method should be called in the +[android.app.Application.onCreate] method before any other interaction with the
     * mediation SDK.
     *
     * @param application The current [android.app.Application] of your context
     * @param cmpDisabled Ignored
     *
     */
    @JvmStatic
    @Deprecated("Deprecated: CMP service is no longer provided by Wave.", ReplaceWith("initialize(application, initializationListener)"))
    fun initialize(
        application: Application,
        cmpDisabled: Boolean?,
        initializationListener: PrivonorInitializationListener?
    ) {
        // Forwards only the listener; cmpDisabled has no effect.
        initialize(application, sdkHash = null, initializationListener = initializationListener)
    }

    /**
     * Has no effect anymore.
     */
    @JvmStatic
    @Deprecated("Removed: Not required anymore.")
    @JvmOverloads
    fun enableMetaAdapter(adapterModel: MetaAdapterInfo?, listener: PrivonorAdapterListener? = null) {
    }

    /**
     * Has no effect anymore.
     */
    @JvmStatic
    @Deprecated("Removed: Not required anymore.")
    @JvmOverloads
    fun enableMintegralAdapter(
        adapterModel: MintegralAdapterInfo?,
        listener: PrivonorAdapterListener? = null
    ) {
    }

    /**
     * Has no effect anymore.
     */
    @JvmStatic
    @Deprecated("Removed: Not required anymore.")
    @JvmOverloads
    fun enablePangleAdapter(adapterModel: PangleAdapterInfo?, listener: PrivonorAdapterListener? = null) {
    }

    /**
     * Has no effect anymore.
     */
    @JvmStatic
    @Deprecated("Removed: Not required anymore.")
    @JvmOverloads
    fun enableVungleAdapter(adapterModel: VungleAdapterInfo?, listener: PrivonorAdapterListener? = null) {
    }

    /**
     * Sets the wrapper and its version that send the ad request.
     * This method should be called after [initialize].
     *
     * @param wrapper The ad request wrapper, e.g. fairbid
     * @param wrapperVersion The ad request wrapper version, e.g. 0.1.0
     *
     */
    @JvmStatic
    fun updateWrapper(wrapper: String, wrapperVersion: String) {
        // Checked once on the calling thread. If it reads false, the call waits on runWhenReady,
        // so a setter that arrives before initialization completes is still applied once the
        // lifecycle reports ready rather than being dropped.
        if (WaveInitializer.instance.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.wrapperRepository.setWrapper(wrapper, wrapperVersion)
            }
        } else {
            // Both branches hop to cpuExecutor, so the caller never blocks and the setter runs
            // later. Two calls made back to back rely on that executor keeping their order.
            cpuExecutor {
                val serviceLocator = ServiceLocator.instance
                // ServiceLocator.instance is fetched inside the background task, not on the
                // caller's thread. Keep it there if initialization is still in progress when this
                // runs.
                serviceLocator.lifecycle.runWhenReady {
                    serviceLocator.wrapperRepository.setWrapper(wrapper, wrapperVersion)
                }
            }
        }
    }

    /**
     * Follows the same queue-until-ready pattern as updateWrapper.
     */
    @JvmStatic
    fun setUserId(userId: String) {
        // Same deferral pattern as updateWrapper. The user id reaches userRepository whether this
        // is called before or after initialization.
        if (WaveInitializer.instance.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.userRepository.setUserId(userId)
            }
        } else {
            cpuExecutor {
                val serviceLocator = ServiceLocator.instance
                serviceLocator.lifecycle.runWhenReady {
                    serviceLocator.userRepository.setUserId(userId)
                }
            }
        }
    }

    /**
     * Unlike its neighbours this has no JvmStatic annotation, so from Java it is reached through
     * the object's INSTANCE. A null profile is forwarded as is.
     */
    fun setUserProfile(userProfile: PrivonorUserProfile?) {
        if (WaveInitializer.instance.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.userRepository.setUserProfile(userProfile)
            }
        } else {
            cpuExecutor {
                val serviceLocator = ServiceLocator.instance
                serviceLocator.lifecycle.runWhenReady {
                    serviceLocator.userRepository.setUserProfile(userProfile)
                }
            }
        }
    }

    /**
     * Set any User Acquisition parameters in order to match to the app install from the ad.
     * This method should be called after [initialize].
     *
     * @param uaParams The user acquisition matching parameter class to try install attribution
     *
     */
    @JvmStatic
    fun setUAParameters(uaParams: UserAcquisitionParameters) {
        // The UA parameters are kept by sdkInfoHolder. Calling before initialization defers
        // them rather than losing them.
        if (WaveInitializer.instance.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.sdkInfoHolder.setUaParameters(uaParams)
            }
        } else {
            cpuExecutor {
                val serviceLocator = ServiceLocator.instance
                serviceLocator.lifecycle.runWhenReady {
                    serviceLocator.sdkInfoHolder.setUaParameters(uaParams)
                }
            }
        }
    }

    /**
     * Indicates that the user consents to their data being used for targeted advertising.
     *
     * This method should be called after [initialize].
     *
     * @param hasUserConsent Whether the user consents their data being used for targeted advertising.
     */
    @JvmStatic
    fun setHasUserConsent(hasUserConsent: Boolean) {
        // Consent, do-not-sell and COPPA flags all go to privacyPreferenceProvider through the
        // same deferred path. Each is applied in the order its task runs on cpuExecutor.
        if (WaveInitializer.instance.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.privacyPreferenceProvider.setHasUserConsent(hasUserConsent)
            }
        } else {
            cpuExecutor {
                val serviceLocator = ServiceLocator.instance
                serviceLocator.lifecycle.runWhenReady {
                    serviceLocator.privacyPreferenceProvider.setHasUserConsent(hasUserConsent)
                }
            }
        }
    }

    /**
     * Sets the “Do Not Sell” CCPA attribute for the user.
     *
     * Setting this to true indicates that the user is requesting that you don't sell their personal information.
     *
     * This method should be called after [initialize].
     *
     * @param isDoNotSell Whether the user is requesting that you don't sell their personal information, according to CCPA.
     */
    @JvmStatic
    fun setDoNotSell(isDoNotSell: Boolean) {
        if (WaveInitializer.instance.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.privacyPreferenceProvider.setDoNotSell(isDoNotSell)
            }
        } else {
            cpuExecutor {
                val serviceLocator = ServiceLocator.instance
                serviceLocator.lifecycle.runWhenReady {
                    serviceLocator.privacyPreferenceProvider.setDoNotSell(isDoNotSell)
                }
            }
        }
    }

    /**
     * Indicates that you want the ad request to be handled in a manner suitable for a user who is in the age range for COPPA.
     *
     * Setting this to true will indicate that the user is in the age range to be subject to COPPA.
     *
     * @param isCoppa Whether the user should be handled according to COPPA.
     */
    @JvmStatic
    fun setCOPPA(isCoppa: Boolean) {
        if (WaveInitializer.instance.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.privacyPreferenceProvider.setCoppa(isCoppa)
            }
        } else {
            cpuExecutor {
                val serviceLocator = ServiceLocator.instance
                serviceLocator.lifecycle.runWhenReady {
                    serviceLocator.privacyPreferenceProvider.setCoppa(isCoppa)
                }
            }
        }
    }

    /**
     * Logs that the CMP service is no longer provided.
     *
     * @return always false.
     */
    @JvmStatic
    @Deprecated("Deprecated: CMP service is no longer provided by Wave.", level = DeprecationLevel.WARNING)
    fun hasUserConsent(): Boolean {
        // Always false regardless of any value passed to setHasUserConsent. It does not reflect
        // stored consent.
        Log.e("PrivonorWave", "CMP service is no longer provided by Wave.")
        return false
    }

    /**
     * Logs that the CMP service is no longer provided and notifies the listener right away.
     *
     * @param activity The current [android.app.Activity] of your context
     * @param listener The listener that gets notified immediately.
     * @param force Ignored
     */
    @JvmStatic
    @Deprecated("Deprecated: CMP service is no longer provided by Wave.", level = DeprecationLevel.WARNING)
    fun openConsentScreen(
        activity: Activity,
        listener: PrivonorCMPListener? = null,
        force: Boolean = false
    ) {
        Log.e("PrivonorWave", "CMP service is no longer provided by Wave.")
        // The listener is called synchronously on the caller's thread, not through uiExecutor, and
        // no screen is shown.
        listener?.onFinished()
    }

    /**
     * Loads a banner ad for the given placement and banner config.
     *
     *
     * @param activity The current [android.app.Activity] of your context
     * @param placementId The placement name of your ad.
     * @param bannerConfig The format of the banner ad.
     * @param listener A listener that can be passed for banner ad events.
     */
    @JvmStatic
    @JvmOverloads
    fun loadBannerAd(
        activity: Activity,
        placementId: String,
        bannerConfig: PrivonorBannerConfig,
        listener: PrivonorBannerAdListener? = null
    ) {
        if (WaveInitializer.instance.isInitialized()) {
            // Loading is queued like the setters, so a banner requested before initialization is
            // loaded later. The Activity is held by the deferred task until the lifecycle is
            // ready.
            cpuExecutor {
                ServiceLocator.instance.adService.loadBanner(activity, placementId, bannerConfig, listener)
            }
        } else {
            cpuExecutor {
                val serviceLocator = ServiceLocator.instance
                serviceLocator.lifecycle.runWhenReady {
                    serviceLocator.adService.loadBanner(activity, placementId, bannerConfig, listener)
                }
            }
        }
    }

    /**
     * Shows the banner ad for the given placement.
     *
     *
     * @param placementId The placement name of your ad.
     */
    @JvmStatic
    fun showBannerAd(placementId: String) {
        // Unlike loading, banner show, hide, refresh and destroy are not queued before
        // initialization; called too early they silently do nothing. They also run on the caller's
        // thread rather than on cpuExecutor.
        if (WaveInitializer.instance.isInitialized()) {
            ServiceLocator.instance.adService.showBanner(placementId)
        }
    }

    /**
     * Hides the view with a banner ad for the given placement.
     *
     *
     * @param placementId The placement name of your ad.
     */
    @JvmStatic
    fun hideBannerAd(placementId: String) {
        if (WaveInitializer.instance.isInitialized()) {
            ServiceLocator.instance.adService.hideBanner(placementId)
        }
    }

    /**
     * Starts the auto refresh mechanism for the banner ad for the given placement.
     *
     *
     * @param placementId The placement name of your ad.
     */
    @JvmStatic
    fun startBannerAutoRefresh(placementId: String) {
        if (WaveInitializer.instance.isInitialized()) {
            ServiceLocator.instance.adService.startAutoRefresh(placementId)
        }
    }

    /**
     * Stops the auto refresh mechanism for the banner ad for the given placement.
     *
     *
     * @param placementId The placement name of your ad.
     */
    @JvmStatic
    fun stopBannerAutoRefresh(placementId: String) {
        if (WaveInitializer.instance.isInitialized()) {
            ServiceLocator.instance.adService.stopAutoRefresh(placementId)
        }
    }

    /**
     * Destroys a banner ad for the given placement.
     *
     *
     * @param placementId The placement name of your ad.
     */
    @JvmStatic
    fun destroyBannerAd(placementId: String) {
        if (WaveInitializer.instance.isInitialized()) {
            ServiceLocator.instance.adService.destroyBanner(placementId)
        }
    }

    /**
     * Loads an interstitial ad for the given placement.
     *
     *
     * @param placementId The placement name of your ad.
     * @param listener A listener that can be passed for ad events.
     */
    @JvmStatic
    @JvmOverloads
    fun loadInterstitialAd(placementId: String, listener: PrivonorAdListener? = null) {
        if (WaveInitializer.instance.isInitialized()) {
            cpuExecutor {
                // The ad type is the only thing separating this from loadRewardedAd. Both go
                // through adPlacementController.loadAd keyed by placementId.
                ServiceLocator.instance.adPlacementController.loadAd(placementId, AdType.INTERSTITIAL, listener)
            }
        } else {
            cpuExecutor {
                val serviceLocator = ServiceLocator.instance
                serviceLocator.lifecycle.runWhenReady {
                    serviceLocator.adPlacementController.loadAd(placementId, AdType.INTERSTITIAL, listener)
                }
            }
        }
    }

    /**
     * Loads a rewarded ad for the given placement.
     *
     *
     * @param placementId The placement name of your ad.
     * @param listener A listener that can be passed for ad events.
     */
    @JvmStatic
    @JvmOverloads
    fun loadRewardedAd(placementId: String, listener: PrivonorAdListener? = null) {
        // Rewarded loads use AdType.VIDEO_REWARDED. The same type must be used in showRewardedAd
        // for the loaded ad to match.
        if (WaveInitializer.instance.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.adPlacementController.loadAd(placementId, AdType.VIDEO_REWARDED, listener)
            }
        } else {
            cpuExecutor {
                val serviceLocator = ServiceLocator.instance
                serviceLocator.lifecycle.runWhenReady {
                    serviceLocator.adPlacementController.loadAd(placementId, AdType.VIDEO_REWARDED, listener)
                }
            }
        }
    }

    /**
     * Shows an interstitial ad for the given placement.
     *
     *
     * @param activity The [android.app.Activity] in which the ad will be shown.
     * @param placementId  The placement name of your ad.
     * @param listener  A listener that can be passed for ad events.
     */
    @JvmStatic
    @JvmOverloads
    fun showInterstitialAd(
        activity: Activity,
        placementId: String,
        listener: PrivonorAdShowListener? = null
    ) {
        // Show is not deferred. An ad cannot have been loaded before initialization, so an early
        // call fails immediately instead of waiting.
        if (WaveInitializer.instance.isInitialized()) {
            ServiceLocator.instance.adPlacementController.showAd(activity, placementId, AdType.INTERSTITIAL, listener)
        } else {
            // Without a listener the failure is silent. With one, onError is posted through
            // uiExecutor so the callback arrives on the UI thread, matching where other ad events
            // are expected.
            listener?.let {
                uiExecutor {
                    it.onError(AdException("Not initialized"))
                }
            }
        }
    }

    /**
     * Shows a rewarded ad for the given placement.
     *
     *
     * @param activity The [android.app.Activity] in which the ad will be shown.
     * @param placementId  The placement name of your ad.
     * @param listener A listener that can be passed for rewarded ad events.
     */
    @JvmStatic
    @JvmOverloads
    fun showRewardedAd(
        activity: Activity,
        placementId: String,
        listener: PrivonorRewardedAdShowListener? = null
    ) {
        if (WaveInitializer.instance.isInitialized()) {
            ServiceLocator.instance.adPlacementController.showAd(activity, placementId, AdType.VIDEO_REWARDED, listener)
        } else {
            listener?.let {
                uiExecutor {
                    it.onError(AdException("Not initialized"))
                }
            }
        }
    }

    /**
     * Checks whether the loaded rewarded ad for the given placement is available.
     *
     *
     * @param placementId The placement name of your ad.
     * @return whether the ad is ready to be shown or not.
     */
    @JvmStatic
    fun isRewardedAdAvailable(placementId: String): Boolean {
        // Returns false rather than waiting. Callers polling availability before initialization
        // completes see false, even though a load requested earlier may still be queued.
        return if (WaveInitializer.instance.isInitialized()) {
            ServiceLocator.instance.adPlacementController.isAdReady(placementId)
        } else {
            false
        }
    }

    /**
     * Checks whether the loaded interstitial ad for the given placement is available.
     *
     *
     * @param placementId The placement name of your ad.
     * @return whether the ad is ready to be shown or not.
     */
    @JvmStatic
    fun isInterstitialAdAvailable(placementId: String): Boolean {
        // Both availability checks call the same isAvailable with only the placement id. The ad
        // type is not passed, so the answer depends on the placement alone.
        return if (WaveInitializer.instance.isInitialized()) {
            ServiceLocator.instance.adPlacementController.isAdReady(placementId)
        } else {
            false
        }
    }

    /**
     * Sets a listener that will get called when the SDK initialization finished.
     *
     * @param listener The listener that will get called when the initialization finished
     */
    @JvmStatic
    fun setInitializationListener(listener: PrivonorInitializationListener) {
        // Registered on cpuExecutor, so the listener is attached asynchronously and after this
        // method returns. The ordering against initialization completing is decided inside
        // WaveInitializer.
        cpuExecutor {
            WaveInitializer.instance.setInitializationListener(listener)
        }
    }

    /**
     * Has no effect.
     *
     * @param listener Ignored
     */
    @JvmStatic
    fun addAdImpressionDataListener(
        listener: PrivonorImpressionDataListener
    ) {
    }

    /**
     * Has no effect.
     *
     * @param listener Ignored
     */
    @JvmStatic
    fun removeAdImpressionDataListener(
        listener: PrivonorImpressionDataListener
    ) {
    }
}
