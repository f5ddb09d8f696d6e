package io.privonor.wave

import android.app.Activity
import android.view.View
import android.webkit.WebView
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadListener

/**
 * A banner the SDK renders itself. Its id is the mediation ad id ([placementId]) the event
 * dispatcher routes the banner's events by.
 */
internal class BannerAd(
    placementId: String,
    adUnitId: String,
    demandSource: String,
    auctionId: String,
    testGroupName: String?,
    testId: List<String>,
    campaignId: String?,
    userId: Boolean?,
    private val privonorBidding: Boolean,
    private val orientations: String?,
    private val backendBidId: String,
    private val screensaver: Boolean,
    private val currency: String?,
    private val hasOmidSupport: Boolean,
    ttl: Int?,
    private val html: String,
    private val webView: WebView,
    private val host: Activity,
) : AdRequest(
    id = placementId,
    type = AdType.BANNER,
    placementId = adUnitId,
    bidderName = demandSource,
    auction = Auction(auctionId),
    experiment = Experiment(testId.firstOrNull(), testGroupName),
    trackingUrls = null,
    campaign = Campaign(campaignId.orEmpty(), ""),
    testUser = TestUser(userId, null),
    extras = null,
    isCacheable = false,
    markup = html,
    creativeUrl = null,
    payloadIdentifier = backendBidId,
    isClickable = true,
    timeoutSeconds = ttl,
) {
    /**
     * Only the first testId reaches the experiment, and a null campaignId becomes an empty one.
     * placementId() returns the mediation id; the base class's placementId holds adUnitId.
     */
    fun placementId(): String = id
    fun host(): Activity = host
    fun screenSaver(): Boolean = screensaver
    fun webView(): WebView = webView
    fun backendBidId(): String = backendBidId
    fun html(): String = html
}

internal typealias BannerLoadListener = MediationAdLoadListener.Banner

/**
 * These adapt dispatched lifecycle events to the mediation listener. The event's contents are
 * ignored.
 */
internal class ImpressionCallback(private val listener: BannerLoadListener) : (AdLifecycleEvent) -> Unit {
    override fun invoke(event: AdLifecycleEvent) = listener.onAdShown()
}

internal class ClickCallback(private val listener: BannerLoadListener) : (AdLifecycleEvent) -> Unit {
    override fun invoke(event: AdLifecycleEvent) = listener.onAdClicked()
}

/**
 * Mediation hears a show failure as a load failure that carries the reason's enum name.
 */
internal class ShowFailureCallback(private val listener: BannerLoadListener) : (ShowFailureEvent) -> Unit {
    override fun invoke(event: ShowFailureEvent) =
        listener.onAdLoadFailed(AdapterAdLoadFailureException(event.reason.name))
}

/**
 * The banner's HTML is rendered when its WebView is attached to a window.
 */
internal class RenderOnAttachListener(
    private val webView: WebView,
    private val manager: BannerAdManager,
    private val placementId: String,
) : View.OnAttachStateChangeListener {
    /**
     * Renders on every attach, so a view that is detached and attached again renders again.
     * Detaching does nothing.
     */
    override fun onViewAttachedToWindow(v: View) = RenderBannerHtmlTask(manager, placementId)()
    override fun onViewDetachedFromWindow(v: View) {}
}

/**
 * Sent to a banner's show listeners; a url opens it as a click-through.
 */
internal class AdShowEvent(private val url: String? = null) {
    /**
     * A null url means the show has no click-through.
     */
    fun url(): String? = url
}
