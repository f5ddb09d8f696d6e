/*
 * Builds a bid token. It gathers app, device and user into a BidRequest, then wraps that with sdk,
 * session, user agent, wrapper id and version, privacy consent and a timestamp into a
 * RequestAdRequest. That request is serialized, gzipped and Base64 encoded. The token goes to the
 * listener rather than being returned, and both success and failure are reported with a timing
 * checkpoint for each stage.
 */
package io.privonor.wave

import android.util.Base64
import io.privonor.wave.api.shared.timestamp.v1.Timestamp
import io.privonor.wave.api.shared.wrapper.v1.Wrapper
import io.privonor.wave.api.ssp.service.v1.BidRequest
import io.privonor.wave.api.ssp.service.v1.Consent
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.dsp.ads.BiddingTokenListener
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.zip.GZIPOutputStream

@Suppress("LongMethod")
internal class BidTokenGenerator(
    private val metadataRepository: SdkInfoHolder,
    private val wrapperRepository: WrapperRepository,
    private val tcfInfoProvider: TcfConsentStore,
    private val privonorAdsPrivacyPreferenceProvider: PrivacyPreferenceProvider,
    private val deviceModelProvider: DeviceModelProvider,
) {
    /**
     * Any Exception along the way is caught and reported, and the listener is still called, with
     * an empty string as the token.
     */
    fun generateBidToken(listener: BiddingTokenListener) {
        var start = TimeUtils.now()
        SdkLog.debug(
            JoeLogTag.BidToken,
            "Generating a new token",
            "CreationStartTime" to start
        )
        // Each stage timestamp stays null until its stage completes, so a failure report shows how
        // far generation got.
        var payloadCreationTime: Long? = null
        var serializationTime: Long? = null
        var compressionTime: Long? = null
        try {
            val app = metadataRepository.getApp()
            val device = deviceModelProvider.getDevice()
            val user = metadataRepository.getUser()
            val bidRequest = BidRequest(
                app = app,
                device = device,
                user = user
            )

            // A fresh random UUID is made for each token, so no two tokens share a request uuid.
            val requestId = UUID.randomUUID().toString()
            val sdk = metadataRepository.getSdk()
            val session = metadataRepository.getSession()
            val ua = metadataRepository.getUa()
            val wrapper = Wrapper(
                id = wrapperRepository.getWrapperId(),
                version = wrapperRepository.getWrapperVersion()
            )
            val timestamp: Timestamp = TimestampFactory.now()
            val tcfConsentString = tcfInfoProvider.getTcfConsentString()
            // Consent combines the stored TCF string with the four privacy flags from the
            // preference provider.
            val consentTypes = Consent(
                tc_string = tcfConsentString,
                gdpr_applies = privonorAdsPrivacyPreferenceProvider.getGdprApplies(),
                has_user_consent = privonorAdsPrivacyPreferenceProvider.gdprConsent(),
                do_not_sell = privonorAdsPrivacyPreferenceProvider.ccpaConsent(),
                coppa = privonorAdsPrivacyPreferenceProvider.coppaConsent()
            )
            val adRequest = RequestAdRequest(
                bid_request = bidRequest,
                sdk = sdk,
                session = session,
                uuid = requestId,
                ua = ua,
                wrapper = wrapper,
                consent = consentTypes,
                timestamp = timestamp
            )
            // Taken before encode, so SerializationTime minus PayloadCreationTime is the cost of
            // encoding.
            payloadCreationTime = TimeUtils.now()
            val protoBytes = adRequest.encode()
            serializationTime = TimeUtils.now()
            // The token is the gzip-compressed request, Base64 encoded URL-safe without line wraps
            val bidToken = ByteArrayOutputStream().use { byteArrayOutputStream ->
                GZIPOutputStream(byteArrayOutputStream).use { gzipOutputStream ->
                    gzipOutputStream.write(protoBytes)
                }
                // Read only after the inner use block has closed the gzip stream, because closing
                // writes the gzip trailer; reading earlier would yield an incomplete stream.
                val compressedBytes = byteArrayOutputStream.toByteArray()
                compressionTime = TimeUtils.now()
                // NO_WRAP keeps the token on one line, and URL_SAFE uses - and _ in place of + and
                // /, so the token can go into URLs without escaping.
                Base64.encodeToString(compressedBytes, Base64.NO_WRAP or Base64.URL_SAFE)
            }
            // Logs all four checkpoints and the total time since start, together with the full
            // request and the token.
            SdkLog.report(
                JoeLogTag.BidToken,
                JoeLogTag.Callback,
                "Successfully generated a bid token",
                "AdRequest" to adRequest,
                ParamKey.BidTokenKey to bidToken,
                "CreationStartTime" to start,
                "PayloadCreationTime" to payloadCreationTime,
                "SerializationTime" to serializationTime,
                "CompressionTime" to compressionTime,
                ParamKey.TotalTimeKey to (TimeUtils.now() - start)
            )
            // This call is inside the try, so an exception thrown by the listener itself lands in
            // the catch, and the listener is then called again with an empty string.
            listener.onTokenReady(bidToken)
        } catch (exception: Exception) {
            SdkLog.reportError(
                JoeLogTag.BidToken,
                JoeLogTag.Callback,
                "Failed to generate bid token",
                exception,
                "CreationStartTime" to start,
                "PayloadCreationTime" to payloadCreationTime,
                "SerializationTime" to serializationTime,
                "CompressionTime" to compressionTime,
                ParamKey.TotalTimeKey to (TimeUtils.now() - start)
            )

            listener.onTokenReady("")
        }
    }

    companion object
}
