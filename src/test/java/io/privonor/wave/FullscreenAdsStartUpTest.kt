package io.privonor.wave

import android.app.Activity
import io.privonor.wave.AdLifecycleEvent.AdEventContext
import io.privonor.wave.AdLifecycleEvent.AdEventContext.AdTrigger
import com.squareup.wire.GrpcStatus
import io.privonor.wave.AdLifecycleEvent.AdEventType
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.EventName
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.dsp.ads.PrivonorAdsAdDisplayFailureException
import io.privonor.wave.dsp.ads.PrivonorAdsAdLoadFailureException
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAd
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAdListener
import io.privonor.wave.dsp.ads.PrivonorAdsRewardedAdLoadListener
import io.privonor.wave.dsp.ads.PrivonorAdsReward
import io.privonor.wave.dsp.domain.fullscreen.show.ui.WaveAdViewActivity
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import io.privonor.wave.sdk.PrivonorWave
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Interstitial and rewarded ads from load to close, through the placement API and the token API. */
@RunWith(RobolectricTestRunner::class)
class FullscreenAdsStartUpTest {
    private val seen = mutableListOf<String>()
    private lateinit var activity: Activity

    private fun await(what: String) = until(what) { what in seen }

    private fun until(what: String, done: () -> Boolean) = awaitOnMain({ "no $what in $seen" }, done = done)

    @Before
    fun start() {
        // Robolectric gives each test method a new Application, so the host activity is built
        // again.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The SDK is initialized in each test; seen is cleared afterwards, so the jobs see only
        // their own callbacks.
        PrivonorWave.initialize(RuntimeEnvironment.getApplication(), "hash", object : PrivonorInitializationListener {
            override fun onInitializationFinished() { seen += "init" }
        })
        await("init")
        seen.clear()
    }

    private val loadListener = object : PrivonorAdListener {
        override fun onComplete(placementId: String) { seen += "loaded $placementId" }
        override fun onError(exception: Exception) { seen += "load error ${exception.message}" }
    }

    private val showListener = object : PrivonorRewardedAdShowListener {
        override fun onShow() { seen += "show" }
        override fun onClose() { seen += "close" }
        override fun onError(exception: Exception) { seen += "show error ${exception.message}" }
        override fun onAdExpired() { seen += "expired" }
        override fun onAdRewarded(amount: Float) { seen += "rewarded $amount" }
    }

