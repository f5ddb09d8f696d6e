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

    val metaDataReader: MetaDataReader by lazy { MetaDataReader(applicationContext) }

    val impressionTracker: SdkInfoHolder by lazy {
        SdkInfoHolder(
            applicationInfoProvider = packageInfoReader,
            userRepository = rewardManager,
            sharedPref = requestFactory,
            privonorManifest = manifestIds,
            deviceInfoProvider = deviceInfoProvider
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
        PrivacyPreferenceProvider(requestFactory, tcfConsentStore, privacyNotifier)
    }

    val sentryReporter: SentryReporter by lazy {
        SentryReporter(
            applicationContext, impressionTracker, rewardManager, gpsAdIdManager, httpCall, requestFactory, telemetryStore
        )
    }

    val requestFactory: SharedPrefRepository by lazy { SharedPrefRepository(applicationContext, telemetryStore) }

    val bidRepository: BiddingAdRepository by lazy { BiddingAdRepository(sspServiceClient, sessionTracker) }

    val gpsAdIdManager: GpsAdIdManager by lazy { GpsAdIdManager(applicationContext, requestFactory, lifecycle) }

    val deviceInfo: DeviceModelProvider by lazy { DeviceModelProvider(deviceInfoProvider, gpsAdIdManager) }

    val tcfConsentStore: TcfConsentStore by lazy { TcfConsentStore(applicationContext, packageInfoReader) }

    val rewardManager: UserRepository by lazy { UserRepository(requestFactory) }

    val lifecycle: WaveLifecycle by lazy { WaveLifecycle() }

    val screenManager: WrapperRepository by lazy { WrapperRepository() }

    val manifestIds: ManifestIds by lazy { ManifestIds(metaDataReader) }

    val mediationExtras: MediationAdRequestExtraProvider by lazy { MediationAdRequestExtraProvider(adapterState) }

    val userSettings: WaveAdEventNotifier by lazy { WaveAdEventNotifier() }

    /**
     * The banner placements; PrivonorBannerLayout reaches it too.
     */
    val sessionRepository: AdService by lazy {
        AdService(clock, adapterState, bannerLayoutManager, userSettings, requestFactory, refreshScheduler, activityLifecycleObserver)
    }

    val bannerLayoutManager: BannerLayoutManager by lazy { BannerLayoutManager() }

    val activityLifecycleObserver: ActivityLifecycleObserver by lazy { ActivityLifecycleObserver(applicationContext) }

    val clock: AdRepository by lazy {
        AdRepository(
            sspServiceClient, impressionTracker, screenManager, tcfConsentStore, mediationExtras, resourceLoader,
            deviceInfo, sessionTracker
        )
    }

    val billingRepository: BillingRepository by lazy {
        BillingRepository(
            applicationContext, trackingParameterProvider, billingTrackerServiceClient, requestFactory, userSettings, sessionTracker,
            networkTypeDetector, telemetryStore
        )
    }

    val sessionTracker: RequestHeaders by lazy { RequestHeaders(impressionTracker) }

    private val logRepository: LogRepository by lazy { LogRepository(sdkLogsServiceClient, trackingParameterProvider, sessionTracker) }

    val notificationHub: AdLogger by lazy { AdLogger(activityLoggerRegistrar, adLoggerRepository, lifecycle, requestFactory) }

    private val activityLoggerRegistrar: ActivityLoggerRegistrar by lazy { ActivityLoggerRegistrar(activityLifecycleObserver) }

    val deviceInfoProvider: DeviceInfoProvider by lazy { DeviceInfoProvider(applicationContext, networkTypeDetector) }

    val adapterState: AdapterStateHolder by lazy { AdapterStateHolder() }

    val adapterConfig: AdapterConfigRepository by lazy { AdapterConfigRepository() }

    private val privacyNotifier: MediationPrivacyPreferenceNotifier by lazy {
        MediationPrivacyPreferenceNotifier()
    }

    val mediationInitializer: MediationInitializer by lazy {
        MediationInitializer(applicationContext, adapterConfig, adapterState, resourceLoader, privacyNotifier, lifecycle)
    }

    val eventClient: EventClient by lazy { EventClient(grpcClient) }

    val trackingEventReporter: TrackingEventReporter by lazy {
        TrackingEventReporter(eventClient, trackingParameterProvider, userSettings, sessionTracker)
    }

    val httpCall: HttpCall by lazy { HttpCall(httpClient) }

    val appOpenDetector: AppOpenDetector by lazy { AppOpenDetector(activityLifecycleObserver, lifecycle) }

    private val userStatisticsReporter: UserStatisticsReporter by lazy {
        UserStatisticsReporter(trackingParameterProvider, userStatisticsServiceClient, sessionTracker)
    }

    private val billingTrackerServiceClient: BillingTrackerServiceClient by lazy { BillingTrackerServiceClient(grpcClient) }

    val appOpenEventService: AppOpenEventService by lazy {
        AppOpenEventService(userStatisticsReporter, requestFactory, packageInfoReader, lifecycle)
    }

    /**
     * Built from impressionTracker, among others. Several services reach it as
     * trackingParameterProvider, so it must not depend back on them.
     */
    private val trackingParameterProvider: TrackingParameterProvider by lazy {
        TrackingParameterProvider(impressionTracker, deviceInfo)
    }

    val serverLogForwarder: ServerLogForwarder by lazy { ServerLogForwarder(logRepository, lifecycle, requestFactory, gpsAdIdManager) }

    val logcatLogger: LogcatLogger by lazy { LogcatLogger(requestFactory, lifecycle) }

    val sentryLogForwarder: SentryLogForwarder by lazy {
        SentryLogForwarder(sentryReporter, lifecycle, requestFactory, impressionTracker, packageInfoReader, telemetryStore)
    }

    val packageInfoReader: PackageInfoReader by lazy { PackageInfoReader(applicationContext) }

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
        AdLoggerRepository(ExternalEventsServiceClient(grpcClient), trackingParameterProvider, sessionTracker)
    }

    private val refreshScheduler: RefreshScheduler by lazy { RefreshScheduler() }

    val adsHolder: AdsHolder by lazy { AdsHolder() }

    val adEventDispatcher: AdEventDispatcher by lazy { AdEventDispatcher() }

    val mediaCacheManager: MediaCacheManager by lazy {
        MediaCacheManager(httpCall, FileStorage(applicationContext, "privonor"), requestFactory)
    }

    private val vastErrorReportingRepository: VastErrorReportingRepository by lazy {
        VastErrorReportingRepository(httpCall, deviceInfoProvider, vastMacroExpander)
    }

    private val vastMacroExpander: VastMacroExpander by lazy { VastMacroExpander(packageInfoReader) }

    val vastParser: VastParser by lazy { VastParser(MediaPicker(deviceInfoProvider), httpCall, vastErrorReportingRepository) }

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
        BidTokenGenerator(impressionTracker, screenManager, tcfConsentStore, resourceLoader, deviceInfo)
    }

    val bidAdManager: BidAdManager by lazy {
        BidAdManager(bidTokenGenerator, bidRepository, fullscreenAdLoader, fullscreenAdShower, userSettings, adEventDispatcher)
    }

    val omSessionManager: OmSessionManager by lazy { OmSessionManager(applicationContext, omSdkScriptLoader, adEventDispatcher) }

    private val dspEventTracker: EventTracker by lazy { EventTracker(EventRepository(eventClient, trackingParameterProvider, sessionTracker), adEventDispatcher) }

    private val vastEventTracker: VastEventTracker by lazy {
        VastEventTracker(httpCall, deviceInfoProvider, adEventDispatcher, vastErrorReportingRepository, vastMacroExpander)
    }

    val bannerAdManager: BannerAdManager by lazy { BannerAdManager(adEventDispatcher, omSdkScriptLoader, activityLifecycleObserver) }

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
            logcatLogger,
            sentryLogForwarder,
            serverLogForwarder,
            dspEventTracker,
            trackingEventReporter,
            vastEventTracker,
            activityLifecycleObserver,
            notificationHub,
            gpsAdIdManager,
            billingRepository,
            appOpenDetector,
            appOpenEventService,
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
