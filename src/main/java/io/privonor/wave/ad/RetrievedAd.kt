package io.privonor.wave.ad

import com.squareup.moshi.JsonClass
import io.privonor.wave.Clock
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse

/**
 * An ad response with the time it arrived. adId is the bid id, as resolveAdId() gives it. The ad
 * expires once the bid's exp seconds have passed; a bid without exp does not expire.
 */
@JsonClass(generateAdapter = true)
data class RetrievedAd(val response: RequestAdResponse, val createdAt: Long) {
    val adResponse: RequestAdResponse get() = response
    val adId: String get() = response.bid_response.bid_id
    /**
     * exp is in seconds; createdAt and Clock.now() are in milliseconds. With exp 3600, the ad
     * expires 3,600,000 ms after createdAt, but not at exactly that moment.
     */
    val isExpired: Boolean get() = response.bid_response.exp?.let { Clock.now() - createdAt > it * 1000L } ?: false
}
