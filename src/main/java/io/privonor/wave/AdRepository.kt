/*
 * Builds an ad request for a placement, sends it to the SSP service and hands the final response
 * or error to a callback. The mediation extra provider is asked first, and the whole request is
 * assembled only inside its callback. The bid request, consent, wrapper and per-network extensions
 * are filled there from the injected providers. The result goes out through a retrying gRPC call
 * with hashed request headers.
 */
package io.privonor.wave

import io.privonor.wave.ad.AdType
import io.privonor.wave.api.ext.adapter.meta.v1.MetaRequestAdExt
import io.privonor.wave.api.ext.adapter.mintegral.v1.MintegralRequestAdExt
import io.privonor.wave.api.ext.adapter.mintegral.v1.Orientation
import io.privonor.wave.api.ext.adapter.pangle.v1.NetworkIds
import io.privonor.wave.api.ext.adapter.pangle.v1.PangleRequestAdExt
import io.privonor.wave.api.ext.adapter.vungle.v1.VungleRequestAdExt
import io.privonor.wave.api.shared.wrapper.v1.Wrapper
import io.privonor.wave.api.ssp.service.v1.Banner
import io.privonor.wave.api.ssp.service.v1.BidRequest
import io.privonor.wave.api.ssp.service.v1.Consent
import io.privonor.wave.api.ssp.service.v1.RequestAdExt
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.MediationAdRequestExtraProvider
import io.privonor.wave.sdk.PrivonorBannerConfig
import java.util.UUID

internal class AdRepository(
    private val sspServiceClient: SspServiceClient,
    private val metadataRepository: SdkInfoHolder,
    private val wrapperRepository: WrapperRepository,
    private val tcfInfoProvider: TcfConsentStore,
    private val mediationRequestExtraProvider: MediationAdRequestExtraProvider,
    private val privacyPreferenceProvider: PrivacyPreferenceProvider,
    private val deviceModelProvider: DeviceModelProvider,
    private val headers: RequestHeaders,
) {

    /**
     * Replaces the four privacy fields with the current preference values and keeps tc_string from
     * the receiver. The TCF string and the privacy flags therefore come from two separate sources.
     */
    private fun Consent.withPrivacy() = copy(
        gdpr_applies = privacyPreferenceProvider.getGdprApplies(),
        do_not_sell = privacyPreferenceProvider.ccpaConsent(),
        has_user_consent = privacyPreferenceProvider.gdprConsent(),
        coppa = privacyPreferenceProvider.getCoppa(),
    )

    /**
     * Returns before any network work; the outcome arrives later on listener. A null config means
     * the bid request carries no Banner, so only banner requests need to pass one.
     */
    fun requestAd(
        placementId: String,
        adType: AdType,
        listener: AdRequestCallback,
        config: PrivonorBannerConfig? = null,
    ) {
        // Device, user, consent and session values are read when this callback runs, not when
        // requestAd is called. If the provider never invokes the callback, no request is sent and
        // the listener hears nothing.
        mediationRequestExtraProvider.provide(adType = adType) { extra ->
            val bidRequest = BidRequest(
                app = metadataRepository.getApp(),
                device = deviceModelProvider.getDevice(privacyPreferenceProvider.allowsDeviceDetails()),
                user = metadataRepository.getUser(),
                test = if (DebugFlags.isEnabled()) BidInfoProvider.getFlag() else null,
                banner = config?.let { Banner(width = it.bannerSize.width, height = it.bannerSize.height) },
            )
            // Without a TCF string an empty Consent is used, and withPrivacy still fills in the
            // privacy flags in both cases.
            val consent = tcfInfoProvider.getTcfConsentString()?.let {
                // Only tc_string is set here; the other consent fields come from withPrivacy
                // below.
                Consent(
                    tc_string = it
                )
            } ?: Consent()
            // A fresh random uuid is generated for every call to requestAd. Headers are rebuilt
            // per request through buildHashHeaders.
            val requestAdRequest = RequestAdRequest(
                uuid = UUID.randomUUID().toString(),
                bid_request = bidRequest,
                ua = metadataRepository.getUa(),
                sdk = metadataRepository.getSdk(),
                placement_id = placementId,
                session = metadataRepository.getSession(),
                wrapper = Wrapper(
                    id = wrapperRepository.getWrapperId(),
                    version = wrapperRepository.getWrapperVersion()
                ),
                consent = consent.withPrivacy(),
                adapters = RequestAdExt(
                    // Each network's extra carries its bid token and, where it has one, its app id;
                    // a network without a token is left out.
                    mintegral_ext = extra[AdapterManifest.MINTEGRAL]?.let { (token, appId) ->
                        token?.let { MintegralRequestAdExt(buyeruid = it, orientation = Orientation.PORTRAIT, displaymanagerver = "1.8.0", appid = appId) }
                    },
                    vungle_ext = extra[AdapterManifest.VUNGLE]?.let { (token, appId) ->
                        token?.let { VungleRequestAdExt(app_id = appId, bid_token = it) }
                    },
                    meta_ext = extra[AdapterManifest.META]?.let { (token, appId) ->
                        token?.let { MetaRequestAdExt(bid_token = it, app_id = appId) }
                    },
                    pangle_ext = extra[AdapterManifest.PANGLE]?.let { (token, appId) ->
                        token?.let { PangleRequestAdExt(network_ids = NetworkIds(appid = appId.orEmpty()), buyeruid = it) }
                    }
                )
            )
            // Only the final success or error reaches the listener.
            RetryableGrpcCall.create(
                request = requestAdRequest,
                call = RequestFactory.create(
                    stub = sspServiceClient.client,
                    requestHeaders = headers.buildHashHeaders()
                )
            ).withRetry()
                .enqueue(
                    onSuccess = { listener.onResponse(it as RequestAdResponse) },
                    onFailure = { listener.onError(it) }
                )
        }
    }
}

/** Debug runs mark their ad requests as test traffic. */
internal object BidInfoProvider {
    /**
     * Returns true unconditionally. requestAd calls it only when DebugFlags is enabled; otherwise
     * test stays null.
     */
    fun getFlag(): Boolean = true
}
