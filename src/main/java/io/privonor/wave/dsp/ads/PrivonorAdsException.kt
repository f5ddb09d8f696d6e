package io.privonor.wave.dsp.ads

/**
 * Base Exception from all PrivonorAds errors.
 *
 * [PrivonorAdsException] represents every error relevant to the developer triggered by the
 * [PrivonorAds] API.
 *
 * @property codeNumber a unique number denoting the exception code
 * @property code a unique string code describing the exception
 * @property description a readable description of the exception
 */
public open class PrivonorAdsException(
    public val codeNumber: Int,
    public val code: String,
    public val description: String,
    cause: Throwable? = null
) : Exception(description, cause) {

    /**
     * Simple name taken from the runtime class, so subclasses like AdExpired print their own name.
     * A dot at index 0 or none leaves the name whole.
     */
    private fun getClassName(): String {
        var className: String = javaClass.name
        val lastDotIndex: Int = className.lastIndexOf(".")
        if (lastDotIndex > 0) {
            className = className.substring(lastDotIndex + 1)
        }
        return className
    }

    override fun toString(): String {
        // Example: "AdExpired { The ad in the cache has expired... code: AD_EXPIRED(4) }". When a
        // cause exists its message is inserted after the description.
        return "${getClassName()} { $description${cause?.let { " ${it.message}." } ?: ""} code: $code($codeNumber) }"
    }
}
