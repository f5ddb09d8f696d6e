package io.privonor.wave.example

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import io.privonor.wave.R
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.dsp.ads.PrivonorAdsAdDisplayFailureException
import io.privonor.wave.dsp.ads.PrivonorAdsAdLoadFailureException
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.dsp.ads.PrivonorAdsInterstitialAd
import io.privonor.wave.dsp.ads.PrivonorAdsInterstitialAdListener
import io.privonor.wave.dsp.ads.PrivonorAdsInterstitialAdLoadListener
import io.privonor.wave.dsp.ads.PrivonorAdsReward
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAd
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAdListener
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAdLoadListener
import io.privonor.wave.example.ExampleApp.Companion.SDK_HASH
import io.privonor.wave.example.ExampleApp.Companion.say
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorAdShowListener
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import io.privonor.wave.sdk.PrivonorUserProfile
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.sdk.UserAcquisitionParameters
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.sdk.banner.ui.PrivonorBannerLayout

/**
 * The example host screen: one button per public job of the SDK; every listener callback prints a line.
 * [adToken] is what the publisher's ad server returns for the bid token (the example's run sets it).
 */
class ExampleActivity : Activity() {
    var bidToken: String? = null
    var adToken: String? = null
    var tokenInterstitial: PrivonorAdsInterstitialAd? = null
    var tokenRewarded: PrivonorAdsRewardedAd? = null
    lateinit var bannerLayout: PrivonorBannerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Each press prints "press: <label>" before its action, so the log shows which press
        // caused each callback. The run finds buttons by these labels, so renaming one breaks the
        // run.
        fun button(label: String, action: () -> Unit) = column.addView(Button(this).apply {
            text = label
            setOnClickListener { say("press: $label"); action() }
        })
        button("setUserId") { PrivonorWave.setUserId("example-user-42") }
        button("setUserProfile") { PrivonorWave.setUserProfile(PrivonorUserProfile(yob = 1990, gender = "f")) }
        button("setUAParameters") {
            PrivonorWave.setUAParameters(UserAcquisitionParameters("organic", "example-network", "sub-7", 1_700_000_000_000))
        }
        button("setHasUserConsent") { PrivonorWave.setHasUserConsent(true) }
        button("setDoNotSell") { PrivonorWave.setDoNotSell(true) }
        button("setCOPPA") { PrivonorWave.setCOPPA(false) }
        button("updateWrapper") { PrivonorWave.updateWrapper("example-wrapper", "2.1") }
        button("loadInterstitialAd") { PrivonorWave.loadInterstitialAd(INTERSTITIAL, loadListener("interstitial")) }
        button("isInterstitialAdAvailable") { say("isInterstitialAdAvailable = ${PrivonorWave.isInterstitialAdAvailable(INTERSTITIAL)}") }
        // Inside these lambdas `this` is the activity, which the show calls take as the screen to
        // start the ad from.
        button("showInterstitialAd") { PrivonorWave.showInterstitialAd(this, INTERSTITIAL, showListener("interstitial")) }
        button("loadRewardedAd") { PrivonorWave.loadRewardedAd(REWARDED, loadListener("rewarded")) }
        button("isRewardedAdAvailable") { say("isRewardedAdAvailable = ${PrivonorWave.isRewardedAdAvailable(REWARDED)}") }
        button("showRewardedAd") { PrivonorWave.showRewardedAd(this, REWARDED, rewardedShowListener) }
        button("loadBannerAd") { PrivonorWave.loadBannerAd(this, BANNER, PrivonorBannerConfig(), bannerListener("banner")) }
        button("showBannerAd") { PrivonorWave.showBannerAd(BANNER) }
        button("hideBannerAd") { PrivonorWave.hideBannerAd(BANNER) }
        button("startBannerAutoRefresh") { PrivonorWave.startBannerAutoRefresh(BANNER) }
        button("stopBannerAutoRefresh") { PrivonorWave.stopBannerAutoRefresh(BANNER) }
        button("destroyBannerAd") { PrivonorWave.destroyBannerAd(BANNER) }
        // bannerLayout is lateinit and assigned below; that is fine because clicks can only come
        // after onCreate has returned.
        button("bannerLayout.load") { bannerLayout.load(bannerListener("banner layout")) }
        button("bannerLayout.destroy") { bannerLayout.destroy() }
        button("PrivonorAds.initialize") {
            PrivonorAds.initialize(application, SDK_HASH, object : PrivonorAdsInitializationListener {
                override fun onInitializationFinished() = say("PrivonorAds onInitializationFinished")
            })
        }
        button("PrivonorAds.setHasUserConsent") { PrivonorAds.setHasUserConsent(true) }
        button("PrivonorAds.getBidToken") {
            PrivonorAds.getBidToken { say("onTokenReady: ${it.length} characters"); bidToken = it }
        }
        button("loadInterstitialAdFromToken") {
            // adToken!! throws NullPointerException if this is pressed before adToken is set.
            PrivonorAds.loadInterstitialAdFromToken(adToken!!, TOKEN_INTERSTITIAL, object : PrivonorAdsInterstitialAdLoadListener {
                override fun onAdLoaded(ad: PrivonorAdsInterstitialAd) {
                    say("token interstitial onAdLoaded, isAvailable = ${ad.isAvailable}")
                    // The listener is attached before the ad is stored, so show() always reports
                    // through tokenListener.
                    tokenInterstitial = ad.apply { listener = tokenListener("token interstitial") }
                }

                override fun onAdLoadFailed(exception: PrivonorAdsAdLoadFailureException) =
                    say("token interstitial onAdLoadFailed: ${exception.message}")
            })
        }
        // Does nothing until a token interstitial has loaded.
        button("PrivonorAdsInterstitialAd.show") { tokenInterstitial?.show() }
        button("loadRewardedAdFromToken") {
            PrivonorAds.loadRewardedAdFromToken(adToken!!, TOKEN_REWARDED, object : PrivonorAdsRewardedAdLoadListener {
                override fun onAdLoaded(ad: PrivonorAdsRewardedAd) {
                    say("token rewarded onAdLoaded, isAvailable = ${ad.isAvailable}")
                    tokenRewarded = ad.apply { listener = tokenListener("token rewarded") }
                }

                override fun onAdLoadFailed(exception: PrivonorAdsAdLoadFailureException) =
                    say("token rewarded onAdLoadFailed: ${exception.message}")
            })
        }
        button("PrivonorAdsRewardedAd.show") { tokenRewarded?.show() }
        // Inflated with attachToRoot false and added explicitly, so the banner sits after all the
        // buttons.
        bannerLayout = layoutInflater.inflate(R.layout.example_banner, column, false) as PrivonorBannerLayout
        column.addView(bannerLayout)
        // A ScrollView takes exactly one child, hence the single column.
        setContentView(ScrollView(this).apply { addView(column) })
    }

    private fun loadListener(name: String) = object : PrivonorAdListener {
        override fun onComplete(placementId: String) = say("$name onComplete($placementId)")
        override fun onError(exception: Exception) = say("$name onError: ${exception.message}")
    }

    private fun showListener(name: String) = object : PrivonorAdShowListener {
        override fun onShow() = say("$name onShow")
        override fun onClose() = say("$name onClose")
        override fun onError(exception: Exception) = say("$name onError: ${exception.message}")
        override fun onAdExpired() = say("$name onAdExpired")
    }

    /**
     * Delegates onShow, onClose, onError and onAdExpired to a "rewarded" show listener and adds
     * only the reward callback.
     */
    private val rewardedShowListener = object : PrivonorRewardedAdShowListener, PrivonorAdShowListener by showListener("rewarded") {
        override fun onAdRewarded(amount: Float) = say("rewarded onAdRewarded($amount)")
    }

    private fun bannerListener(name: String) = object : PrivonorBannerAdListener {
        override fun onAdLoaded() = say("$name onAdLoaded")
        override fun onAdFailedToLoad(exception: Exception) = say("$name onAdFailedToLoad: ${exception.message}")
        override fun onAdShown() = say("$name onAdShown")
        override fun onAdDestroyed() = say("$name onAdDestroyed")
    }

    /**
     * Implements both listener interfaces, so one factory serves interstitial and rewarded token
     * ads.
     */
    private fun tokenListener(name: String) = object : PrivonorAdsRewardedAdListener, PrivonorAdsInterstitialAdListener {
        override fun onAdDisplayed() = say("$name onAdDisplayed")
        override fun onAdDisplayFailed(exception: PrivonorAdsAdDisplayFailureException) =
            say("$name onAdDisplayFailed: ${exception.message}")
        override fun onAdClicked() = say("$name onAdClicked")
        override fun onAdClosed() = say("$name onAdClosed")
        override fun onUserRewarded(reward: PrivonorAdsReward) = say("$name onUserRewarded($reward)")
    }

    companion object {
        const val INTERSTITIAL = "example-interstitial"
        const val REWARDED = "example-rewarded"
        const val BANNER = "example-banner"
        const val TOKEN_INTERSTITIAL = "example-token-interstitial"
        const val TOKEN_REWARDED = "example-token-rewarded"
    }
}
