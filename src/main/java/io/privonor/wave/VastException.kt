/*
 * Defines the VAST error types, each pairing a VastErrorCode with a message. Cases with a fixed
 * message are singleton objects, and the two that wrap an underlying failure are classes. The base
 * class is open and defaults to UNDEFINED_VAST_ERROR with "Invalid Vast".
 */
package io.privonor.wave

internal open class VastException(
    val code: VastErrorCode = VastErrorCode.UNDEFINED_VAST_ERROR,
    message: String = "Invalid Vast",
    cause: Throwable? = null,
) : AdException(message, cause) {

    /**
     * Uses the same code as the base default, so only the type and message distinguish this case.
     */
    object AdPodsNotSupportedException :
        VastException(VastErrorCode.UNDEFINED_VAST_ERROR, "Ad Pods are not supported.")

    object CompanionDisplayException :
        VastException(
            VastErrorCode.COMPANION_DISPLAY_ERROR,
            "Unable to display required Companion."
        )

    object WrapperLimitException :
        VastException(VastErrorCode.WRAPPER_LIMIT_REACHED, "Wrapper limit reached.")

    object MediaDurationException :
        VastException(VastErrorCode.EXPECTED_DIFFERENT_DURATION, "Media file duration is zero.")

    object NoInlineResponseException :
        VastException(
            VastErrorCode.NO_AD_RESPONSE_AFTER_WRAPPER,
            "No InLine response after one or more Wrappers."
        )

    /**
     * Shares SCHEMA_VALIDATION_ERROR with VastSchemaException; callers can tell them apart only by
     * type or message.
     */
    object NoInlineAdException :
        VastException(VastErrorCode.SCHEMA_VALIDATION_ERROR, "No Inline Ad Found")

    object NoLinearCreativeException :
        VastException(
            VastErrorCode.EXPECTED_DIFFERENT_LINEARITY,
            "No <Linear> creative found in InLine response."
        )

    object MediaFileNotFoundException :
        VastException(VastErrorCode.MEDIA_FILE_NOT_FOUND, "Media file could not be found.")

    object VastSchemaException :
        VastException(VastErrorCode.SCHEMA_VALIDATION_ERROR, "Vast Schema validation error")

    object UnsupportedAdTypeException :
        VastException(VastErrorCode.UNEXPECTED_AD_TYPE, "Unsupported adType.")

    /**
     * Here the cause must be non-null, unlike WrapperTimeoutException, which also accepts null.
     */
    class XmlParsingException(override val cause: Throwable) :
        VastException(
            VastErrorCode.XML_PARSING_ERROR,
            "Invalid VAST XML.",
            cause
        )

    class WrapperTimeoutException(override val cause: Throwable?) :
        VastException(
            VastErrorCode.WRAPPER_TIMEOUT,
            "Request for Wrapper VAST URI failed or timed out.",
            cause
        )

}
