package io.privonor.wave

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tells the Wave-side listeners (tracking, billing) what happened to a mediated ad: a shown ad
 * reaches the create-view and the general listeners, a click the click listeners, a reward the
 * reward-delivered listeners. No Wave-side listener tracks closes.
 */
internal class WaveAdEventNotifier {
    /**
     * Copy-on-write sets allow adding listeners during a notify loop; the same lambda instance is
     * kept only once.
     */
    private val createViewListeners = CopyOnWriteArraySet<(AdEvent) -> Unit>()
    private val clickListeners = CopyOnWriteArraySet<(AdEvent) -> Unit>()
    private val rewardListeners = CopyOnWriteArraySet<(AdEvent) -> Unit>()
    private val listeners = CopyOnWriteArraySet<(AdEvent) -> Unit>()

    fun addCreateViewListener(listener: (AdEvent) -> Unit) = createViewListeners.add(listener)

    fun addClickListener(listener: (AdEvent) -> Unit) = clickListeners.add(listener)

    fun addRewardDeliveredListener(listener: (AdEvent) -> Unit) = rewardListeners.add(listener)

    fun subscribe(listener: (AdEvent) -> Unit) = listeners.add(listener)

    /**
     * Create-view listeners run before the general ones.
     */
    fun notifyShown(event: AdEvent) {
        createViewListeners.forEach { it(event) }
        listeners.forEach { it(event) }
    }

    fun notifyClicked(event: AdEvent) = clickListeners.forEach { it(event) }

    fun notifyRewarded(event: AdEvent) = rewardListeners.forEach { it(event) }

    fun notifyClosed(event: AdEvent) {}
}
