package io.privonor.wave.dsp.adapter

import android.app.Activity
import android.content.Context
import io.privonor.wave.MediationShowCallback
import io.privonor.wave.PreloadingLoadListener
import io.privonor.wave.ServiceLocator
import io.privonor.wave.VideoRewardedStateListener
import io.privonor.wave.ad.AdType
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.MediationAdStateListener
import io.privonor.wave.mediation.adapter.AdapterBidInfoFailureException
import io.privonor.wave.mediation.adapter.BannerAdapter
import io.privonor.wave.mediation.adapter.InterstitialAdapter
import io.privonor.wave.mediation.adapter.VideoRewardedAdapter
import io.privonor.wave.mediation.adapter.init.AdapterInitializationConfig
import io.privonor.wave.mediation.adapter.init.AdapterInitializationListener
import io.privonor.wave.mediation.adapter.init.AdapterInitializer
import io.privonor.wave.mediation.adapter.init.AdapterRegistry

/**
 * The SDK's own adapter ([AdapterManifest.PRIVONOR]): it renders the ads the SDK's backend serves,
 * fullscreen through the fullscreen loader and shower, banners through the banner ad manager.
 * Created by class name, so it keeps a public no-argument constructor.
 */
class PrivonorDSPAdapterInitializer : AdapterInitializer {
    override fun initialize(
        context: Context,
        config: AdapterInitializationConfig,
        listener: AdapterInitializationListener
    ) {
        // Succeeds at once without using the context or config. Only banner, interstitial and
        // rewarded get adapters.
        listener.onSuccess(
            AdapterRegistry(
                AdapterManifest.PRIVONOR,
                bidInfoProvider = { _, l -> l.onFailure(AdapterBidInfoFailureException.AdapterNotAvailable) },
            ).register(AdType.BANNER, PrivonorBannerAdapter())
                .register(AdType.INTERSTITIAL, PrivonorInterstitialAdapter())
                .register(AdType.VIDEO_REWARDED, PrivonorRewardedAdapter())
        )
    }
}

/**
 * The ad response travels in the load configuration's extras as ISO-8859-1 text of its bytes.
 */
private fun MediationAdLoadConfiguration.adResponse(): RequestAdResponse =
    RequestAdResponse.ADAPTER.decode(extras.getValue("extra-ad-response").toByteArray(Charsets.ISO_8859_1))

/**
 * Fullscreen ads are preloaded through the shared loader and kept under id until they are shown or
 * released.
 */
private fun loadFullscreen(id: String, config: MediationAdLoadConfiguration, listener: MediationAdLoadListener.Preloading) {
    // getValue throws NoSuchElementException if the extras lack the response. ISO-8859-1 maps each
    // char 0–255 to exactly one byte, so the proto bytes come back unchanged; another charset
    // would alter them.
    ServiceLocator.fullscreenAdLoader.loadAd(id, config.adResponse(), PreloadingLoadListener(listener))
}

/**
 * An ad counts as available only while adsHolder still returns it for this id.
 */
private fun isFullscreenAdAvailable(id: String) = ServiceLocator.adsHolder.getAd(id) != null

internal class PrivonorInterstitialAdapter : InterstitialAdapter() {
    override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.Interstitial,
        activity: Activity?,
        listener: MediationAdLoadListener.Preloading
    ) = loadFullscreen(id, config, listener)

    override fun showAd(id: String, activity: Activity, listener: MediationAdStateListener.Interstitial) {
        // Interstitials need only failure reporting, so they use the failure-listener path of the
        // shower.
        ServiceLocator.fullscreenAdShower.showAdWithFailureListener(id, MediationShowCallback(listener))
    }

    override fun isAdAvailable(id: String) = isFullscreenAdAvailable(id)

    /**
     * Releases by the same id the ad was loaded under.
     */
    override fun release(id: String) = ServiceLocator.fullscreenAdLoader.destroyAd(id)
}

internal class PrivonorRewardedAdapter : VideoRewardedAdapter() {
    override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.VideoRewarded,
        activity: Activity?,
        listener: MediationAdLoadListener.Preloading
    ) = loadFullscreen(id, config, listener)

    override fun showAd(id: String, activity: Activity, listener: MediationAdStateListener.VideoRewarded) {
        // Rewarded ads go through the reward-listener path so the user reward reaches the
        // mediation listener.
        ServiceLocator.fullscreenAdShower.showAdWithRewardListener(id, VideoRewardedStateListener(listener))
    }

    override fun isAdAvailable(id: String) = isFullscreenAdAvailable(id)

    override fun release(id: String) = ServiceLocator.fullscreenAdLoader.destroyAd(id)
}

internal class PrivonorBannerAdapter : BannerAdapter() {
    override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.Banner,
        activity: Activity,
        listener: MediationAdLoadListener.Banner
    ) {
        // Unlike fullscreen, a banner needs a non-null activity, and it loads with the configured
        // size.
        ServiceLocator.bannerAdManager.loadAd(id, activity, config.bannerSize, config.adResponse(), listener)
    }

    /**
     * Banners are unloaded through the banner manager, not the fullscreen loader.
     */
    override fun destroy(id: String) = ServiceLocator.bannerAdManager.unload(id)

    /**
     * Availability asks the banner manager, not adsHolder.
     */
    override fun isAdAvailable(id: String) = ServiceLocator.bannerAdManager.isLoaded(id)
}
