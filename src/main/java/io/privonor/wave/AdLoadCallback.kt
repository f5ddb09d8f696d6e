package io.privonor.wave

import io.privonor.wave.api.ssp.service.v1.RequestAdResponse

/** The outcome of a FullscreenAdLoader load. */
internal interface AdLoadCallback {
    fun onAdLoaded()
    fun onAdLoadFailed(exception: AdLoadError)
}

internal open class AdLoadError(message: String?, cause: Throwable? = null) : Exception(message, cause)

/**
 * Adapts a listener to a function, for code that takes (AdLoadError) -> Unit.
 */
internal class AdLoadErrorCallback(private val listener: AdLoadCallback) : (AdLoadError) -> Unit {
    override fun invoke(error: AdLoadError) = listener.onAdLoadFailed(error)
}

/** A VAST document that cannot be parsed fails the load with the parser's error as the cause. */
internal class VastErrorCallback(
    @Suppress("UNUSED_PARAMETER") response: RequestAdResponse,
    private val onError: (AdLoadError) -> Unit,
) : (VastException) -> Unit {
    /**
     * The VAST error's message becomes the load error's message, and the VAST error is kept as its
     * cause.
     */
    override fun invoke(exception: VastException) = onError(AdLoadError(exception.message, exception))
}
