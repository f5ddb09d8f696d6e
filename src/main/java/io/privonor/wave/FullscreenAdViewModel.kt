package io.privonor.wave

import android.app.Application
import android.graphics.PointF
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.privonor.wave.AdLifecycleEvent.AdEventContext
import io.privonor.wave.AdLifecycleEvent.AdEventContext.AdTrigger
import io.privonor.wave.AdLifecycleEvent.AdEventContext.ClickData
import io.privonor.wave.AdLifecycleEvent.AdEventType
import io.privonor.wave.AdLifecycleEvent.AdOverlayEvent.Reason
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * The state of one shown ad, found by its id in the ads holder. Everything that happens to the ad
 * on screen is dispatched as an [AdLifecycleEvent] under that id, which is how the shower's listeners, and
 * through them the app, hear of impression, click, reward and close.
 */
internal class FullscreenAdViewModel(
    val application: Application,
    private val adId: String,
    adsHolder: AdsHolder,
    private val dispatcher: AdEventDispatcher,
    private val mraidPlayerProvider: MraidPlayerProvider,
) : ViewModel() {
    /**
     * The ad is looked up once. Removing it from the holder later does not change this reference.
     */
    val ad: FullscreenAd? = adsHolder.getAd(adId)
    private val vast get() = ad as? FullscreenAd.Vast

    private val _adData = MutableLiveData<FullscreenAd?>(ad)
    val adData: LiveData<FullscreenAd?> get() = _adData

    var presentationMode: ValueHolder = AdReadyState
    val viewScheduler = DelayedTaskScheduler()
    val clickPosition = AtomicReference<PointF?>()

    /** Open-URL requests: the url, and whether it opens as an overlay over the ad. */
    val errorSignals = MutableLiveData<Pair<String, Boolean>>()
    val closeSignals = MutableLiveData<Unit>()

    /** Posted when the ad cannot be shown at all, which ends the screen. */
    val launchRequests = MutableLiveData<Unit>()

    private var impressed = false
    private var rewarded = false
    private var installClicked = false
    private var skipOffsetMs: Long? = null

    /**
     * A square screen counts as portrait.
     */
    private val portrait get() = application.resources.displayMetrics.let { it.heightPixels >= it.widthPixels }

    val companion: VastContent.Companion? get() = vast?.content?.companion?.getForOrientation(portrait)
    val hasCompanion: Boolean get() = companion != null
    val isCompanionReady: Boolean
        get() = companion?.let { it.isValid && (it !is VastContent.Companion.Html || product != null) } == true
    val shouldSkipCompanion: Boolean get() = !hasCompanion
    /**
     * The install prompt stays pending until the install button has been clicked once.
     */
    val isInstallPending: Boolean get() = ad?.installPrompt == true && !installClicked
    /**
     * The controller is looked up on each read, so it follows the current orientation.
     */
    val product: MraidAdController? get() = mraidPlayerProvider.get(adId)?.getForOrientation(portrait)
    val mraidContent: ScreenSize
        get() = application.resources.displayMetrics.let { ScreenSize(it.widthPixels, it.heightPixels) }

    init {
        // A missing ad fails the show and asks the screen to end, and every later dispatch does
        // nothing. The LiveData is set directly, so this model must be created on the main thread.
        if (ad == null) {
            dispatcher.dispatchShowFailure(
                adId, ShowFailureEvent(adId, reason = ShowFailureEvent.ShowFailureReason.AD_NOT_AVAILABLE)
            )
            launchRequests.value = Unit
        }
    }

    private fun dispatch(type: AdEventType, context: AdEventContext = AdEventContext()) {
        ad?.let { dispatcher.dispatchEvent(AdLifecycleEvent(it, type, presentationMode.value, context)) }
    }

    private fun overlay(type: AdEventType, reason: Reason) {
        ad?.let { dispatcher.dispatchEvent(AdLifecycleEvent.AdOverlayEvent(it, type, reason)) }
    }

    private fun click(trigger: AdTrigger) = dispatch(AdEventType.CLICK, AdEventContext(click = ClickData(trigger)))

    /** A creative (the ad or its companion) is on screen; the first one is the ad's one impression. */
    fun onImpression() {
        // CREATIVE_SHOW fires for every creative, but IMPRESSION fires once per model. For
        // example, a video followed by its companion gives two shows and one impression.
        dispatch(AdEventType.CREATIVE_SHOW)
        if (impressed) return
        impressed = true
        dispatch(AdEventType.IMPRESSION)
    }

    private fun reward() {
        // The reward is given at most once, and only for VIDEO_REWARDED ads.
        if (rewarded || ad?.type != AdType.VIDEO_REWARDED) return
        rewarded = true
        dispatch(AdEventType.USER_REWARDED)
    }

    fun onStart() {
        product?.onResume()
    }

    fun onStop() {
        product?.onPause()
    }

    fun onForeground() = dispatch(AdEventType.FOREGROUND)

    fun onBackground() {
        dispatch(AdEventType.BACKGROUND)
        // Backgrounding sends both the BACKGROUND event and a PAUSE overlay event.
        overlay(AdEventType.PAUSE, Reason.BACKGROUND)
    }

    fun onInfoSheetShown() = overlay(AdEventType.PAUSE, Reason.INFO_BOTTOM_SHEET)
    fun onInfoSheetDismissed() = overlay(AdEventType.RESUME, Reason.INFO_BOTTOM_SHEET)
    fun onProductOverlayShown() = overlay(AdEventType.PAUSE, Reason.PRODUCT_OVERLAY)
    fun onProductOverlayDismissed() = overlay(AdEventType.RESUME, Reason.PRODUCT_OVERLAY)

    fun onCloseButtonClicked() = click(AdTrigger.CLOSE_BUTTON)
    fun onSkipButtonClicked() = click(AdTrigger.SKIP_BUTTON)

    /** A click on the creative; a url opens over the ad when the ad asks for a product page overlay. */
    fun onAdClicked(url: String? = null) {
        click(AdTrigger.CREATIVE)
        // The second value is true when the ad has an install prompt.
        url?.let { errorSignals.value = it to (ad?.installPrompt == true) }
    }

    fun onVideoInstallClicked() {
        // Marks the install prompt as handled, even when the ad has no click-through url.
        installClicked = true
        click(AdTrigger.VIDEO_INSTALL_BUTTON)
        vast?.content?.videoClicks?.clickThrough?.let { errorSignals.value = it to (ad?.installPrompt == true) }
    }

    fun onMuteChanged(muted: Boolean) = dispatch(if (muted) AdEventType.VIDEO_MUTE else AdEventType.VIDEO_UNMUTE)

    fun onVideoLoaded() {
        dispatch(AdEventType.VIDEO_LOADED)
        // A loaded video counts as shown, so loading can be the ad's impression.
        onImpression()
    }

    fun onVideoLooped() = dispatch(AdEventType.VIDEO_LOOP)

    fun onVideoProgress(progress: VideoProgress, positionMs: Long) {
        val type = when (progress) {
            VideoProgress.START -> AdEventType.VIDEO_START
            VideoProgress.FIRST_QUARTILE -> AdEventType.VIDEO_FIRST_QUARTILE
            VideoProgress.HALF -> AdEventType.VIDEO_HALF
            VideoProgress.THIRD_QUARTILE -> AdEventType.VIDEO_THIRD_QUARTILE
            VideoProgress.COMPLETE -> AdEventType.VIDEO_COMPLETE
        }
        dispatch(type, AdEventContext(playhead = AdEventContext.Playhead(positionMs)))
        // Only completion earns the reward. Every progress event carries the playhead position.
        if (progress == VideoProgress.COMPLETE) {
            reward()
        }
    }

    fun setSkipOffset(ms: Long?) {
        skipOffsetMs = ms
    }

    fun onShowError(event: MediaState) {
        ad?.let {
            dispatcher.dispatchEvent(AdLifecycleEvent.AdMediaEvent(it, AdEventType.CREATIVE_SHOW_FAILURE, event, presentationMode.value))
        }
        // After an impression, a creative failure is still dispatched but no longer fails the
        // show.
        if (!impressed) {
            dispatcher.dispatchShowFailure(
                adId, ShowFailureEvent(adId, ad = ad, reason = ShowFailureEvent.ShowFailureReason.CREATIVES_SHOW_FAILURE)
            )
        }
    }

    fun onCompanionShown() = onImpression()

    /** A rewarded HTML ad earns its reward when it is closed after being seen. */
    fun close() {
        // An MRAID ad is rewarded on close only after an impression. reward() still requires
        // VIDEO_REWARDED.
        if (ad is FullscreenAd.MRAID && impressed) reward()
        closeSignals.value = Unit
    }

    /** The cached copy of the ad's media file, else the url itself. */
    fun resolveMediaUri(url: String): Uri? =
        vast?.content?.media?.let { listOfNotNull(it.portrait, it.landscape) }
            ?.firstOrNull { it.url == url }?.getAvailableLocalPath()?.let { Uri.fromFile(File(it)) }
            ?: Uri.parse(url)

    fun onDestroy() {
        // DESTROY is dispatched before the player is released.
        dispatch(AdEventType.DESTROY)
        mraidPlayerProvider.release(adId)
    }
}

internal class AdViewModelFactory(
    private val activity: ComponentActivity,
    private val adId: String,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and a FullscreenAdViewModel is always built, so this factory serves
     * only that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FullscreenAdViewModel(
        activity.application, adId, ServiceLocator.adsHolder, ServiceLocator.adEventDispatcher, ServiceLocator.mraidPlayerProvider
    ) as T
}
