/*
 * Public errors for an ad that fails to show. Each subclass fixes its own code number, string code
 * and description, using numbers 4 to 7. The fullscreen handler creates them when it maps internal
 * show errors.
 */
package io.privonor.wave.dsp.ads

public open class PrivonorAdsAdDisplayFailureException(
    codeNumber: Int,
    code: String,
    description: String,
    cause: Throwable? = null,
) : PrivonorAdsException(codeNumber, code, description, cause) {

    public class AdExpired public constructor() :
        PrivonorAdsAdDisplayFailureException(
            4,
            "AD_EXPIRED",
            "The ad in the cache has expired and can no longer be shown. Make another request with a new bid token.",
            null
        )

    /**
     * ShowError is the only subclass here that accepts a cause, and the handler's mapping creates
     * it without one.
     */
    public class ShowError public constructor(cause: Throwable? = null) :
        PrivonorAdsAdDisplayFailureException(
            5,
            "AD_UNABLE_TO_SHOW",
            "The loaded ad cannot be shown. Make another request with a new bid token.",
            cause
        )

    public class NotAvailable public constructor() :
        PrivonorAdsAdDisplayFailureException(
            6,
            "AD_NOT_LOADED",
            "The ad should be loaded before it can be shown. Try again after loading.",
            null
        )


    /**
     * Code 7 and NETWORK_ERROR are also used by the load-failure ConnectionError, so the same
     * number can mean either a load or a show failure.
     */
    public class ConnectionError public constructor() :
        PrivonorAdsAdDisplayFailureException(
            7,
            "NETWORK_ERROR",
            "Request cannot be processed because of network issues. Try again when network connectivity is available.",
            null,
        )
}
