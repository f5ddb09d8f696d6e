/*
 * Runs the bid ad life cycle: it hands out bid tokens, turns an ad token into a loaded fullscreen
 * ad, and later shows that ad once. Loading goes from the repository fetch, through checks on ad
 * type and placement id, to the loader; only then is the ad stored in the shared `retrievedAds`
 * cache under its resolved ad id. `showAd` and `isAdReady` read that same cache, so a load must
 * finish before either can see the ad. Every public listener callback is posted through
 * `uiExecutor`, whatever thread the repository, loader or token generator report on.
 */
package io.privonor.wave.dsp.ads

import com.squareup.wire.GrpcException
import io.privonor.wave.AdEventDispatcher
import io.privonor.wave.AdLoadCallback
import io.privonor.wave.AdLoadError
import io.privonor.wave.AdRequestEvent
import io.privonor.wave.BidTokenGenerator
import io.privonor.wave.BiddingAdRepository
import io.privonor.wave.Clock
import io.privonor.wave.FullscreenAdLoader
import io.privonor.wave.FullscreenAdShower
import io.privonor.wave.ParamKey.AdIdKey
import io.privonor.wave.ParamKey.AdTokenKey
import io.privonor.wave.ParamKey.BidTokenKey
import io.privonor.wave.ParamKey.ContentTypeKey
import io.privonor.wave.ParamKey.PlacementIdKey
import io.privonor.wave.ParamKey.PlacementTypeKey
import io.privonor.wave.ParamKey.TimeElapsedMsKey
import io.privonor.wave.ParamKey.TotalTimeKey
import io.privonor.wave.SdkLog
import io.privonor.wave.LogTag
import io.privonor.wave.ShowFailureEvent
import io.privonor.wave.WaveAdEventNotifier
import io.privonor.wave.ad.AdType
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.isMraid
import io.privonor.wave.logParams
import io.privonor.wave.resolveAdId
import io.privonor.wave.threading.uiExecutor
import io.privonor.wave.toAdType
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * # BidAdManager.
 *
 * Responsible for each bid ad life cycle:
 * - generating a bid token,
 * - retrieving an ad from it,
 * - keeping track of owned ads in memory.
 */
