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
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.MediationAdRequestExtraProvider
import io.privonor.wave.sdk.PrivonorBannerConfig
import java.util.UUID

class AdRepository(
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
     * Privacy values always overwrite whatever the consent already holds.
     */
    private fun Consent.withPrivacy() = copy(
        gdpr_applies = privacyPreferenceProvider.getGdprApplies(),
        us_privacy_string = privacyPreferenceProvider.getUsPrivacyString(),
        coppa = privacyPreferenceProvider.getCoppa(),
    )

    fun requestAd(
        placementId: String,
        adType: AdType,
        listener: AdRequestCallback,
        config: PrivonorBannerConfig? = null,
    ) {
        // The request is built inside the callback, so it is sent only once the mediation extras
        // arrive, and each time the callback fires.
        mediationRequestExtraProvider.provide(adType = adType) { extra ->
            val bidRequest = BidRequest(
                app = metadataRepository.getApp(),
                device = deviceModelProvider.getDevice(true),
                user = metadataRepository.getUser(),
                test = if (DebugFlags.isEnabled()) BidInfoProvider.getFlag() else null,
                banner = config?.let { Banner(width = it.bannerSize.width, height = it.bannerSize.height) },
            )
            // Without a stored TCF string, an empty consent is sent; the privacy fields are added
            // to both cases below.
            val consent = tcfInfoProvider.getTcfConsentString()?.let {
                Consent(
                    tcf2_consent_string = it
                )
            } ?: Consent()
            val requestAdRequest = RequestAdRequest(
                uuid = UUID.randomUUID().toString(),
                bid_request = bidRequest,
                ua = metadataRepository.getUa(),
                sdk = metadataRepository.getSdk(),
                placement_id = placementId,
                session = metadataRepository.getSession(),
                wrapper = Wrapper(
                    id = wrapperRepository.getId(),
                    version = wrapperRepository.getVersion()
                ),
                consent = consent.withPrivacy(),
                adapters = RequestAdExt(
                    mintegral = extra[AdapterManifest.MINTEGRAL]?.let {
                        // For Mintegral, the first value of the pair is the package name and the
                        // second is the user agent.
                        MintegralRequestAdExt(
                            package_name = it.component1(),
                            ua = it.component2(),
                            version = "1.8.0",
                            orientation = Orientation.PORTRAIT
                        )
                    },
                    vungle = extra[AdapterManifest.VUNGLE]?.let {
                        // The Vungle order is reversed: the second value is the app id and the
                        // first is the placement reference id.
                        VungleRequestAdExt(
                            app_id = it.component2(),
                            placement_reference_id = it.component1()
                        )
                    },
                    meta = extra[AdapterManifest.META]?.let {
                        // For Meta, the first value is the app id and the second is the test ad
                        // id.
                        MetaRequestAdExt(
                            app_id = it.component1(),
                            test_ad_id = it.component2()
                        )
                    },
                    pangle = extra[AdapterManifest.PANGLE]?.let {
                        // For Pangle, the first value is the app id and the second is the Pangle
                        // network id.
                        PangleRequestAdExt(
                            app_id = it.component1(),
                            network_ids = NetworkIds(
                                pangle = it.component2()
                            )
                        )
                    }
                )
            )
            // The retry callback is empty, so only the final success or error reaches the
            // listener.
            RetryableGrpcCall.create(
                request = requestAdRequest,
                stub = RequestFactory.create(
                    stub = sspServiceClient.client,
                    requestHeaders = headers.buildHashHeaders()
                )
            ).withRetry(callback = { })
                .enqueue(
                    onSuccess = { listener.onSuccess(it) },
                    onError = { listener.onError(it) }
                )
        }
    }
}
