package io.privonor.wave.mediation.adapter

import io.privonor.wave.ad.AdType

/**
 * Sealed, so every adapter must subclass it in this package; callers can match exhaustively on the
 * subclasses.
 */
sealed class Adapter {

    abstract val type: AdType

    /**
     * Returns whether an ad is ready to be shown for the given id.
     *
     * @param id an internal identifier to be able to maintain ad objects.
     */
    abstract fun isAdAvailable(id: String): Boolean
}
