package io.privonor.wave

import android.app.Application
import com.squareup.wire.GrpcClient
import io.privonor.wave.mediation.MediationAdRequestExtraProvider
import io.privonor.wave.mediation.MediationInitializer
import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.config.AdapterConfigRepository
import io.privonor.wave.dsp.ads.BidAdManager
import io.privonor.wave.dsp.domain.fullscreen.vast.VastEventTracker
import io.privonor.wave.repo.BillingRepository
import java.util.concurrent.ScheduledThreadPoolExecutor
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * Holds lazily built singletons, one graph for both entry points. Each property is created on first access, and its
 * dependencies are then built in turn. Any dependency that needs applicationContext throws
 * IllegalStateException if it is first touched before initialize.
 */
internal object ServiceLocator {
    /**
     * Volatile so the double-checked write in initialize is seen by threads reading the context
     * without a lock.
     */
    @Volatile
    private var applicationContextValue: Application? = null
    /**
     * Fails fast instead of returning null, so a missing initialize shows up at the first
     * dependent access.
     */
    val applicationContext: Application
        get() {
            return applicationContextValue
                ?: throw IllegalStateException("Context access before initialization")
        }

    val instance: ServiceLocator get() = this

    val telemetryStore: ObjectStore by lazy { ObjectStore(json = SdkConfig.json) }

    val adRenderer: MetaDataReader by lazy { MetaDataReader(applicationContext) }

    val impressionTracker: SdkInfoHolder by lazy {
        SdkInfoHolder(
            applicationInfoProvider = geoProvider,
            userRepository = rewardManager,
            sharedPref = requestFactory,
            privonorManifest = localStore,
            deviceInfoProvider = userProfile
        )
    }