internal class BidAdManager(
    bidTokenGenerator: BidTokenGenerator,
    private val biddingAdRepository: BiddingAdRepository,
    private val adLoader: FullscreenAdLoader,
    private val adPresenter: FullscreenAdShower,
    private val waveAdEventNotifier: WaveAdEventNotifier,
    private val adEventNotifier: AdEventDispatcher
) {
    private val tokenGenerator = bidTokenGenerator

    /**
     * Cache of loaded, not-yet-shown ads keyed by `resolveAdId()`. It is written only on a
     * successful load and emptied by `showAd` (always) and by `isAdReady` (when expired). As a
     * concurrent map, the load callbacks and the show or readiness calls can touch it without
     * external locking.
     */
    private val retrievedAds = ConcurrentHashMap<String, RetrievedAd>()

    /**
     * Generates a bid token.
     *
     * @param listener [BiddingTokenListener]
     */
    fun generateBidToken(listener: BiddingTokenListener) {
        // The generator's callback thread is not assumed; `notifyTokenReady` moves delivery to the
        // UI thread.
        tokenGenerator.generateBidToken { bidToken ->
            notifyTokenReady(listener, bidToken)
        }
    }

    /**
     * Executes the [BiddingTokenListener] on the UI thread when the bid token is ready.
     *
     * @param listener [BiddingTokenListener]
     */
    private fun notifyTokenReady(listener: BiddingTokenListener, bidToken: String) = uiExecutor {
        // The token value itself is written to the debug log.
        SdkLog.debug(LogTag.BidToken, LogTag.Callback, "Calling bid token listener", BidTokenKey to bidToken)
        listener.onTokenReady(bidToken)
    }

    /**
     * Presents an interstitial ad from the provided [RetrievedAd].
     *
     * @param ad [RetrievedAd]
     * @param listener [PrivonorAdsInterstitialAdListener]
     */
    private fun presentInterstitial(ad: RetrievedAd, adToken: String, listener: PrivonorAdsInterstitialAdListener) {
        // `showAd` has already taken the ad out of `retrievedAds`, so this handler is the only
        // remaining owner of the shown ad.
        adPresenter.showAdWithFailureListener(
            ad.adId,
            object : FullscreenAdHandler.InterstitialAdHandler(ad, waveAdEventNotifier, listener) {
                // Closing releases the ad's resources held by the loader, since it can never be
                // shown again.
                override fun markClosed() {
                    adLoader.destroyAd(ad.adId)
                }
            },
            adToken
        )
    }

    /**
     * Presents a video rewarded ad from the provided [RetrievedAd].
     *
     * @param ad [RetrievedAd]
     * @param listener [PrivonorAdsRewardedAdListener]
     */
    private fun presentRewarded(ad: RetrievedAd, adToken: String, listener: PrivonorAdsRewardedAdListener) {
        adPresenter.showAdWithRewardListener(
            ad.adId,
            object : FullscreenAdHandler.RewardedAdHandler(ad, waveAdEventNotifier, listener) {
                // Same clean-up as the interstitial handler, for rewarded ads.
                override fun markClosed() {
                    adLoader.destroyAd(ad.adId)
                }
            },
            adToken
        )
    }

    /**
     * Each repository result leads to exactly one of `onSuccess` or `onFailure`, provided the
     * repository and loader each report one outcome. Neither callback is moved to the UI thread
     * here, so callers must do that themselves.
     */
    private fun requestAd(
        adToken: String, adType: AdType, placementId: String,
        onSuccess: (adId: String) -> Unit,
        onFailure: (PrivonorAdsAdLoadFailureException) -> Unit
    ) {
        // Start time for both the network elapsed time and the total load time logged below.
        val requestTime = Clock.now()

        SdkLog.info(
            LogTag.Network,
            LogTag.Load,
            "Retrieving a new ad",
            PlacementTypeKey to adType.toPlacementType(),
            AdTokenKey to adToken,
            PlacementIdKey to placementId
        )

        biddingAdRepository.fetchAd(adToken, { adResponse ->
            val responseTime = Clock.now()

            SdkLog.info(
                LogTag.Network,
                LogTag.Load,
                "Successfully retrieved a new ad",
                *adResponse.logParams(),
                "ADM" to adResponse.bid_response.adm,
                ContentTypeKey to if (adResponse.isMraid()) FullscreenAd.AdMarkupType.MRAID else FullscreenAd.AdMarkupType.VAST,
                TimeElapsedMsKey to (responseTime - requestTime)
            )

            // The type check runs before the placement check. For example, expecting INTERSTITIAL
            // and getting a rewarded response for another placement reports
            // `PlacementTypeMismatch`, not `PlacementIdMismatch`.
            if (adResponse.toAdType() != adType) {
                SdkLog.warn(
                    LogTag.Load,
                    "Mismatch in ad type",
                    "ExpectedValue" to adType.toPlacementType(),
                    *adResponse.logParams()
                )
                onFailure(PrivonorAdsAdLoadFailureException.PlacementTypeMismatch())
                // Leaves only the fetch lambda, so a mismatched response is neither loaded nor
                // cached.
                return@fetchAd
            }
            if (adResponse.placement.id != placementId) {
                SdkLog.warn(
                    LogTag.Load,
                    "Mismatch in ad placement id",
                    "ExpectedValue" to placementId,
                    *adResponse.logParams()
                )
                onFailure(PrivonorAdsAdLoadFailureException.PlacementIdMismatch())
                return@fetchAd
            }

            SdkLog.info(LogTag.Load, "Loading a new ad", *adResponse.logParams())

            // The id passed to the loader is the same `resolveAdId()` value later used as the
            // cache key and handed to `onSuccess`. That match is what lets `showAd` find the ad by
            // the id on the public ad object.
            adLoader.loadAd(
                adResponse.resolveAdId(),
                adResponse,
                object : AdLoadCallback {
                    override fun onAdLoaded() {
                        SdkLog.debug(
                            LogTag.Load,
                            "Successfully loaded a new ad",
                            *adResponse.logParams(),
                            "LoadTime" to (Clock.now() - responseTime),
                            TotalTimeKey to (Clock.now() - requestTime)
                        )
                        // The entry is stamped with the load-completion time, not the request
                        // time. It is stored before `onSuccess`, so a show or readiness check made
                        // from the success listener already finds it.
                        retrievedAds[adResponse.resolveAdId()] = RetrievedAd(adResponse, Clock.now())

                        onSuccess(adResponse.resolveAdId())
                    }

                    override fun onAdLoadFailed(exception: AdLoadError) {
                        // A failed load leaves nothing in the cache; the loader's error becomes
                        // the cause.
                        onFailure(PrivonorAdsAdLoadFailureException.LoadError(cause = exception))
                    }
                }
            )
        }, { error -> // onFailure
            if (error is GrpcException || error !is IOException) {
                // Reached for any `GrpcException` and for every error that is not an
                // `IOException`. These are reported as `RetrievalError` carrying the original
                // error.
                SdkLog.info(
                    LogTag.Network,
                    LogTag.Load,
                    "Failed to retrieve ad",
                    error,
                    PlacementTypeKey to adType.toPlacementType(),
                    AdTokenKey to adToken,
                    PlacementIdKey to placementId
                )
                onFailure(PrivonorAdsAdLoadFailureException.RetrievalError(error))
            } else {
                // Reached only for an `IOException` that is not a `GrpcException`. It is logged as
                // a warning and reported as `ConnectionError`, without the original error
                // attached.
                SdkLog.warn(
                    LogTag.Network,
                    LogTag.Load,
                    "Failed to retrieve ad",
                    error,
                    PlacementTypeKey to adType.toPlacementType(),
                    AdTokenKey to adToken,
                    PlacementIdKey to placementId
                )
                onFailure(PrivonorAdsAdLoadFailureException.ConnectionError())
            }
        })
    }

    /**
     * Presents a matching fullscreen ad if it is already present in memory.
     *
     * @param id Ad id
     * @param adToken Ad serving token
     * @param adType Type of ad
     * @param listener Listener for callbacks
     */
    fun showAd(id: String, adToken: String, adType: AdType, listener: PrivonorAdsFullscreenAdListener?) {
        // The placement id is read before the removal below; afterwards the lookup would return
        // null. For an unknown id the event carries a null placement id.
        adEventNotifier.dispatchShowStart(id, AdRequestEvent(id, adToken, retrievedAds[id]?.response?.placement?.id))
        // Removing before presenting means an id can be shown at most once; a second call reports
        // not available. The inner `let` yields null when the listener is null or of the wrong
        // kind. For example, an INTERSTITIAL request with a rewarded listener discards the cached
        // ad and takes the failure branch. Any type other than INTERSTITIAL goes to the rewarded
        // path.
        if (retrievedAds.remove(id)?.let { ad ->
                if (adType == AdType.INTERSTITIAL) {
                    (listener as? PrivonorAdsInterstitialAdListener)?.let {
                        presentInterstitial(ad, adToken, it)
                    }
                } else {
                    (listener as? PrivonorAdsRewardedAdListener)?.let {
                        presentRewarded(ad, adToken, it)
                    }
                }
            } == null
        ) {
            SdkLog.warn(
                LogTag.Show,
                "Show failed due to unavailability",
                PlacementTypeKey to adType.toPlacementType(),
                AdIdKey to id
            )

            // The event dispatcher is notified on the calling thread, while the listener is
            // notified on the UI thread below.
            adEventNotifier.dispatchShowFailure(
                id,
                ShowFailureEvent(
                    id,
                    adToken,
                    reason = ShowFailureEvent.ShowFailureReason.AD_NOT_AVAILABLE
                )
            )
            uiExecutor {
                SdkLog.debug(
                    LogTag.Show,
                    LogTag.Callback,
                    "Calling show failure callback",
                    PlacementTypeKey to adType.toPlacementType(),
                    AdIdKey to id
                )
                // With a null listener the failure is only logged and dispatched as an event.
                listener?.onAdDisplayFailed(PrivonorAdsAdDisplayFailureException.NotAvailable())
            }
        }
    }

    /**
     * Loads an interstitial using a provided ad token.
     *
     * @param adToken Ad Token to request the ad with
     * @param listener Listener receiving the callbacks
     */
    fun loadInterstitialAd(adToken: String, placementId: String, listener: PrivonorAdsInterstitialAdLoadListener) {
        // The public ad object is built on whatever thread the load completed on; only the
        // listener call moves to the UI thread.
        requestAd(adToken, AdType.INTERSTITIAL, placementId, { adId ->
            val ad = PrivonorAdsInterstitialAd(adId, placementId, adToken)

            uiExecutor {
                SdkLog.debug(
                    LogTag.Callback,
                    LogTag.Load,
                    "Calling load success listener",
                    PlacementTypeKey to AdType.INTERSTITIAL.toPlacementType(),
                    AdTokenKey to adToken,
                    PlacementIdKey to placementId,
                    AdIdKey to adId,
                )
                // The `adId` here is the cache key, so passing this ad back to a show call finds
                // the stored entry.
                listener.onAdLoaded(ad)
            }
        }, { exception ->
            uiExecutor {
                SdkLog.debug(
                    LogTag.Callback,
                    LogTag.Load,
                    "Calling load failure listener",
                    PlacementTypeKey to AdType.INTERSTITIAL.toPlacementType(),
                    AdTokenKey to adToken,
                    PlacementIdKey to placementId
                )
                // Every load failure, including type or placement mismatches, reaches the listener
                // as the exception built in `requestAd`.
                listener.onAdLoadFailed(exception)
            }
        })
    }

    /**
     * Loads a video rewarded ad using a provided ad token.
     *
     * @param adToken Ad Token to request the ad with
     * @param listener Listener receiving the callbacks
     */
    fun loadRewardedAd(adToken: String, placementId: String, listener: PrivonorAdsRewardedAdLoadListener) {
        // Same flow as the interstitial load, requesting VIDEO_REWARDED so a response of any other
        // type fails the type check.
        requestAd(adToken, AdType.VIDEO_REWARDED, placementId, { adId ->
            val ad = PrivonorAdsRewardedAd(adId, placementId, adToken)

            uiExecutor {
                SdkLog.debug(
                    LogTag.Callback,
                    LogTag.Load,
                    "Calling load success listener",
                    PlacementTypeKey to AdType.VIDEO_REWARDED.toPlacementType(),
                    AdTokenKey to adToken,
                    PlacementIdKey to placementId,
                    AdIdKey to adId,
                )
                listener.onAdLoaded(ad)
            }
        }, { exception ->
            uiExecutor {
                SdkLog.debug(
                    LogTag.Callback,
                    LogTag.Load,
                    "Calling load failure listener",
                    PlacementTypeKey to AdType.VIDEO_REWARDED.toPlacementType(),
                    AdTokenKey to adToken,
                    PlacementIdKey to placementId
                )
                listener.onAdLoadFailed(exception)
            }
        })
    }

    /**
     * Checks only presence and expiry, not ad type. An expired entry is evicted as a side effect
     * and reported as not ready, so a later `showAd` for it fails as not available.
     */
    internal fun isAdReady(id: String): Boolean {
        val retrievedAd = retrievedAds[id]
        // Comparing with `true` makes a missing entry (null) fall through to the false result.
        if (retrievedAd?.isExpired == true) {
            retrievedAds.remove(id)
        } else if (retrievedAd != null) {
            return true
        }
        return false
    }
}