    /** The ad screen's part: the activity the SDK started, and the events its view reports. */
    private fun shownAdId(): String {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        until("the ad screen") { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(WaveAdViewActivity::class.java.name, intent.component?.className)
        return intent.getStringExtra("adId")!!
    }

    /**
     * Stands in for the ad screen by sending lifecycle events straight to the dispatcher. Only
     * CLICK carries click data, with the trigger given, CREATIVE by default.
     */
    private fun screen(adId: String, vararg types: AdEventType, trigger: AdTrigger = AdTrigger.CREATIVE) = types.forEach {
        val click = AdEventContext(click = AdEventContext.ClickData(trigger))
        ServiceLocator.adEventDispatcher.dispatchEvent(
            AdLifecycleEvent(ServiceLocator.adsHolder.getAd(adId)!!, it, context = if (it == AdEventType.CLICK) click else AdEventContext())
        )
    }

    /**
     * The SDK keeps one object graph, with the first Application, per process: the jobs run in one
     * test, one after another.
     */
    @Test
    fun placementAndTokenAdsLoadShowAndReport() {
        rewardedAdLoadsShowsRewardsAndCloses()
        interstitialShowsOnceAndOnlyAsItsOwnType()
        aPlacementOfAnotherTypeOrAFailedRequestFailsTheLoad()
        tokenAdLoadsShowsAndReportsEachEvent()
    }

    private fun rewardedAdLoadsShowsRewardsAndCloses() {
        backend.placement("rewarded", PlacementType.VIDEO_REWARDED)
        // No ad is available before the load.
        assertFalse(PrivonorWave.isRewardedAdAvailable("rewarded"))
        PrivonorWave.loadRewardedAd("rewarded", loadListener)
        await("loaded rewarded")
        assertTrue(PrivonorWave.isRewardedAdAvailable("rewarded"))

        PrivonorWave.showRewardedAd(activity, "rewarded", showListener)
        val adId = shownAdId()
        // Only show, the reward of 10.0 and close reach this listener; the click adds no entry.
        screen(adId, AdEventType.IMPRESSION, AdEventType.CLICK, AdEventType.USER_REWARDED, AdEventType.DESTROY)
        await("close")
        assertEquals(listOf("loaded rewarded", "show", "rewarded 10.0", "close"), seen)
        // A shown ad is used up.
        assertFalse(PrivonorWave.isRewardedAdAvailable("rewarded"))
    }

    private fun interstitialShowsOnceAndOnlyAsItsOwnType() {
        seen.clear()
        PrivonorWave.showInterstitialAd(activity, "interstitial", showListener)
        // Showing before any load fails at once.
        await("show error Ad is not available")
        PrivonorWave.loadInterstitialAd("interstitial", loadListener)
        await("loaded interstitial")
        assertTrue(PrivonorWave.isInterstitialAdAvailable("interstitial"))
        // Showing an interstitial placement as rewarded fails with the type message. The ad stays
        // loaded, so the interstitial show that follows succeeds.
        PrivonorWave.showRewardedAd(activity, "interstitial", showListener)
        await("show error Invalid ad type requested for the placement. Expected: INTERSTITIAL")

        PrivonorWave.showInterstitialAd(activity, "interstitial", showListener)
        screen(shownAdId(), AdEventType.IMPRESSION, AdEventType.DESTROY)
        await("close")
        // One load gives one show; the second show finds no ad.
        PrivonorWave.showInterstitialAd(activity, "interstitial", showListener)
        await("show error Ad is not available")
        assertEquals(listOf("show", "close"), seen.filter { it == "show" || it == "close" })
    }

    private fun aPlacementOfAnotherTypeOrAFailedRequestFailsTheLoad() {
        seen.clear()
        backend.placement("video", PlacementType.VIDEO_REWARDED)
        PrivonorWave.loadInterstitialAd("video", loadListener)
        // The backend serves a rewarded placement, so an interstitial load of it fails and stores
        // nothing.
        await("load error Received placement type does not match the requested type: INTERSTITIAL")
        assertFalse(PrivonorWave.isInterstitialAdAvailable("video"))
        // A failed request surfaces as the generic load error, not as the gRPC status.
        backend.failNext(StandInBackend.REQUEST_AD, 1, GrpcStatus.PERMISSION_DENIED)
        PrivonorWave.loadRewardedAd("video", loadListener)
        await("load error Error Loading Ad")
        assertFalse(PrivonorWave.isRewardedAdAvailable("video"))
    }

    private fun tokenAdLoadsShowsAndReportsEachEvent() {
        seen.clear()
        backend.placement("token", PlacementType.VIDEO_REWARDED)
        PrivonorAds.initialize(RuntimeEnvironment.getApplication(), "hash", object : PrivonorAdsInitializationListener {
            override fun onInitializationFinished() { seen += "dsp init" }
        })
        await("dsp init")
        PrivonorAds.getBidToken { seen += "token $it" }
        until("token") { seen.any { it.startsWith("token ") } }
        val token = seen.first { it.startsWith("token ") }.removePrefix("token ")
        val listener = object : PrivonorAdsRewardedAdListener {
            override fun onAdDisplayed() { seen += "displayed" }
            override fun onAdDisplayFailed(exception: PrivonorAdsAdDisplayFailureException) { seen += "display failed ${exception.javaClass.simpleName}" }
            override fun onAdClicked() { seen += "clicked" }
            override fun onAdClosed() { seen += "closed" }
            override fun onUserRewarded(reward: PrivonorAdsReward) { seen += "reward ${reward.amount} ${reward.currency}" }
        }
        val loadListener = object : PrivonorAdsRewardedAdLoadListener {
            override fun onAdLoaded(ad: PrivonorAdsRewardedAd) { seen += "token loaded"; ad.listener = listener; this@FullscreenAdsStartUpTest.tokenAd = ad }
            override fun onAdLoadFailed(exception: PrivonorAdsAdLoadFailureException) { seen += "token failed ${exception.javaClass.simpleName}" }
        }
        // An auction won for another placement fails as PlacementTypeMismatch.
        PrivonorAds.loadRewardedAdFromToken(backend.auction(token, "other"), "token", loadListener)
        await("token failed PlacementTypeMismatch")
        // The right auction loaded under the wrong placement id fails as PlacementIdMismatch.
        PrivonorAds.loadRewardedAdFromToken(backend.auction(token, "token"), "other", loadListener)
        await("token failed PlacementIdMismatch")
        // An auction id the backend never issued fails as RetrievalError.
        PrivonorAds.loadRewardedAdFromToken("no-such-auction", "token", loadListener)
        await("token failed RetrievalError")
        PrivonorAds.loadRewardedAdFromToken(backend.auction(token, "token"), "token", loadListener)
        await("token loaded")
        assertTrue(tokenAd!!.isAvailable)

        tokenAd!!.show()
        val adId = shownAdId()
        screen(adId, AdEventType.IMPRESSION, AdEventType.CLICK)
        // A skip-button click must not call onAdClicked; the final list holds only one "clicked".
        screen(adId, AdEventType.CLICK, trigger = AdTrigger.SKIP_BUTTON)
        screen(adId, AdEventType.USER_REWARDED, AdEventType.DESTROY)
        await("closed")
        // A token ad shows once; showing it again fails as NotAvailable.
        tokenAd!!.show()
        await("display failed NotAvailable")
        assertEquals(listOf("displayed", "clicked", "reward 10.0 coins", "closed", "display failed NotAvailable"), seen.takeLast(5))
        // The DSP event tracker reports the show call and the screen's events, the skip click as SKIP.
        val tracked = listOf(EventName.SHOW_CALL, EventName.CLICK, EventName.SKIP, EventName.REWARD_DELIVERED)
        // Tracking goes to the backend apart from the listener, so it is polled until every
        // expected name has arrived, in any order.
        until("tracked $tracked") { backend.received(StandInBackend.TRACK_EVENT).map { (it as TrackRequest).event_name }.containsAll(tracked) }
    }

    /**
     * Set by the load listener on success; the show steps use it.
     */
    private var tokenAd: PrivonorAdsRewardedAd? = null

    companion object {
        /**
         * One backend for the class, shared by every job in the single test.
         */
        private val backend = StandInBackend().start()

        @JvmStatic
        @AfterClass
        fun stop() = backend.shutdown()
    }
}
