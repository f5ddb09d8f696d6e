package io.privonor.wave.mediation.adapter

/**
 * This data class contains the bid information exposed by an adapter.
 */
data class BidInfo(
    /**
     * Bid token provided by the adapter.
     */
    val bidToken: String?
)
