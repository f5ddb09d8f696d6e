/*
 * Drives each ad placement through a load lifecycle (idle, requesting, retrieved, preparing, ready
 * or failed) and shows a ready ad through its mediation adapter. loadAd registers a listener and
 * calls advancePlacementState, which reads the placement's current state and takes the next step:
 * restoring a cached ad from shared preferences or requesting one from the repository, then having
 * a preloading adapter load it. Each asynchronous callback writes the new state and calls
 * advancePlacementState again. That method decides what happens next and when the waiting
 * listeners hear of completion or failure. showAd consumes a ready ad, resetting the placement to
 * idle and clearing its cache entry before the adapter shows it.
 */
package io.privonor.wave

import android.app.Activity
import io.privonor.wave.ad.AdType
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.InterstitialAdapter
import io.privonor.wave.mediation.adapter.PreloadingAdAdapter
import io.privonor.wave.mediation.adapter.VideoRewardedAdapter
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorAdShowListener
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor
import java.util.concurrent.ConcurrentHashMap

/**
 * The state map and listener map are shared by caller threads and adapter or repository callbacks,
 * so each transition overwrites the whole state value for a placement rather than mutating it in
 * place.
 */
internal abstract class AdPlacementController(
    private val adRepository: AdRepository,
    private val adapterStateHolder: AdapterStateHolder,
    private val waveAdEventNotifier: WaveAdEventNotifier,
    private val sharedPref: SharedPrefRepository,
    private val connectionInfoProvider: NetworkTypeDetector,
) {
    
    /**
     * Transitions run in this order: Idle to Requesting to Retrieved to Preparing to Ready. A
     * restored cache entry skips Requesting, and any step can land in Failed. Requesting and
     * Preparing mark asynchronous work in flight.
     */
    protected sealed class PlacementState {

        data object IdleState : PlacementState() {

            override fun toString(): String {
                return "Idle"
            }
        }

        data object RequestingState : PlacementState() {

            override fun toString(): String {
                return "Requesting"
            }
        }

        /**
         * Holds the ad together with the mediation configuration built from its response, ready to
         * be passed to the adapter in prepareAd.
         */
        data class RetrievedState(
            val response: RetrievedAd,
            val mediationLoadConfiguration: MediationAdLoadConfiguration
        ) : PlacementState() {

            override fun toString(): String {
                return "Retrieved(response=$response, mediationLoadConfiguration=$mediationLoadConfiguration)"
            }
        }

        /**
         * This state lasts only until the next advancePlacementState call, which removes it and
         * hands the exception to the waiting listeners.
         */
        data class FailedState(
            val exception: Exception
        ) : PlacementState() {

            override fun toString(): String {
                return "Failed(exception=$exception)"
            }
        }

        data object PreparingState : PlacementState() {

            override fun toString(): String {
                return "Preparing"
            }
        }

        /**
         * Only this state can be shown, and isAdReady additionally requires that its ad has not
         * expired.
         */
        data class ReadyState(
            val response: RetrievedAd
        ) : PlacementState() {

            override fun toString(): String {
                return "Ready(response=$response)"
            }
        }
    }

    /**
     * A missing key behaves like IdleState, because advancePlacementState inserts Idle through
     * getOrPut and the Failed and expired paths remove the key.
     */
    protected val placementStates = ConcurrentHashMap<String, PlacementState>()

    /**
     * Reads the state without advancing it, so an expired ready ad still sits in the map until the
     * next loadAd replaces it.
     */
    fun isAdReady(placementId: String): Boolean {
        val currentState = placementStates[placementId]
        if (currentState is PlacementState.ReadyState &&
            !currentState.response.isExpired
        ) {
            return true
        }
        return false
    }

    fun showAd(
        activity: Activity,
        placementId: String,
        adType: AdType,
        listener: PrivonorAdShowListener?
    ) {
        // Connectivity is checked before the state is touched, so an offline attempt leaves a
        // ready ad in place for a later showAd.
        if (!connectionInfoProvider.isOnline(activity)) {
            uiExecutor { listener?.onError(AdException("No Internet Connection")) }
            return
        }

        val currentState = placementStates[placementId]
        if (currentState is PlacementState.ReadyState) {
            val retrievedAd = currentState.response
            // The stored response type wins over the requested one. For example, asking for
            // VIDEO_REWARDED on a placement that loaded an INTERSTITIAL fails here, and the ready
            // ad stays available.
            if (adType != retrievedAd.response.type) {
                uiExecutor {
                    listener?.onError(
                        AdException("Invalid ad type requested for the placement. Expected: ${retrievedAd.response.type}")
                    )
                }
                return
            }
            showReadyAd(activity, retrievedAd, listener)
        } else {
            uiExecutor { listener?.onError(AdException("Ad is not available")) }
        }
    }

    private fun showReadyAd(activity: Activity, retrievedAd: RetrievedAd, listener: PrivonorAdShowListener?) {
        // The cache entry and the state are cleared before the expiry check and before showing, so
        // a shown or expired ad is consumed either way and the next loadAd starts from Idle.
        sharedPref.remove(PlacementKeys.cacheKey(retrievedAd.response.placement.id))
        placementStates[retrievedAd.response.placement.id] = PlacementState.IdleState
        if (retrievedAd.isExpired) {
            listener?.onAdExpired()
            listener?.onError(AdException("Ad has expired"))
            return
        }
        val adapter = findPreloadingAdapter(retrievedAd)
        if (adapter == null) {
            uiExecutor {
                listener?.onError(AdException("Invalid adapter state on show"))
            }
            return
        }
        // The casts yield null when the adapter or listener is of a different type. A null adapter
        // makes the show helpers do nothing, and a plain show listener turns into a null reward
        // listener.
        when (retrievedAd.response.type) {
            AdType.INTERSTITIAL -> {
                showInterstitial(
                    activity = activity,
                    retrievedAd = retrievedAd,
                    adapter = adapter as? InterstitialAdapter,
                    listener = listener
                )
            }

            AdType.VIDEO_REWARDED -> {
                showRewarded(
                    activity = activity,
                    retrievedAd = retrievedAd,
                    adapter = adapter as? VideoRewardedAdapter,
                    listener = listener as? PrivonorRewardedAdShowListener
                )
            }

            // no-op
            else -> {}
        }
    }

    /**
     * Shows through the rewarded adapter, with a state listener that reports show events through
     * waveAdEventNotifier and forwards rewards to the caller's listener.
     */
    private fun showRewarded(
        activity: Activity,
        retrievedAd: RetrievedAd,
        adapter: VideoRewardedAdapter?,
        listener: PrivonorRewardedAdShowListener?
    ) {
        adapter?.showAd(
            id = retrievedAd.adId,
            activity = activity,
            listener = object : AdShowStateListener.RewardedAdShowStateListener(
                retrievedAd = retrievedAd,
                stateNotifier = waveAdEventNotifier,
                rewardListener = listener
            ) {
                // Dismissal is the point where the adapter may free the preloaded ad for this
                // adId.
                override fun onAdDismissed() {
                    releaseAd(retrievedAd)
                }
            }
        )
    }

    private fun showInterstitial(
        activity: Activity,
        retrievedAd: RetrievedAd,
        adapter: InterstitialAdapter?,
        listener: PrivonorAdShowListener?
    ) {
        adapter?.showAd(
            id = retrievedAd.adId,
            activity = activity,
            listener = object : AdShowStateListener.InterstitialAdShowStateListener(
                retrievedAd = retrievedAd,
                stateNotifier = waveAdEventNotifier,
                listener = listener
            ) {
                override fun onAdDismissed() {
                    releaseAd(retrievedAd)
                }
            }
        )
    }

    /**
     * Returns null when the response produces no adapter manifest or when the registered adapter
     * is not a PreloadingAdAdapter. Show, release and prepare all treat that as a missing adapter.
     */
    private fun findPreloadingAdapter(retrievedAd: RetrievedAd): PreloadingAdAdapter? {
        val adapterManifest = retrievedAd.response.toAdapterManifest() ?: return null

        return adapterStateHolder
            .getAdapter(adapterManifest, retrievedAd.response.type) as? PreloadingAdAdapter
    }

    private fun releaseAd(retrievedAd: RetrievedAd) {
        findPreloadingAdapter(retrievedAd)?.release(retrievedAd.adId)
    }

    /**
     * This is the central dispatcher. Every callback writes a state and calls back in here, and
     * the recursive calls continue until a state is reached that either waits for an async
     * callback or notifies listeners.
     */
    protected fun advancePlacementState(placementId: String, adType: AdType) {
        when (val state: PlacementState = placementStates
            .getOrPut(placementId) { PlacementState.IdleState }) {
            is PlacementState.IdleState -> {
                val readyAd: Pair<RetrievedAd, MediationAdLoadConfiguration>? =
                    retrieveReadyAd(placementId = placementId)
                if (readyAd != null) {
                    placementStates[placementId] =
                        PlacementState.RetrievedState(
                            response = readyAd.first,
                            mediationLoadConfiguration = readyAd.second,
                        )
                    advancePlacementState(
                        placementId = placementId,
                        adType = adType,
                    )
                } else {
                    requestAd(placementId = placementId, adType = adType)
                }
            }

            is PlacementState.RequestingState -> {
                // no-op
            }

            is PlacementState.RetrievedState -> {
                prepareAd(placementId = placementId)
            }

            is PlacementState.PreparingState -> {
                // no-op
            }

            is PlacementState.ReadyState -> {
                // An expired ready ad is dropped and its adapter resources are released. The
                // recursive call then finds no state and starts over from Idle, restoring from
                // cache or requesting a fresh ad.
                when (state.response.isExpired) {
                    true -> {
                        placementStates.remove(placementId)
                        releaseAd(state.response)
                        advancePlacementState(
                            placementId = placementId,
                            adType = adType,
                        )
                    }

                    false -> notifyAdComplete(placementId = placementId)
                }
            }

            is PlacementState.FailedState -> {
                // Removing the state first means the listener notified below can call loadAd again
                // and start from Idle.
                placementStates.remove(placementId)
                notifyAdFailed(placementId = placementId, exception = state.exception)
            }
        }
    }

    /**
     * The cache entry is removed only when it exists and is unexpired, even if no mediation
     * configuration can be built from it. An expired entry is left in place but is rejected on
     * every read.
     */
    private fun retrieveReadyAd(placementId: String): Pair<RetrievedAd, MediationAdLoadConfiguration>? {
        val cacheKey = PlacementKeys.cacheKey(placementId)
        val readyAd = sharedPref.getObject(cacheKey, RetrievedAd::class.java) ?: return null
        if (readyAd.isExpired) return null

        // isCached = true is passed only on this restore path; the fresh response in
        // requestAd uses the default.
        val mediationConfig = readyAd.response.toMediationAdLoadConfiguration(isCached = true)
        val ad = mediationConfig?.let { readyAd to it }
        sharedPref.remove(cacheKey)
        return ad
    }

    private fun notifyAdFailed(placementId: String, exception: Exception) {
        // The listeners are taken out of the map under the lock and called outside it on the UI
        // executor, so each registered listener receives exactly one outcome per load cycle.
        val listeners = synchronized(adListeners) { adListeners.remove(placementId) }
        listeners?.forEach { listener ->
            uiExecutor {
                listener.onError(exception)
            }
        }
    }

    private fun notifyAdComplete(placementId: String) {
        val listeners = synchronized(adListeners) { adListeners.remove(placementId) }
        listeners?.forEach { listener ->
            uiExecutor {
                listener.onComplete(placementId)
            }
        }
    }

    /**
     * A plain map guarded by its own lock, unlike placementStates; listeners are added and
     * removed from both caller threads and adapter callbacks.
     */
    private val adListeners =
        mutableMapOf<String, MutableSet<PrivonorAdListener>>()

    /**
     * The listener is registered before the state advances, so a transition that completes
     * synchronously, such as a restored ad that is already ready, still finds and notifies it.
     */
    fun loadAd(
        placementId: String,
        adType: AdType,
        listener: PrivonorAdListener?
    ) {
        listener?.let { synchronized(adListeners) { adListeners.addToSet(placementId, it) } }
        advancePlacementState(
            placementId = placementId,
            adType = adType,
        )
    }

    private fun requestAd(placementId: String, adType: AdType) {
        // If another call has already moved the placement off Idle, this returns without sending a
        // second request.
        if (placementStates[placementId] != PlacementState.IdleState) {
            return
        }
        placementStates[placementId] = PlacementState.RequestingState

        adRepository.requestAd(
            placementId,
            adType,
            object : AdRequestCallback {
                override fun onResponse(response: RequestAdResponse) {
                    // A response whose type differs from the requested one is treated as a failure
                    // rather than stored.
                    if (adType != response.type) {
                        storeRequestFailure(
                            placementId = placementId,
                            adType = adType,
                            exception = AdException("Received placement type does not match the requested type: $adType"),
                            response = response,
                        )
                        return
                    }
                    val mediationConfig = response.toMediationAdLoadConfiguration()
                    if (mediationConfig == null) {
                        storeRequestFailure(
                            placementId = placementId,
                            adType = adType,
                            exception = AdException("Missing advanced bidding parameters for (${response.getAdvancedBidding()})"),
                            response = response,
                        )
                    } else {
                        // The retrieval time is recorded with the response, and the recursive call
                        // moves straight on to preparation.
                        placementStates[placementId] =
                            PlacementState.RetrievedState(
                                response = RetrievedAd(response, TimeUtils.Clock.now()),
                                mediationLoadConfiguration = mediationConfig,
                            )
                        advancePlacementState(placementId, adType)
                    }
                }

                override fun onError(exception: Exception) {
                    storeRequestFailure(
                        placementId = placementId,
                        adType = adType,
                        exception = AdException("Error Loading Ad", exception),
                        response = null,
                    )
                }
            }
        )
    }

    /**
     * Writes FailedState and advances, which clears the state and delivers the exception to every
     * listener waiting on this placement.
     */
    private fun storeRequestFailure(
        placementId: String,
        adType: AdType,
        exception: Exception,
        response: RequestAdResponse?
    ) {
        placementStates[placementId] = PlacementState.FailedState(
            exception = exception
        )
        advancePlacementState(
            placementId = placementId,
            adType = adType,
        )
    }

    /**
     * Does nothing unless the placement is in RetrievedState. PreparingState is written before the
     * adapter lookup, so advances that arrive meanwhile take the no-op branch.
     */
    private fun prepareAd(placementId: String) {
        val retrievedAd = placementStates[placementId]
        if (retrievedAd is PlacementState.RetrievedState) {
            val ad = retrievedAd.response
            val mediationConfig = retrievedAd.mediationLoadConfiguration
            placementStates[placementId] = PlacementState.PreparingState

            val adapter = findPreloadingAdapter(ad)
            if (adapter == null) {
                placementStates[placementId] = PlacementState.FailedState(
                    exception = AdException("Invalid adapter state on preparation")
                )
                advancePlacementState(placementId = placementId, adType = ad.response.type)
                return
            }

            adapter.loadAd(
                id = ad.adId,
                config = mediationConfig,
                listener = object : TimedAdLoadListener(timeoutMs = 60 * 1000L) {
                    override fun onLoaded() {
                        // The loaded ad is persisted under the placement's cache key, so a later
                        // Idle pass can restore it through retrieveReadyAd without a new request.
                        sharedPref.putObject(
                            PlacementKeys.cacheKey(placementId = placementId),
                            ad,
                            RetrievedAd::class.java
                        )
                        placementStates[placementId] = PlacementState.ReadyState(ad)
                        advancePlacementState(
                            placementId = placementId,
                            adType = ad.response.type
                        )
                    }

                    override fun onLoadFailed(exception: AdapterAdLoadFailureException) {
                        placementStates[placementId] = PlacementState.FailedState(exception)
                        advancePlacementState(
                            placementId = placementId,
                            adType = ad.response.type
                        )
                    }
                })
        }
    }

    /**
     * Makes sure that only the first of load success, load failure or timeout reaches the
     * subclass. For example, if the adapter loads at 5 s, onLoaded runs and clears the pending
     * flag, and the timeout firing at 60 s then returns early.
     */
    private abstract class TimedAdLoadListener(timeoutMs: Long) : MediationAdLoadListener.Preloading {

        private var pending: Boolean

        fun isPending(): Boolean {
            return pending
        }

        init {
            pending = true
            // The timer is scheduled as soon as the listener is constructed, before the adapter's
            // loadAd is even called.
            cpuExecutor(delayMillis = timeoutMs) {
                onAdLoadFailed(exception = AdapterAdLoadFailureException.Timeout)
            }
        }

        /**
         * Only clears the flag. The scheduled timeout task still runs later but is ignored by the
         * isPending check.
         */
        fun cancel() {
            pending = false
        }

        final override fun onAdLoaded() {
            if (!isPending()) return
            cancel()
            onLoaded()
        }

        final override fun onAdLoadFailed(exception: AdapterAdLoadFailureException) {
            if (!isPending()) return
            cancel()
            onLoadFailed(exception = exception)
        }

        abstract fun onLoaded()

        abstract fun onLoadFailed(exception: AdapterAdLoadFailureException)
    }
}
