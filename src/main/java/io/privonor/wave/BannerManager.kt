/*
 * Drives each banner placement, keyed by placement id, through a state machine: a request state
 * asks the ad repository for a response, a ready state has a mediation adapter load a view, and a
 * shown state waits for the refresh scheduler to call showBanner, which draws the view and starts
 * the next request in the background. setState stores a state and at once runs the step it
 * implies, recursing until a state waits on an outside callback. The states map doubles as the
 * registry of live placements, so setState ignores ids that loadBanner has not registered or that
 * removePlacement has dropped. Activity lifecycle callbacks, hide and unhide, and the cache move
 * pause, resume and release placements. Loaded ads are persisted so that an unexpired one can be
 * reused on a later first load.
 */
package io.privonor.wave

import android.app.Activity
import android.view.View
import io.privonor.wave.ad.AdType
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.BannerAdapter
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.sdk.banner.ui.PrivonorBannerLayout
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor
import java.util.concurrent.ConcurrentHashMap

/**
 * The activity lifecycle observer is used only in init to register callbacks, so it is not kept as
 * a field.
 */
internal abstract class BannerManager(
    private val adRepository: AdRepository,
    private val adapterStateHolder: AdapterStateHolder,
    private val bannerDrawer: BannerLayoutManager,
    private val waveAdEventNotifier: WaveAdEventNotifier,
    private val sharedPref: SharedPrefRepository,
    private val refresher: RefreshScheduler,
    activityLifecycleNotifier: ActivityLifecycleObserver,
) {

    /**
     * Holds the current state per placement; a key exists from loadBanner until removePlacement,
     * and setState drops transitions for absent keys, so late adapter or network callbacks for a
     * destroyed placement have no effect.
     */
    protected val states = ConcurrentHashMap<String, PlacementState>()

    protected val listeners = mutableMapOf<String, PrivonorBannerAdListener>()
    protected val configs = mutableMapOf<String, PrivonorBannerConfig>()
    /**
     * Set when showBanner fires before any ad was displayed; the next non-expired ShownState
     * clears it and calls restoreFromCache, so the freshly loaded view is drawn at once instead of
     * a refresh period later.
     */
    private val pendingRetry = mutableMapOf<String, Boolean>()
    /**
     * The ad whose view is currently drawn for each placement; showBanner replaces it and destroys
     * the old adapter ad each time it draws a newer one.
     */
    private val retrievedAds = mutableMapOf<String, RetrievedAd>()

    private val pausedPlacements = mutableSetOf<String>()
    private val hiddenPlacements = mutableSetOf<String>()
    /**
     * Ads taken off screen by moveToCache; while an entry exists the placement counts as held, and
     * restoreFromCache can put it back without a new request.
     */
    private val cachedAds = mutableMapOf<String, RetrievedAd>()

    init {
        activityLifecycleNotifier.addCallback(object : ActivityLifecycleCallbacks {
            // A pause only marks the placement as held. Refresh handling waits for
            // onActivityResumed.
            override fun onActivityPaused(activity: Activity) {
                // Only placements whose state points at this activity are marked.
                states.filter { (_, state) -> state.activity == activity }.keys.forEach { placementId ->
                    pausedPlacements.add(placementId)
                }
            }

            // The pause mark is cleared and a refresh is considered once the activity is visible
            // again.
            override fun onActivityResumed(activity: Activity) {
                states.filter { (_, state) -> state.activity == activity }.keys.forEach { placementId ->
                    pausedPlacements.remove(placementId)

                    refreshIfNotActive(placementId)
                }
            }

            // Destroying the activity releases every placement bound to it, including its adapter
            // ads, listener and drawn banner.
            override fun onActivityDestroyed(activity: Activity) {
                states.filter { (_, state) -> state.activity == activity }.keys.forEach { placementId ->
                    removePlacement(placementId)
                }
            }
        })
    }

    /**
     * Asks the adapter that loaded the ad to free it; nothing happens if no banner adapter can be
     * resolved from the ad's response.
     */
    private fun destroyAdapterAd(retrieved: RetrievedAd) {
        val banner = retrieved.findBannerAdapter()
        banner?.destroy(retrieved.adId)
    }

    /**
     * Only the exception reaches the listener, delivered on the UI executor; placements without a
     * listener are skipped.
     */
    private fun notifyListenerError(placementId: String, errorTag: String, e: Exception, adResponse: RequestAdResponse?) {
        listeners[placementId]?.let { listener ->
            uiExecutor { listener.onAdFailedToLoad(e) }
        }
    }

    /**
     * Resolves the adapter through the response's adapter manifest; a missing manifest, no
     * registered adapter, or an adapter that is not a BannerAdapter each yield null.
     */
    private fun RetrievedAd.findBannerAdapter(): BannerAdapter? {
        return adResponse
            .toAdapterManifest()
            ?.let { m -> this@BannerManager.adapterStateHolder.getAdapter(m, AdType.BANNER) }
            ?.let { adapter -> (adapter as? BannerAdapter) }
    }

    /**
     * Carries over the previous state's activity and isReady flag, which setState then uses to
     * choose between retrying and removing the placement.
     */
    private fun applyFailure(
        placementId: String,
        previousState: PlacementState,
        exception: Exception,
        adResponse: RequestAdResponse? = null,
    ) {
        setState(
            placementId,
            PlacementState.FailedState(
                previousState.activity,
                exception = exception,
                isReady = previousState.isReady,
                response = adResponse,
            )
        )
    }

    private fun isNewPlacement(placementId: String) = !states.containsKey(placementId)

    // Paused by its activity, hidden by the app, or moved to the cache.
    private fun isHeld(placementId: String) = placementId in pausedPlacements || placementId in hiddenPlacements || placementId in cachedAds

    /**
     * True only when the state is flagged ready and the placement is also held; showBanner and
     * refreshIfNotActive go ahead in every other case.
     */
    private fun isPlacementActive(placementId: String) = isStateFlagged(placementId) && isHeld(placementId)

    private fun notifyListenerLoaded(placementId: String) {
        listeners[placementId]?.let { listener ->
            uiExecutor { listener.onAdLoaded() }
        }
    }

    private fun isStateFlagged(placementId: String) = states[placementId]?.isReady ?: false

    /**
     * Acts only on a ReadyState; the listener below closes over that state, so its callbacks use
     * its activity, ad and isReady even if the stored state has changed since.
     */
    private fun loadAdFromState(placementId: String) {
        val state = states[placementId] ?: return
        if (state is PlacementState.ReadyState) {
            // The elvis branch runs when this chain yields null, as when no banner adapter can be
            // resolved, and turns that into a failed state.
            state.retrievedAd.findBannerAdapter()?.loadAd(
                state.retrievedAd.adId,
                state.banner,
                state.activity,
                object : MediationAdLoadListener.Banner, TimeoutBannerListener(60 * 1000L) {
                    // Persisting before the state switch lets loadStoredAd reuse this ad on a
                    // later first load if it is never drawn.
                    override fun onViewLoaded(view: View) {
                        sharedPref.putObject(
                            PlacementKeys.storageKey(placementId),
                            state.retrievedAd,
                            RetrievedAd::class.java
                        )
                        setState(
                            placementId,
                            PlacementState.ShownState(
                                state.activity,
                                state.retrievedAd, view,
                                state.isReady
                            )
                        )
                    }

                    // Receives both adapter failures and the timeout raised by
                    // TimeoutBannerListener, since both arrive through onAdLoadFailed.
                    override fun onLoadFailed(exception: AdapterAdLoadFailureException) {
                        setState(
                            placementId,
                            PlacementState.FailedState(
                                activity = state.activity,
                                exception = exception,
                                isReady = state.isReady,
                                response = state.retrievedAd.adResponse,
                            )
                        )
                    }

                    override fun onAdClicked() {
                        waveAdEventNotifier.notifyClicked(AdEvent(state.retrievedAd))
                    }

                    override fun onAdShown() {
                        waveAdEventNotifier.notifyShown(AdEvent(state.retrievedAd))
                        listeners[placementId]?.let { listener ->
                            uiExecutor { listener.onAdShown() }
                        }
                    }
                }
            ) ?: setState(
                placementId,
                PlacementState.FailedState(
                    activity = state.activity,
                    exception = AdException("Invalid adapter state on preparation"),
                    isReady = state.isReady,
                    response = state.retrievedAd.adResponse,
                )
            )
        }
    }

    /**
     * Reschedules showBanner for placements not counted as active; used after resume, unhide and
     * cache restore.
     */
    private fun refreshIfNotActive(placementId: String) {
        if (!isPlacementActive(placementId)) {
            scheduleRefresh(placementId)
        }
    }

    /**
     * Only a RequestState starts a request; the callback closes over it, so the resulting ready or
     * failed state keeps that request's activity and isReady flag.
     */
    private fun requestAd(placementId: String) {
        val requestState = states[placementId] as? PlacementState.RequestState ?: return
        adRepository.requestAd(
            placementId,
            AdType.BANNER,
            object : AdRequestCallback {
                override fun onResponse(adResponse: RequestAdResponse) {
                    // A response is used only if it is for a banner and yields a banner load
                    // configuration sized from the placement's config; either mismatch becomes a
                    // failure that carries the response.
                    if (AdType.BANNER == adResponse.toAdType()) {
                        val loadConfig = adResponse.toMediationAdLoadConfiguration(
                            size = configs[placementId]?.bannerSize
                        ) as? MediationAdLoadConfiguration.Banner
                        if (loadConfig != null) {
                            setState(
                                placementId,
                                PlacementState.ReadyState(
                                    requestState.activity,
                                    RetrievedAd(response = adResponse, createdAt = TimeUtils.Clock.now()),
                                    loadConfig,
                                    requestState.isReady
                                )
                            )
                        } else {
                            applyFailure(
                                placementId,
                                previousState = requestState,
                                AdException("Missing advanced bidding parameters for (${adResponse.getAdvancedBidding()})"),
                                adResponse = adResponse,
                            )
                        }
                    } else {
                        applyFailure(
                            placementId,
                            previousState = requestState,
                            AdException("Received placement type does not match the requested type: ${AdType.BANNER}"),
                            adResponse = adResponse,
                        )
                    }
                }

                // Repository errors are wrapped with their cause and passed on without a response.
                override fun onError(e: Exception) {
                    applyFailure(placementId, previousState = requestState, AdException("Error Loading Ad", e))
                }
            },
            configs[placementId]
        )
    }

    /**
     * Called by the refresh scheduler and restoreFromCache; with a ShownState it draws the loaded
     * view and starts the next request, otherwise it marks the placement for display once a first
     * ad loads.
     */
    private fun showBanner(placementId: String) {
        val state = states[placementId] ?: return

        if (isPlacementActive(placementId)) return

        // The next run is scheduled before anything else, so refreshing goes on even when this run
        // draws nothing, for example when the ad has expired.
        scheduleRefresh(placementId)

        if (state is PlacementState.ShownState) {
            // The copy saved in onViewLoaded (under the app's placement id) is removed once the ad
            // is displayed, so a displayed ad is not restored again later.
            sharedPref.remove(PlacementKeys.storageKey(placementId))
            // The next request runs on the CPU executor with isReady true, so it goes to the
            // network rather than the stored ad, and later failures retry instead of removing the
            // placement.
            cpuExecutor {
                setState(placementId, PlacementState.RequestState(state.activity, isReady = true))
            }

            // An expired ad is not drawn; the banner already on screen stays while the new request
            // replaces the state.
            if (state.retrievedAd.isExpired) return

            // The previously drawn ad's adapter resources are freed before the new ad takes its
            // slot.
            retrievedAds[placementId]?.let { destroyAdapterAd(it) }
            retrievedAds[placementId] = state.retrievedAd

            bannerDrawer.showBanner(
                placementId,
                state.activity,
                state.view,
                configs[placementId] ?: PrivonorBannerConfig()
            )

        } else if (!state.isReady) {
            // Only before the first display; a ready placement without a shown state just waits
            // for the next scheduled run.
            pendingRetry[placementId] = true
        }
    }

    /**
     * Removing the states entry makes any callbacks still in flight for this placement no-ops in
     * setState.
     */
    private fun removePlacement(placementId: String) {
        retrievedAds.remove(placementId)?.let { destroyAdapterAd(it) }

        states.remove(placementId)
        configs.remove(placementId)

        listeners.remove(placementId)?.let { listener ->
            uiExecutor { listener.onAdDestroyed() }
        }

        hiddenPlacements.remove(placementId)
        pausedPlacements.remove(placementId)
        cachedAds.remove(placementId)?.let { destroyAdapterAd(it) }

        bannerDrawer.destroyBanner(placementId)
    }

    /**
     * The delay comes from the shown or last drawn ad's banner_refresh_rate_seconds: a rate of 30
     * gives 30 * 1000 = 30000 ms, and with no ad or no rate it is 60 * 1000 = 60000 ms.
     */
    private fun scheduleRefresh(placementId: String) {
        val state = states[placementId]
        val retrieved = if (state is PlacementState.ShownState) state.retrievedAd else retrievedAds[placementId]
        val delay = (retrieved?.adResponse?.banner_refresh_rate_seconds ?: 60L) * 1000
        refresher.schedule(key = placementId, delayMs = delay) { showBanner(placementId) }
    }

    /**
     * Returns the persisted ad with a cached-mode load configuration, or null when nothing is
     * stored, the ad has expired, or no banner configuration can be built.
     */
    private fun loadStoredAd(placementId: String): Pair<RetrievedAd, MediationAdLoadConfiguration.Banner>? {
        val pref = PlacementKeys.storageKey(placementId)
        val retrieved = sharedPref.getObject(pref, RetrievedAd::class.java)
        var ad: Pair<RetrievedAd, MediationAdLoadConfiguration.Banner>? = null
        if (retrieved != null && !retrieved.isExpired) {
            val adResponse = retrieved.adResponse
            val loadConfig = adResponse.toMediationAdLoadConfiguration(
                size = configs[placementId]?.bannerSize,
                isCached = true
            ) as? MediationAdLoadConfiguration.Banner
            if (loadConfig != null) {
                ad = Pair(retrieved, loadConfig)
            }
            // An unexpired entry is deleted as soon as it is read, even when no configuration
            // could be built, so it is offered at most once; an expired entry stays stored.
            sharedPref.remove(pref)
        }
        return ad
    }

    /**
     * For example, a first load goes from LoadingState to RequestState, then to ReadyState from
     * storage or a network response, and ends in ShownState or FailedState once the adapter
     * answers.
     */
    protected fun setState(placementId: String, newState: PlacementState) {
        // Transitions for unregistered or removed placements are dropped, which is why loadBanner
        // puts a LoadingState into the map before its first setState.
        if (this@BannerManager.isNewPlacement(placementId)) return

        states[placementId] = newState
        if (newState is PlacementState.LoadingState) {
            setState(placementId, PlacementState.RequestState(activity = newState.activity))
        } else if (newState is PlacementState.RequestState) {

            // A ready placement always fetches a new ad; otherwise a stored unexpired ad is tried
            // first, and a request is made only when there is none.
            if (newState.isReady) {
                requestAd(placementId)
            } else {
                val stored = loadStoredAd(placementId)
                if (stored != null) {
                    setState(placementId, PlacementState.ReadyState(newState.activity, stored.first, stored.second))
                } else {
                    requestAd(placementId)
                }
            }
        } else if (newState is PlacementState.ReadyState) {
            loadAdFromState(placementId)
        } else if (newState is PlacementState.ShownState) {
            // Expired ads are freed and replaced by a new request with the same isReady flag; live
            // ones report onAdLoaded.
            if (!newState.retrievedAd.isExpired) {
                this@BannerManager.notifyListenerLoaded(placementId)
                if (pendingRetry[placementId] == true) {
                    pendingRetry[placementId] = false
                    restoreFromCache(placementId)
                }
            } else {
                destroyAdapterAd(newState.retrievedAd)
                setState(placementId, PlacementState.RequestState(newState.activity, isReady = newState.isReady))
            }
        } else if (newState is PlacementState.FailedState) {
            // The listener hears the error first; then a placement that has displayed an ad
            // requests again, while one that never has is removed.
            this@BannerManager.notifyListenerError(placementId, newState.errorTag, newState.exception, newState.response)
            if (newState.isReady) {
                setState(placementId, PlacementState.RequestState(newState.activity, isReady = true))
            } else {
                removePlacement(placementId)
            }
        }
    }

    /**
     * A non-null listener and the config replace earlier ones on every call, but a placement
     * already in the states map is not loaded again.
     */
    fun loadBanner(activity: Activity, placementId: String, config: PrivonorBannerConfig, listener: PrivonorBannerAdListener?) {
        listener?.let {
            listeners[placementId] = it
        }
        configs[placementId] = config
        if (states.containsKey(placementId)) return
        states[placementId] = PlacementState.LoadingState(activity)
        setState(placementId, PlacementState.RequestState(activity = activity))
    }

    fun loadBannerInto(
        activity: Activity,
        placementId: String,
        config: PrivonorBannerConfig,
        container: PrivonorBannerLayout,
        listener: PrivonorBannerAdListener,
    ) {
        bannerDrawer.registerContainer(placementId, container)
        loadBanner(activity, placementId, config, listener)
    }

    fun destroyPlacement(placementId: String) {
        removePlacement(placementId)
    }

    /**
     * Does nothing unless an ad is currently drawn; the ad stays alive in cachedAds while its
     * banner is hidden, and the placement counts as held meanwhile.
     */
    fun moveToCache(placementId: String) {
        val retrieved = retrievedAds.remove(placementId) ?: return
        cachedAds[placementId] = retrieved
        bannerDrawer.hideBanner(placementId)
    }

    /**
     * A cached ad goes back on screen and refreshing resumes; without one, a placement not yet
     * flagged ready goes straight to showBanner, which is the path pendingRetry relies on.
     */
    fun restoreFromCache(placementId: String) {
        val retrieved = cachedAds.remove(placementId)
        if (retrieved != null) {
            retrievedAds[placementId] = retrieved
            bannerDrawer.showLayout(placementId)
            refreshIfNotActive(placementId)
        } else if (!isStateFlagged(placementId)) {
            showBanner(placementId)
        }
    }

    /**
     * Refreshing resumes only if the placement was actually hidden; repeated calls do nothing.
     */
    fun unhide(placementId: String) {
        val wasHidden = hiddenPlacements.remove(placementId)
        if (wasHidden) refreshIfNotActive(placementId)
    }

    /**
     * Only marks the placement as held; the drawn banner is not touched here.
     */
    fun hide(placementId: String) {
        hiddenPlacements.add(placementId)
    }

    /**
     * isReady stays false until showBanner displays a first ad and issues the next request with
     * true; it decides whether a failure retries or removes the placement, and whether a stored ad
     * may be reused.
     */
    protected sealed class PlacementState(
        val activity: Activity,
        val isReady: Boolean,
    ) {
        /**
         * errorTag defaults to "Error"; response holds the ad response when one was received.
         */
        class FailedState(
            activity: Activity,
            val errorTag: String = "Error",
            val exception: Exception,
            isReady: Boolean,
            val response: RequestAdResponse? = null,
        ) : PlacementState(activity, isReady)

        class LoadingState(
            activity: Activity,
        ) : PlacementState(activity, false)

        class RequestState(
            activity: Activity,
            isReady: Boolean = false,
        ) : PlacementState(activity, isReady)

        class ShownState(
            activity: Activity,
            val retrievedAd: RetrievedAd,
            val view: View,
            isReady: Boolean,
        ) : PlacementState(activity, isReady)

        /**
         * isReady defaults to false, which is what the stored-ad path in setState gets.
         */
        class ReadyState(
            activity: Activity,
            val retrievedAd: RetrievedAd,
            val banner: MediationAdLoadConfiguration.Banner,
            isReady: Boolean = false,
        ) : PlacementState(activity, isReady)


    }

    companion object

    // Reports a timeout failure unless the adapter answers first; only the first result is forwarded.
    private abstract class TimeoutBannerListener(
        ms: Long,
    ) : MediationAdLoadListener.Banner {

        /**
         * Cleared by the first load result or by the timeout; calls after that are ignored.
         */
        private var active = true

        init {
            // The timeout starts at construction, 60 * 1000 = 60000 ms for the banner loads here,
            // and goes through onAdLoadFailed, so it is dropped if the adapter has already
            // answered.
            cpuExecutor(ms) {
                onAdLoadFailed(AdapterAdLoadFailureException.Timeout)
            }
        }

        /**
         * Mirrors active only and has no link to PlacementState.isReady.
         */
        val isReady get() = active

        fun deactivate() {
            active = false
        }

        abstract fun onViewLoaded(view: View)
        abstract fun onLoadFailed(exception: AdapterAdLoadFailureException)

        final override fun onAdLoadFailed(exception: AdapterAdLoadFailureException) {
            if (!isReady) return

            deactivate()
            onLoadFailed(exception)
        }

        final override fun onAdLoaded(view: View) {
            if (!isReady) return

            deactivate()
            onViewLoaded(view)
        }
    }
}
