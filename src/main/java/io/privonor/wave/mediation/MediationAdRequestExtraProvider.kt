/*
 * Gathers per-network request extras for one ad type by asking the state holder for the bid info
 * of every manifest entry, then calls back once all have answered. provide builds one listener per
 * entry, and all of them share one result map and one counter. Each success stores a converted
 * extra, each failure stores nothing, and both add one to the counter. When the counter reaches
 * the entry count, the shared map is passed to onComplete.
 */
package io.privonor.wave.mediation

import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.adapter.AdapterBidInfoFailureException
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.BidInfo
import kotlin.jvm.internal.Ref

internal class MediationAdRequestExtraProvider(
    private val adapterStateHolder: AdapterStateHolder
) {
    companion object{
        /**
         * Timeout given to each listener; a network that has not answered by then counts as failed
         * through the listener's timeout path.
         */
        private const val ADAPTER_BID_INFO_REQUEST_TIMEOUT = 1000L
        private inline fun checkForCompletion(
            size: Ref.IntRef,
            response: Map<AdapterManifest, AdapterRequestExtra>,
            onComplete: (Map<AdapterManifest, AdapterRequestExtra>) -> Unit,
        ) {
            // With six entries, the sixth report fires onComplete, whether it is a success,
            // failure or timeout. For example, four successes and two failures give a map of four.
            // This relies on each listener reporting once.
            size.element += 1
            if (size.element == AdapterManifest.entries.size) {
                onComplete(response)
            }

        }
    }

    fun provide(adType: AdType, onComplete: (Map<AdapterManifest, AdapterRequestExtra>) -> Unit) {
        val totalAdapterCheckCount = Ref.IntRef()
        val response = mutableMapOf<AdapterManifest, AdapterRequestExtra>()
        AdapterManifest.entries.forEach {
            val adapterBidInfoReceiver =
                ProvideBidInfoListener(
                    this,
                    it,
                    adType,
                    response,
                    totalAdapterCheckCount,
                    onComplete
                )
            adapterStateHolder.getAdapterBidInfo(it, adType, adapterBidInfoReceiver)
        }

    }

    private class ProvideBidInfoListener(
        private val requestExtraProvider: MediationAdRequestExtraProvider,
        private val adapterManifest: AdapterManifest,
        private val adType: AdType,
        private val requestExtra: MutableMap<AdapterManifest, AdapterRequestExtra>,
        private val size: Ref.IntRef,
        private val onComplete: (Map<AdapterManifest, AdapterRequestExtra>) -> Unit
    ) : StateFullAdapterBidInfoListener(ADAPTER_BID_INFO_REQUEST_TIMEOUT) {

        override fun success(bidInfo: BidInfo) {
            requestExtra[adapterManifest] = bidInfo.toRequestExtra(adapterManifest, adType)
            checkForCompletion(size, requestExtra, onComplete)
        }

        override fun failure(exception: AdapterBidInfoFailureException) {
            checkForCompletion(size, requestExtra, onComplete)
        }
    }

}
