/*
 * Holds MRAID ad controllers per ad id, as a pair with one slot per orientation, and destroys both
 * when the ad is released.
 */
package io.privonor.wave

import io.privonor.wave.dsp.OrientationAwareValue

internal class MraidPlayerProvider {

    /**
     * Player controllers by ad id, one per orientation.
     */
    private val playersByAdId = linkedMapOf<String, OrientationAwareValue<MraidAdController?>>()

    fun release(adId: String) {
        // The entry is removed before the controllers are destroyed, so releasing the same or an
        // unknown id again does nothing.
        playersByAdId.remove(adId)?.let {
            it.portrait?.destroy()
            it.landscape?.destroy()
        }
    }

    fun put(adId: String, players: OrientationAwareValue<MraidAdController?>) {
        playersByAdId[adId] = players
    }

    fun put(adId: String, player: MraidAdController) {
        // Fills only the first slot and leaves the other null.
        playersByAdId[adId] = OrientationAwareValue(player, null)
    }

    fun get(adId: String): OrientationAwareValue<MraidAdController?>? = playersByAdId[adId]
}
