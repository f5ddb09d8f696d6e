/*
 * Base for bid-info listeners that must answer exactly once. Construction starts the timeout, and
 * onAvailable and onFailure each clear the active flag before forwarding to success or failure.
 */
package io.privonor.wave.mediation

import io.privonor.wave.mediation.adapter.AdapterBidInfoFailureException
import io.privonor.wave.mediation.adapter.AdapterBidInfoListener
import io.privonor.wave.mediation.adapter.BidInfo
import io.privonor.wave.threading.cpuExecutor

/**
 * Reports a timeout failure unless a result arrives first; only the first result is forwarded.
 */
internal abstract class StateFullAdapterBidInfoListener(timeout: Long) :
    AdapterBidInfoListener {
    private var active = true

    init {
        // Set up at construction, so the timeout counts from when the listener is built, before
        // the adapter is asked for bid info.
        cpuExecutor(timeout) {
            onFailure(AdapterBidInfoFailureException.Timeout)
        }
    }

    fun deActive() {
        active = false
    }

    abstract fun failure(exception: AdapterBidInfoFailureException)

    val isActive get() = active

    final override fun onAvailable(bidInfo: BidInfo) {
        if (!isActive) return
        deActive()
        success(bidInfo)
    }

    abstract fun success(bidInfo: BidInfo)

    final override fun onFailure(exception: AdapterBidInfoFailureException) {
        if (!isActive) return
        deActive()
        failure(exception)
    }
}
