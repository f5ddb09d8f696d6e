package io.privonor.wave

import io.privonor.wave.api.ssp.service.v1.RequestAdResponse

/** The outcome of an AdRepository ad request. */
internal interface AdRequestCallback {
    /**
     * Receives the backend's parsed response; failures arrive at onError as any Exception.
     */
    fun onResponse(response: RequestAdResponse)
    fun onError(exception: Exception)
}
