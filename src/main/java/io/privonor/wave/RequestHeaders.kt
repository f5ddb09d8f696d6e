/*
 * Assembles HTTP request header maps from values held by the SdkInfoHolder, each build starting
 * from a fresh map that addHeaders fills with the user-agent header. buildHeaders then adds the
 * SDK hash from getValidSdkHash and the publisher ID when each is present, while buildHashHeaders
 * adds only the hash taken from getSdk and never a publisher ID.
 */
package io.privonor.wave

internal class RequestHeaders(private val metadataRepository: SdkInfoHolder) {
    
    private fun MutableMap<String, String>.addHeaders() {
        addPlatformHeaders()
        put("x-privonor-ua", metadataRepository.getUserAgent())
    }

    private fun MutableMap<String, String>.addPlatformHeaders() {

    }

    // 额外添加 sdkHash 头和 publisherId 头
    fun buildHeaders(): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        headers.addHeaders()
        // A failure while reading the hash is logged and the map is still returned without the
        // hash header; the publisher ID lookup below sits outside this guard, so an exception
        // there propagates to the caller.
        try {
            val sdkHash = metadataRepository.getValidSdkHash()
            if (sdkHash != null) {
                headers["x-privonor-sdk-hash"] = sdkHash
            }
        } catch (e: Exception) {
            Logger.logError(LogCategory.Unknown, "Unknown error happened", e)
        }
        val publisherId = metadataRepository.getPrivonorAppId()
        if (publisherId != null) {
            headers["x-privonor-publisher-id"] = publisherId
        }
        return headers
    }

    fun buildHashHeaders(): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        headers.addHeaders()
        try {
            val sdkHash = metadataRepository.getSdk().hash
            if (sdkHash != null) {
                headers["x-privonor-sdk-hash"] = sdkHash
            }
        } catch (e: Exception) {
            Logger.logError(LogCategory.Unknown, "Unknown error happened", e)
        }
        return headers
    }

    companion object {}
}
