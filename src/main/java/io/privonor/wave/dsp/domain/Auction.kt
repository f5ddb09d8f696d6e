package io.privonor.wave.dsp.domain

/** The auction an ad was won in; its id is the VAST transaction id. */
internal data class Auction(val id: String) {
    /**
     * The same value as id, under the name the VAST side uses.
     */
    val transactionId: String get() = id
}

internal data class Campaign(val id: String, val creativeId: String)

/**
 * Both fields may be null.
 */
internal data class Experiment(val name: String?, val group: String?)
