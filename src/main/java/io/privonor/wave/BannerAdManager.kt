/*
 * Loads banner ads into WebViews and turns their page loads and link taps into lifecycle events.
 * loadAd builds the WebView on the UI executor. Then, on the CPU executor, it prepares the HTML,
 * stores the BannerAd in loadedAds, registers callbacks with the event dispatcher and hands the
 * view to the caller. The WebView client turns each finished page into an impression and each
 * navigation into a click, and both are dropped once the placement leaves loadedAds. clickedAds
 * blocks repeat clicks on screensaver banners until a show event without a URL arrives or the host
 * activity stops.
 */
package io.privonor.wave

import android.app.Activity
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.sdk.banner.PrivonorBannerSize
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor

internal class BannerAdManager(
    private val adEventNotifier: AdEventDispatcher,
    private val omJsProvider: OmSdkScriptLoader,
    activityLifecycleNotifier: ActivityLifecycleObserver
) {
    /**
     * Maps a placement id to its loaded banner; it is filled at the end of loadAd's CPU step and
     * emptied only by unload, and impressions, clicks and HTML renders all look ads up here.
     */
    internal val loadedAds = mutableMapOf<String, BannerAd>()

    /**
     * Placement ids whose screensaver banner was clicked; while an entry is true, handleClick
     * ignores further clicks for that id, including the CLICK event.
     */
    private val clickedAds = mutableMapOf<String, Boolean>()

    init {
        // Releases the click locks of banners hosted by an activity once it stops, so the banner
        // reacts to clicks again after the user returns.
        activityLifecycleNotifier.addCallback(object : ActivityLifecycleCallbacks {
            override fun onActivityStopped(activity: Activity) {
                // Removes through the key set's iterator so the map is not changed while it is iterated.
                clickedAds.keys.removeAll { placementId ->
                    loadedAds[placementId]?.host() == activity
                }
            }
        })
    }

    private fun trackShown(bannerAd: BannerAd) {
        // A show event carrying a URL opens it in the banner's host activity; a show event without
        // a URL releases the placement's click lock instead.
        adEventNotifier.addShowListener(bannerAd.placementId()) { adEvent ->
            adEvent.url()?.let { scheduleClick(it, bannerAd) }
                ?: clickedAds.remove(bannerAd.placementId())
        }
    }

    private fun subscribeEvents(bannerAd: BannerAd, bannerLoadListener: BannerLoadListener) {
        adEventNotifier.addImpressionListener(
            bannerAd.placementId(),
            ImpressionCallback(bannerLoadListener)
        )
        adEventNotifier.addShowFailureListener(
            bannerAd.placementId(),
            ShowFailureCallback(bannerLoadListener)
        )
        adEventNotifier.addClickListener(
            bannerAd.placementId(),
            ClickCallback(bannerLoadListener)
        )
    }

    /**
     * Posted to the UI executor because handleClick calls it from inside a CPU-executor block.
     */
    private fun scheduleClick(url: String, bannerAd: BannerAd) = uiExecutor {
        bannerAd.host().openUrl(url)
    }

    private fun handleClick(placementId: String, url: String) = cpuExecutor {
        // Example: the first click on a screensaver banner sets the lock and dispatches CLICK; a
        // second click before the lock is released returns here, so no URL is opened and no event
        // is sent.
        if (clickedAds[placementId] == true) return@cpuExecutor

        loadedAds[placementId]?.let { bannerAd ->
            if (!bannerAd.screenSaver()) {
                scheduleClick(url, bannerAd)
            } else {
                clickedAds[placementId] = true
            }

            val event = AdLifecycleEvent(
                source = bannerAd,
                type = AdLifecycleEvent.AdEventType.CLICK,
                config = ConfigHolder.MAIN,
                context = AdLifecycleEvent.AdEventContext(
                    click = AdLifecycleEvent.AdEventContext.ClickData(
                        trigger = AdLifecycleEvent.AdEventContext.AdTrigger.CREATIVE
                    )
                )
            )
            adEventNotifier.dispatchEvent(event)
        }
    }

    private fun trackImpression(placementId: String) = cpuExecutor {
        loadedAds[placementId]?.let { bannerAd ->
            val event = AdLifecycleEvent(
                source = bannerAd,
                type = AdLifecycleEvent.AdEventType.IMPRESSION,
                config = ConfigHolder.MAIN
            )
            adEventNotifier.dispatchEvent(event)
        }
    }

    /**
     * The base URL is derived from the backend bid id, so relative URLs inside the creative
     * resolve against it.
     */
    internal fun renderHtml(bannerAd: BannerAd) = uiExecutor {
        bannerAd.webView().loadDataWithBaseURL(
            "https://banner.example/" + bannerAd.backendBidId(),
            bannerAd.html(),
            "text/html",
            "UTF-8",
            null
        )
    }

    fun loadAd(
        id: String,
        activity: Activity,
        size: PrivonorBannerSize,
        response: RequestAdResponse,
        listener: BannerLoadListener
    ) = uiExecutor {
        val webView = WebViewFactory.create(
            context = activity,
            client = BannerWebViewClient(id),
        ).apply {
            // The attach listener renders the banner once its WebView is attached to a window.
            addOnAttachStateChangeListener(
                RenderOnAttachListener(
                    webView = this,
                    manager = this@BannerAdManager,
                    placementId = id
                )
            )
        }
        cpuExecutor {
            val rawHtml = response.html()
            // The OM script is injected only for OMID-capable responses; if injection fails or
            // yields null, the raw HTML is used, so this step never fails the load.
            val adHtml =
                if (response.hasOmidSupport()) omJsProvider.injectIntoHtml(rawHtml).getOrNull() ?: rawHtml
                else rawHtml
            val loadedBannerAd = BannerAd(
                placementId = id,
                adUnitId = response.placement.id,
                demandSource = response.bid_response.bidder.name,
                auctionId = response.auction(),
                testGroupName = response.experiment(),
                testId = response.testIds(),
                campaignId = response.campaign(),
                userId = response.testUser(),
                privonorBidding = response.isPrivonorBidding(),
                orientations = response.orientation(),
                backendBidId = response.backendBidId(),
                screensaver = response.screensaver(),
                currency = response.currency(),
                hasOmidSupport = response.hasOmidSupport(),
                ttl = response.ttl(),
                html = adHtml,
                webView = webView,
                host = activity
            )

            // Stored before onAdLoaded so that a render or event triggered after the caller
            // attaches the WebView finds the ad; onAdLoaded itself runs inside this CPU-executor
            // block.
            loadedAds[id] = loadedBannerAd
            subscribeEvents(loadedBannerAd, listener)
            trackShown(loadedBannerAd)
            listener.onAdLoaded(webView)
        }
    }

    /**
     * True from the end of loadAd's CPU step until unload; a loadAd still in progress reports
     * false.
     */
    fun isLoaded(id: String): Boolean {
        return loadedAds.containsKey(id)
    }

    /**
     * Only the loadedAds entry is removed; afterwards impressions and clicks for the id are
     * dropped because both look the ad up first.
     */
    fun unload(id: String) {
        loadedAds.remove(id)
    }

    private inner class BannerWebViewClient(
        private val placementId: String
    ) : WebViewClient() {
        /**
         * Fires for every finished load, so each re-render of the HTML also dispatches an
         * impression while the ad is loaded.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            trackImpression(placementId)
        }

        /**
         * Returning true stops the WebView from navigating itself, so every link the creative
         * follows becomes a click instead.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val url = request?.url?.toString()
            handleClick(placementId, url.orEmpty())
            return true
        }

        /**
         * Older-API overload with the same handling, so clicks are caught on devices that call
         * only this one.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            handleClick(placementId, url.orEmpty())
            return true
        }
    }

}
