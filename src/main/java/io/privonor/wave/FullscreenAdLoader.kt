/*
 * Turns an ad server response into a FullscreenAd and hands it to the caller. loadAd picks the
 * MRAID or VAST path and builds MraidAdController renderers: one for the MRAID markup, or one for
 * each HTML companion of a VAST ad. The finished ad is stored in adsHolder before the listener is
 * told. Renderers are registered with mraidPlayerProvider under the ad id through uiExecutor, and
 * destroyAd undoes both the holder entry and that registration. VAST ads are parsed asynchronously
 * by vastProcessor, so their result arrives later through its callbacks, while MRAID ads report
 * loaded at once.
 */
package io.privonor.wave

import android.content.Context
import io.privonor.wave.api.shared.autostore.v1.Autostore
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.dsp.domain.fullscreen.toUIOptions
import io.privonor.wave.dsp.OrientationAwareValue
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.threading.uiExecutor

internal class FullscreenAdLoader(
    private val context: Context,
    private val privonorFileDownloader: MediaCacheManager,
    private val adsHolder: AdsHolder,
    private val vastProcessor: VastParser,
    private val videoConfigProvider: VideoSettingsManager,
    private val omSDKJsProvider: OmSdkScriptLoader,
    private val mraidPlayerProvider: MraidPlayerProvider,
) {

    /**
     * One injector instance is shared by every controller this loader creates. It is passed only
     * when the response says the ad supports OMID, and it hands the HTML rewrite to
     * omSDKJsProvider.
     */
    private val omSdkJsInjector = MraidAdController.HTMLPostProcessor("OMJSInjector", false) {
        omSDKJsProvider.injectIntoHtml(it)
    }

    fun loadAd(
        id: String,
        response: RequestAdResponse,
        listener: AdLoadCallback,
    ) {
        // The ad goes into adsHolder before the listener hears of it, so a show started from
        // onAdLoaded already finds it by id.
        val onLoaded: (FullscreenAd) -> Unit = {
            adsHolder.add(it)
            listener.onAdLoaded()
        }
        val onError: (AdLoadError) -> Unit = AdLoadErrorCallback(listener)
        dispatchLoad(id, response, onLoaded, onError)
    }

    /**
     * Removes the ad from the holder right away, while releasing its renderers is queued on
     * uiExecutor and so may happen after this returns.
     */
    fun destroyAd(id: String) {
        adsHolder.remove(id)
        uiExecutor { mraidPlayerProvider.release(id) }
    }

    private fun dispatchLoad(
        id: String,
        response: RequestAdResponse,
        onLoaded: (FullscreenAd) -> Unit,
        onError: (AdLoadError) -> Unit,
    ) {
        // Any response that isMraid() rejects takes the VAST path, whose XML comes from
        // bid_response.adm.
        if (response.isMraid()) {
            loadMraidAd(id, response, onLoaded, onError)
        } else {
            loadVastAd(id, response, onLoaded, onError)
        }
    }

    private fun loadMraidAd(
        id: String,
        response: RequestAdResponse,
        onLoaded: (FullscreenAd) -> Unit,
        onError: (AdLoadError) -> Unit,
    ) {
        val adHtml = MraidAdController(
            context,
            privonorFileDownloader,
            id,
            FullscreenAd.AdMarkupType.MRAID,
            response.adHtml,
            if (response.hasOmidSupport()) listOf(omSdkJsInjector) else emptyList(),
            response.renderConfig,
        )

        // The controller is registered through uiExecutor, yet onLoaded below is called straight
        // away without waiting for that task to run.
        uiExecutor {
            mraidPlayerProvider.put(id, adHtml)
        }

        onLoaded(
            FullscreenAd.MRAID(
                adId = id,
                adType = response.toAdType(),
                placementId = response.placement.id,
                bidder = response.bid_response.bidder.name,
                auction = response.auction,
                experiment = response.getExperiment(),
                experimentList = response.getExperimentList(),
                campaign = response.getCampaign(),
                testUser = response.getTestUser(),
                isPrivonorBidding = response.isPrivonorBidding(),
                extras = response.getExtras(),
                bidderSeatId = response.bidderSeatId,
                advertiserName = response.advertiserName,
                trackers = response.trackers,
                headline = response.headline,
                hasOmidSupport = response.hasOmidSupport(),
                uiOptions = response.uiOptions,
                installPrompt = response.installPrompt,
                creativeDuration = response.creativeDuration,
                price = response.price
            )
        )
    }

    private fun loadVastAd(
        id: String,
        response: RequestAdResponse,
        onLoaded: (FullscreenAd) -> Unit,
        onComplete: (AdLoadError) -> Unit,
    ) {
        // Starts from the provider's video config and replaces only videoSettings with the ones
        // this response carries, so shouldCache and checkCacheValidity still come from the
        // provider.
        val videoConfig = videoConfigProvider.getVideoConfig().copy(
            videoSettings = response.videoSettings
        )

        // Runs as the parser's success callback. Only companions of the Html kind get a renderer;
        // any other companion, or none, leaves that orientation null.
        val onVastParsed = { vastResponse: VastContent ->
            val companions = vastResponse.companion
            val portraitRenderer = (companions.portrait as? VastContent.Companion.Html)?.content?.let {
                MraidAdController(
                    context,
                    privonorFileDownloader,
                    id,
                    FullscreenAd.AdMarkupType.VAST,
                    it,
                    if (response.hasOmidSupport()) listOf(omSdkJsInjector) else emptyList(),
                    response.renderConfig,
                )
            }
            val landscapeRenderer = (companions.landscape as? VastContent.Companion.Html)?.content?.let {
                MraidAdController(
                    context,
                    privonorFileDownloader,
                    id,
                    FullscreenAd.AdMarkupType.VAST,
                    it,
                    if (response.hasOmidSupport()) listOf(omSdkJsInjector) else emptyList(),
                    response.renderConfig,
                )
            }
            OrientationAwareValue(portraitRenderer, landscapeRenderer)
                .nonEmptyOrientation()?.let {
                    // Renderers are queued for registration only when nonEmptyOrientation()
                    // returns a value, so a VAST ad with no HTML companion registers nothing with
                    // mraidPlayerProvider.
                    uiExecutor(
                        VastRendererTask(this, id, it)
                    )
                }

            if (videoConfig.shouldCache) {
                // Each orientation's media file is downloaded and given the configured validity
                // check when present, and a missing orientation is skipped. With shouldCache off,
                // nothing is downloaded here.
                val mediaFiles = vastResponse.media
                mediaFiles.portrait?.apply {
                    download()
                    setValidityCheck(videoConfig.checkCacheValidity)
                }
                mediaFiles.landscape?.apply {
                    download()
                    setValidityCheck(videoConfig.checkCacheValidity)
                }
            }

            onLoaded(
                FullscreenAd.Vast(
                    adId = id,
                    adType = response.toAdType(),
                    placementId = response.placement.id,
                    bidder = response.bid_response.bidder.name,
                    auction = response.auction,
                    experiment = response.getExperiment(),
                    experimentList = response.getExperimentList(),
                    campaign = response.getCampaign(),
                    testUser = response.getTestUser(),
                    isPrivonorBidding = response.isPrivonorBidding(),
                    advertiserName = response.advertiserName,
                    bidderSeatId = response.bidderSeatId,
                    extras = response.getExtras(),
                    trackers = response.trackers,
                    headline = response.headline,
                    autoStore = response.autoStore,
                    uiOptions = response.uiOptions,
                    installPrompt = response.installPrompt,
                    hasOmidSupport = response.hasOmidSupport(),
                    price = response.price,
                    creativeDuration = response.creativeDuration,
                    vastModel = vastResponse,
                    videoConfig = videoConfig,
                )
            )
        }

        // The error callback arrives as onComplete and is wrapped together with the response by
        // VastErrorCallback. onLoaded is reached only through onVastParsed.
        vastProcessor.parseVastAsync(
            adId = id,
            xml = response.bid_response.adm,
            onSuccess = onVastParsed,
            onFailure = VastErrorCallback(response, onComplete)
        )
    }

    /** Registers the companion renderers of a VAST ad on the UI thread. */
    private class VastRendererTask(
        private val loader: FullscreenAdLoader,
        private val id: String,
        private val renderers: OrientationAwareValue<MraidAdController?>,
    ) : () -> Unit {
        /**
         * Reads the loader's private mraidPlayerProvider, which this nested class is allowed to
         * access.
         */
        override fun invoke() = loader.mraidPlayerProvider.put(id, renderers)
    }
}

