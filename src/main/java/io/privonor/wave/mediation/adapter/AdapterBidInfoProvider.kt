package io.privonor.wave.mediation.adapter

import io.privonor.wave.ad.AdType

/**
 * A fun interface, so a lambda can serve as the provider.
 */
fun interface AdapterBidInfoProvider {
    fun provide(type: AdType, listener: AdapterBidInfoListener)
}

interface AdapterBidInfoListener {
    fun onAvailable(bidInfo: BidInfo)
    fun onFailure(exception: AdapterBidInfoFailureException)
}
