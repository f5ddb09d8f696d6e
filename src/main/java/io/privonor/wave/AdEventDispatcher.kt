package io.privonor.wave

import io.privonor.wave.AdLifecycleEvent.AdEventType
import io.privonor.wave.JoeLog.JoeLogTag
import io.privonor.wave.ParamKey.AdIdKey
import io.privonor.wave.ParamKey.AdTokenKey
import io.privonor.wave.ParamKey.EventKey
import io.privonor.wave.ParamKey.EventStateKey

internal class AdEventDispatcher {

    /**
     * Listeners are kept in sets, so adding the same lambda instance twice registers it once;
     * wrapped lambdas from the typed add methods are new instances each call and are never
     * deduplicated.
     */
    private val globalListeners = mutableSetOf<(AdLifecycleEvent) -> Unit>()
    private val showFailureListeners = mutableSetOf<(ShowFailureEvent) -> Unit>()
    private val showStartListeners = mutableSetOf<(AdRequestEvent) -> Unit>()

    private val idListeners = mutableMapOf<String, MutableSet<(AdShowEvent) -> Unit>>()
    private val eventListenersById = mutableMapOf<String, MutableSet<(AdLifecycleEvent) -> Unit>>()
    private val showFailureListenersById = mutableMapOf<String, MutableSet<(ShowFailureEvent) -> Unit>>()

    /**
     * Only the show and per-id event sets are emptied; per-id show-failure listeners survive a
     * DESTROY.
     */
    private fun clearListeners(id: String) {
        idListeners[id]?.clear()
        eventListenersById[id]?.clear()
    }

    fun addGlobalListener(action: (AdLifecycleEvent) -> Unit) {
        globalListeners += action
    }

    /**
     * The filter is a wrapping lambda added to the global set, so it runs for every event of every
     * ad and cannot be removed on its own.
     */
    fun addEventListener(name: AdLifecycleEvent.AdEventType, action: (AdLifecycleEvent) -> Unit) {
        addGlobalListener { event ->
            if (event.type == name) {
                action(event)
            }
        }
    }

    /**
     * Dispatches [AdLifecycleEvent] to the appropriate listeners.
     * Clears listeners if the event type is [AdLifecycleEvent.AdEventType.DESTROY].
     */
    fun dispatchEvent(event: AdLifecycleEvent) {
        JoeLog.eventBus.log(
            JoeLogTag.AdState,
            "Triggering ad event",
            EventKey to event.type.name,
            *event.ad.trackingPairs,
            EventStateKey to event.state.toString(),
        )
        // Per-id listeners run before global ones, and both run before any DESTROY cleanup, so
        // listeners still see the DESTROY event itself.
        eventListenersById[event.ad.id]?.forEach { it(event) }
        globalListeners.forEach { it(event) }
        // After DESTROY the id's sets are emptied but their keys stay in the maps, so later add
        // calls for the same id reuse the existing set.
        if (event.type == AdLifecycleEvent.AdEventType.DESTROY) {
            clearListeners(event.ad.id)
        }
    }

    fun dispatchToId(id: String, event: AdShowEvent) {
        idListeners[id]?.forEach { it(event) }
    }

    fun addShowListener(id: String, action: (AdShowEvent) -> Unit) {
        idListeners.getOrPut(id, ::mutableSetOf).apply { add(action) }
    }

    fun addIdListener(id: String, action: (AdLifecycleEvent) -> Unit) {
        eventListenersById.getOrPut(id, ::mutableSetOf).apply { add(action) }
    }

    /**
     * Drops only show listeners for the id; per-id event and show-failure listeners stay
     * registered.
     */
    fun removeListeners(id: String) {
        idListeners.remove(id)
    }

    fun addIdEventListener(id: String, name: AdLifecycleEvent.AdEventType, action: (AdLifecycleEvent) -> Unit) {
        addIdListener(id) { event ->
            if (event.type == name) {
                action(event)
            }
        }
    }

    fun dispatchShowFailure(id: String, event: ShowFailureEvent) {
        JoeLog.eventBus.log(
            JoeLogTag.AdState,
            "Triggering ad show failure",
            AdIdKey to id,
            *(event.ad?.trackingPairs ?: emptyArray()),
            EventStateKey to event.state.toString(),
        )
        // A null ad is allowed here; logging falls back to no tracking pairs, and listeners still
        // receive the event.
        showFailureListenersById[id]?.forEach { it(event) }
        showFailureListeners.forEach { it(event) }
    }

    fun addShowFailureListener(id: String, action: (ShowFailureEvent) -> Unit) {
        showFailureListenersById.getOrPut(id, ::mutableSetOf).apply { add(action) }
    }

    fun addShowStartListener(action: (AdRequestEvent) -> Unit) {
        showStartListeners += action
    }

    fun dispatchShowStart(id: String, event: AdRequestEvent) {
        JoeLog.eventBus.log(
            JoeLogTag.AdState,
            "Triggering ad show start",
            AdIdKey to id,
            AdTokenKey to event.adToken,
        )
        // The id is used only for logging; every show-start listener receives every show start.
        showStartListeners.forEach { it(event) }
    }

    fun addClickListener(id: String, action: (AdLifecycleEvent) -> Unit) = addIdEventListener(id, AdEventType.CLICK, action)

    fun addGlobalClickListener(action: (AdLifecycleEvent) -> Unit) = addEventListener(AdEventType.CLICK, action)

    fun addImpressionListener(id: String, action: (AdLifecycleEvent) -> Unit) = addIdEventListener(id, AdEventType.IMPRESSION, action)

    fun addGlobalImpressionListener(action: (AdLifecycleEvent) -> Unit) = addEventListener(AdEventType.IMPRESSION, action)

    fun addUserRewardedListener(id: String, action: (AdLifecycleEvent) -> Unit) = addIdEventListener(id, AdEventType.USER_REWARDED, action)

    /**
     * Adds to the show-failure listeners, so the action runs on each dispatchShowFailure call.
     */
    fun addGlobalShowFailureListener(action: (ShowFailureEvent) -> Unit) {
        showFailureListeners += action
    }
}
