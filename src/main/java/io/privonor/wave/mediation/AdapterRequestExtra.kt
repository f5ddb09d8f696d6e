package io.privonor.wave.mediation

import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.adapter.BidInfo

/**
 * What an adapter adds to an ad request: its bid token and an optional extra.
 */
data class AdapterRequestExtra(val bidToken: String?, val extra: String? = null)

/**
 * Only bidToken is used. manifest and adType do not affect the result, and extra is always null.
 */
internal fun BidInfo.toRequestExtra(manifest: AdapterManifest, adType: AdType) = AdapterRequestExtra(bidToken)