    /**
     * The gRPC client and all HTTP-backed services share this instance. Headers go per call
     * (RequestHeaders), so no interceptor adds them here. gRPC needs HTTP/2: over TLS it is
     * negotiated, a cleartext backend (the stand-in on loopback) speaks it from the first byte.
     */
    val httpClient: OkHttpClient by lazy {
        val cleartext = BuildConfig.BILLING_TRACKER_SERVICE_BASE_URL.startsWith("http:")
        OkHttpClient.Builder().apply { if (cleartext) protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)) }.build()
    }

    val grpcClient: GrpcClient by lazy { GrpcClient.Builder().client(httpClient).baseUrl(BuildConfig.BILLING_TRACKER_SERVICE_BASE_URL).build() }

    /**
     * Loads, checks and shows the interstitial and rewarded ads of each placement.
     */
    val eventSender: AdPlacementController by lazy {
        object : AdPlacementController(clock, adapterState, userSettings, requestFactory, networkTypeDetector) {}
    }

    val resourceLoader: PrivacyPreferenceProvider by lazy {
        PrivacyPreferenceProvider(requestFactory, viewabilityChecker, privacyNotifier)
    }

    val adLoader: SentryReporter by lazy {
        SentryReporter(
            applicationContext, impressionTracker, rewardManager, configStore, eventTracker, requestFactory, telemetryStore
        )
    }

    val requestFactory: SharedPrefRepository by lazy { SharedPrefRepository(applicationContext, telemetryStore) }

    val bidRepository: BiddingAdRepository by lazy { BiddingAdRepository(sspServiceClient, sessionTracker) }

    /**
     * Its type and name differ from each other; other properties use it under parameter names such
     * as googlePlayServicesDataProvider.
     */
    val configStore: GpsAdIdManager by lazy { GpsAdIdManager(applicationContext, requestFactory, lifecycle) }

    val deviceInfo: DeviceModelProvider by lazy { DeviceModelProvider(userProfile, configStore) }

    val viewabilityChecker: TcfConsentStore by lazy { TcfConsentStore(applicationContext, geoProvider) }

    val rewardManager: UserRepository by lazy { UserRepository(requestFactory) }

    val lifecycle: WaveLifecycle by lazy { WaveLifecycle() }

    val screenManager: WrapperRepository by lazy { WrapperRepository() }

    val localStore: ManifestIds by lazy { ManifestIds(adRenderer) }

    val mediationExtras: MediationAdRequestExtraProvider by lazy { MediationAdRequestExtraProvider(adapterState) }

    val userSettings: WaveAdEventNotifier by lazy { WaveAdEventNotifier() }

    /**
     * The banner placements; PrivonorBannerLayout reaches it too.
     */
    val sessionRepository: AdService by lazy {
        AdService(clock, adapterState, cacheManager, userSettings, requestFactory, refreshScheduler, primaryStore)
    }

    val cacheManager: BannerLayoutManager by lazy { BannerLayoutManager() }

    val primaryStore: ActivityLifecycleObserver by lazy { ActivityLifecycleObserver(applicationContext) }

    val clock: AdRepository by lazy {
        AdRepository(
            sspServiceClient, impressionTracker, screenManager, viewabilityChecker, mediationExtras, resourceLoader,
            deviceInfo, sessionTracker
        )
    }

    val billingRepository: BillingRepository by lazy {
        BillingRepository(
            applicationContext, eventBus, paymentGateway, requestFactory, userSettings, sessionTracker,
            networkTypeDetector, telemetryStore
        )
    }

    val sessionTracker: RequestHeaders by lazy { RequestHeaders(impressionTracker) }

    private val deviceRegistry: LogRepository by lazy { LogRepository(sdkLogsServiceClient, eventBus, sessionTracker) }

    val notificationHub: AdLogger by lazy { AdLogger(coreComponent, adLoggerRepository, lifecycle, requestFactory) }

    private val coreComponent: ActivityLoggerRegistrar by lazy { ActivityLoggerRegistrar(primaryStore) }

    val userProfile: DeviceInfoProvider by lazy { DeviceInfoProvider(applicationContext, networkTypeDetector) }

    val adapterState: AdapterStateHolder by lazy { AdapterStateHolder() }

    val adapterConfig: AdapterConfigRepository by lazy { AdapterConfigRepository() }

    private val privacyNotifier: MediationPrivacyPreferenceNotifier by lazy {
        MediationPrivacyPreferenceNotifier()
    }

    val mediationInitializer: MediationInitializer by lazy {
        MediationInitializer(applicationContext, adapterConfig, adapterState, resourceLoader, privacyNotifier, lifecycle)
    }

    val remoteConfig: EventClient by lazy { EventClient(grpcClient) }

    val adEventNotifier: TrackingEventReporter by lazy {
        TrackingEventReporter(remoteConfig, eventBus, userSettings, sessionTracker)
    }

    val eventTracker: HttpCall by lazy { HttpCall(httpClient) }

    val sdkState: AppOpenDetector by lazy { AppOpenDetector(primaryStore, lifecycle) }

    private val connectivity: UserStatisticsReporter by lazy {
        UserStatisticsReporter(eventBus, userStatisticsServiceClient, sessionTracker)
    }

    private val paymentGateway: BillingTrackerServiceClient by lazy { BillingTrackerServiceClient(grpcClient) }

    val bannerCache: AppOpenEventService by lazy {
        AppOpenEventService(connectivity, requestFactory, geoProvider, lifecycle)
    }

    /**
     * Built from impressionTracker, among others. Several services reach it as eventBus, so it must
     * not depend back on them.
     */
    private val eventBus: TrackingParameterProvider by lazy {
        TrackingParameterProvider(impressionTracker, deviceInfo)
    }

    val adCache: ServerLogForwarder by lazy { ServerLogForwarder(deviceRegistry, lifecycle, requestFactory, configStore) }

    val timerService: LogcatLogger by lazy { LogcatLogger(requestFactory, lifecycle) }

    val logger: SentryLogForwarder by lazy {
        SentryLogForwarder(adLoader, lifecycle, requestFactory, impressionTracker, geoProvider, telemetryStore)
    }

    val geoProvider: PackageInfoReader by lazy { PackageInfoReader(applicationContext) }

    val networkTypeDetector: NetworkTypeDetector by lazy {
        NetworkTypeDetector(applicationContext, ScheduledThreadPoolExecutor(1))
    }

    private val sspServiceClient: SspServiceClient by lazy { SspServiceClient(grpcClient) }

    private val userStatisticsServiceClient: UserStatisticsServiceClient by lazy { UserStatisticsServiceClient(grpcClient) }

    private val sdkLogsServiceClient: SdkLogsServiceClient by lazy { SdkLogsServiceClient(grpcClient) }

    val sessionConfigChecker: SessionConfigChecker by lazy {
        SessionConfigChecker(ConfigService(grpcClient), requestFactory, impressionTracker, rewardManager, lifecycle, sessionTracker)
    }

    private val adLoggerRepository: AdLoggerRepository by lazy {
        AdLoggerRepository(ExternalEventsServiceClient(grpcClient), eventBus, sessionTracker)
    }

    private val refreshScheduler: RefreshScheduler by lazy { RefreshScheduler() }

    val adsHolder: AdsHolder by lazy { AdsHolder() }

    val adEventDispatcher: AdEventDispatcher by lazy { AdEventDispatcher() }

    val mediaCacheManager: MediaCacheManager by lazy {
        MediaCacheManager(eventTracker, FileStorage(applicationContext, "privonor"), requestFactory)
    }

    private val vastErrorReportingRepository: VastErrorReportingRepository by lazy {
        VastErrorReportingRepository(eventTracker, userProfile, vastMacroExpander)
    }

    private val vastMacroExpander: VastMacroExpander by lazy { VastMacroExpander(geoProvider) }

    val vastParser: VastParser by lazy { VastParser(MediaPicker(userProfile), eventTracker, vastErrorReportingRepository) }

    val videoSettingsManager: VideoSettingsManager by lazy { VideoSettingsManager(lifecycle, requestFactory) }

    val omSdkScriptLoader: OmSdkScriptLoader by lazy { OmSdkScriptLoader(applicationContext, mediaCacheManager) }

    val mraidPlayerProvider: MraidPlayerProvider by lazy { MraidPlayerProvider() }

    val fullscreenAdLoader: FullscreenAdLoader by lazy {
        FullscreenAdLoader(
            applicationContext, mediaCacheManager, adsHolder, vastParser, videoSettingsManager, omSdkScriptLoader,
            mraidPlayerProvider
        )
    }

    val fullscreenAdShower: FullscreenAdShower by lazy {
        FullscreenAdShower(applicationContext, adsHolder, adEventDispatcher, networkTypeDetector)
    }

    private val bidTokenGenerator: BidTokenGenerator by lazy {
        BidTokenGenerator(impressionTracker, screenManager, viewabilityChecker, resourceLoader, deviceInfo)
    }

    val bidAdManager: BidAdManager by lazy {
        BidAdManager(bidTokenGenerator, bidRepository, fullscreenAdLoader, fullscreenAdShower, userSettings, adEventDispatcher)
    }

    val omSessionManager: OmSessionManager by lazy { OmSessionManager(applicationContext, omSdkScriptLoader, adEventDispatcher) }

    private val dspEventTracker: EventTracker by lazy { EventTracker(EventRepository(remoteConfig, eventBus, sessionTracker), adEventDispatcher) }

    private val vastEventTracker: VastEventTracker by lazy {
        VastEventTracker(eventTracker, userProfile, adEventDispatcher, vastErrorReportingRepository, vastMacroExpander)
    }

    val bannerAdManager: BannerAdManager by lazy { BannerAdManager(adEventDispatcher, omSdkScriptLoader, primaryStore) }

    /**
     * Only the first Application passed in is kept; later calls are ignored even when a different
     * instance is given.
     */
    fun initialize(app: Application) {
        if (applicationContextValue == null) {
            synchronized(this) {
                if (applicationContextValue == null) {
                    applicationContextValue = app
                }
            }
        }
    }

    /**
     * Building the component forces every listed property, and their dependencies, to be created
     * now, so initialize must already have run.
     */
    fun createSdkComponent(): SdkComponent {
        return SdkComponent(
            timerService,
            logger,
            adCache,
            dspEventTracker,
            adEventNotifier,
            vastEventTracker,
            primaryStore,
            notificationHub,
            configStore,
            billingRepository,
            sdkState,
            bannerCache,
            videoSettingsManager,
            omSessionManager,
            mediaCacheManager,
            impressionTracker,
            lifecycle,
            mediationInitializer,
            sessionConfigChecker
        )
    }
}
