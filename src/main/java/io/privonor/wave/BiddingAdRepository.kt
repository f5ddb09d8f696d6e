package io.privonor.wave

import io.privonor.wave.api.ssp.service.v1.GetAdmRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse

/** Fetches the ad that a bid token's auction won. */
internal class BiddingAdRepository(
    private val sspServiceClient: SspServiceClient,
    private val headers: RequestHeaders,
) {
    fun fetchAd(adToken: String, onSuccess: (RequestAdResponse) -> Unit, onFailure: (Exception) -> Unit) {
        // The bid token is sent as the auction id. This call retries and uses the hash headers,
        // not the plain ones.
        RetryableGrpcCall.create(
            GetAdmRequest(auction_id = adToken),
            RequestFactory.create(sspServiceClient.getAdm, headers.buildHashHeaders()),
        ).withRetry().enqueue({ onSuccess(it as RequestAdResponse) }, onFailure)
    }
}
