/*
 * Public errors for a failed ad load, with codes 1, 2, 3, 7, 8 and 9. LoadError is open and has
 * default arguments, so the placement type and id mismatch errors reuse it with their own codes.
 * Code that catches LoadError therefore also receives both mismatch errors.
 */
package io.privonor.wave.dsp.ads

public open class PrivonorAdsAdLoadFailureException(
    codeNumber: Int,
    code: String,
    description: String,
    cause: Throwable? = null,
) : PrivonorAdsException(codeNumber, code, description, cause) {
    /**
     * Code 1 is the only failure raised before any work is scheduled, straight from the PrivonorAds
     * load methods.
     */
    public class NotInitialized public constructor() :
        PrivonorAdsAdLoadFailureException(
            1,
            "PRIVONOR_ADS_NOT_INITIALIZED",
            "Privonor Ads SDK is not initialized. Initialize Privonor Ads SDK before loading an ad.",
            null
        )

    /**
     * The cause is required here, and PrivonorAdsException.toString appends its message after the
     * description.
     */
    public class RetrievalError public constructor(cause: Throwable) :
        PrivonorAdsAdLoadFailureException(2, "SERVER_ERROR", "Internal server error.", cause)

    /**
     * Called with no arguments, this gives code 3, AD_UNABLE_TO_LOAD. Subclasses override the
     * first three arguments.
     */
    public open class LoadError public constructor(
        codeNumber: Int = 3,
        code: String = "AD_UNABLE_TO_LOAD",
        description: String = "The received ad cannot be loaded. Make another request with a new bid token.",
        cause: Throwable? = null
    ) :
        PrivonorAdsAdLoadFailureException(codeNumber, code, description, cause)

    /**
     * This mismatch is code 8 and is still a LoadError.
     */
    public class PlacementTypeMismatch public constructor() : LoadError(
        8,
        "PLACEMENT_TYPE_MISMATCH",
        "The passed ad token was loaded for a different placement type. Make sure the ad token's placement type corresponds to the load method."
    )

    /**
     * This mismatch is code 9, and it also passes no cause.
     */
    public class PlacementIdMismatch public constructor() :
        LoadError(
            9,
            "PLACEMENT_ID_MISMATCH",
            "The passed ad token was loaded for a different placement id. Make sure the ad token's placement id matches the placement id in the argument."
        )


    /**
     * This shares code 7 with the display-failure ConnectionError, but it is not a LoadError.
     */
    public class ConnectionError public constructor() :
        PrivonorAdsAdLoadFailureException(
            7,
            "NETWORK_ERROR",
            "Request cannot be processed because of network issues. Try again when network connectivity is available.",
            null,
        )
}