private val RequestAdResponse.auction: Auction get() = Auction(auction_id)

/**
 * When the response has no experiment, both values passed to Experiment are null.
 */
private fun RequestAdResponse.getExperiment() = Experiment(experiment?.name, experiment?.group?.name)

/**
 * A missing experiments list yields an empty list rather than null.
 */
private fun RequestAdResponse.getExperimentList() = experiments?.list.orEmpty().map { Experiment(it.name, it.group) }

/**
 * Missing cid or crid become empty strings, so Campaign always gets non-null values.
 */
private fun RequestAdResponse.getCampaign() = Campaign(bid_response.cid.orEmpty(), bid_response.crid.orEmpty())

private fun RequestAdResponse.getTestUser() = TestUser(is_test_user, realistic_testing)

/**
 * Returns null when the response has no extras. Each value is the first non-null of its string,
 * int64, int32 and float fields, tried in that order, and is null if all of them are unset.
 */
private fun RequestAdResponse.getExtras(): Map<String?, Any?>? = extra?.extra?.entries?.associate { (key, value) ->
    key as String? to (value.shared_extra_v1_string ?: value.shared_extra_v1_int64 ?: value.shared_extra_v1_int32
        ?: value.shared_extra_v1_float)
}

/**
 * Null when the response has no ui_options; otherwise they are converted using the id from
 * resolveAdId().
 */
private val RequestAdResponse.uiOptions: UIOptions? get() = ui_options?.toUIOptions(resolveAdId())

/**
 * True only when product_page_overlay is explicitly true; absent ui_options or a null flag give
 * false.
 */
private val RequestAdResponse.installPrompt: Boolean get() = ui_options?.product_page_overlay == true

private val RequestAdResponse.autoStore: Autostore? get() = autostore

// The response carries no tracker list, headline, creative duration or MRAID render timeout: the
// ad's markup has them, and MraidAdController takes its default timeout.
private val RequestAdResponse.trackers: List<String?>? get() = null

private val RequestAdResponse.headline: String? get() = null

private val RequestAdResponse.creativeDuration: Long? get() = null

private val RequestAdResponse.renderConfig: Long? get() = null
