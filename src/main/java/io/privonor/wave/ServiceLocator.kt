/*
 * Builds and shares the SDK's service objects from one Kotlin object. Each service sits in a lazy
 * property that names its dependencies, so reading any property pulls in only the part of the
 * graph it needs. initialize stores the Application that context-backed services read through
 * applicationContext, and createSdkComponent then reads the startup services, which builds them.
 * One OkHttpClient and one gRPC client back every network service, and each shared store, notifier
 * and dispatcher exists once and is handed to every consumer.
 */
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
    @Volatile
    private var applicationContextValue: Application? = null
    /**
     * Every lazy property built with applicationContext, directly or through a dependency such as
     * sharedPrefRepository, throws here when first read before initialize.
     */
    val applicationContext: Application
        get() {
            return applicationContextValue
                ?: throw IllegalStateException("Context access before initialization")
        }

    /**
     * Returns the object itself; there is no other instance.
     */
    val instance: ServiceLocator get() = this

    val objectStore: ObjectStore by lazy { ObjectStore(json = SdkConfig.json) }

    val metaDataReader: MetaDataReader by lazy { MetaDataReader(applicationContext) }

    /**
     * Reading it also builds packageInfoReader, userRepository, sharedPrefRepository, manifestIds
     * and deviceInfoProvider, each of which needs applicationContext directly or through a
     * dependency.
     */
    val sdkInfoHolder: SdkInfoHolder by lazy {
        SdkInfoHolder(
            applicationInfoProvider = packageInfoReader,
            userRepository = userRepository,
            sharedPref = sharedPrefRepository,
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
        // The protocol choice rests only on the billing tracker URL, which grpcClient also uses as
        // its base. Example: a URL starting with http: selects H2_PRIOR_KNOWLEDGE alone, while one
        // starting with https: does not match and keeps OkHttp's default protocol list.
        val cleartext = BuildConfig.BILLING_TRACKER_SERVICE_BASE_URL.startsWith("http:")
        OkHttpClient.Builder().apply { if (cleartext) protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)) }.build()
    }

    /**
     * Every service client built here, and EventClient, wraps this single client, so they all
     * share one base URL and one OkHttpClient.
     */
    val grpcClient: GrpcClient by lazy { GrpcClient.Builder().client(httpClient).baseUrl(BuildConfig.BILLING_TRACKER_SERVICE_BASE_URL).build() }

    /**
     * Loads, checks and shows the interstitial and rewarded ads of each placement.
     */
    val adPlacementController: AdPlacementController by lazy {
        // The empty object body subclasses AdPlacementController without adding members, so all
        // behaviour comes from the base class.
        object : AdPlacementController(adRepository, adapterState, waveAdEventNotifier, sharedPrefRepository, networkTypeDetector) {}
    }

    val privacyPreferenceProvider: PrivacyPreferenceProvider by lazy {
        PrivacyPreferenceProvider(sharedPrefRepository, tcfConsentStore, privacyNotifier)
    }

    val sentryReporter: SentryReporter by lazy {
        SentryReporter(
            applicationContext, sdkInfoHolder, userRepository, gpsAdIdManager, httpCall, sharedPrefRepository, objectStore
        )
    }

    /**
     * Much of the graph reads this repository, so most startup services need initialize to have
     * run before they are first read.
     */
    val sharedPrefRepository: SharedPrefRepository by lazy { SharedPrefRepository(applicationContext, objectStore) }

    val bidRepository: BiddingAdRepository by lazy { BiddingAdRepository(sspServiceClient, requestHeaders) }

    val gpsAdIdManager: GpsAdIdManager by lazy { GpsAdIdManager(applicationContext, sharedPrefRepository, lifecycle) }

    val deviceModelProvider: DeviceModelProvider by lazy { DeviceModelProvider(deviceInfoProvider, gpsAdIdManager) }

    val tcfConsentStore: TcfConsentStore by lazy { TcfConsentStore(applicationContext, packageInfoReader) }

    val userRepository: UserRepository by lazy { UserRepository(sharedPrefRepository) }

    val lifecycle: WaveLifecycle by lazy { WaveLifecycle() }

    val wrapperRepository: WrapperRepository by lazy { WrapperRepository() }

    val manifestIds: ManifestIds by lazy { ManifestIds(metaDataReader) }

    val mediationExtras: MediationAdRequestExtraProvider by lazy { MediationAdRequestExtraProvider(adapterState) }

    /**
     * A separate notifier from adEventDispatcher. The placement controllers, billing and the
     * tracking reporter use this one, while OM, VAST and DSP tracking listen on adEventDispatcher;
     * bidAdManager takes both.
     */
    val waveAdEventNotifier: WaveAdEventNotifier by lazy { WaveAdEventNotifier() }

    /**
     * The banner placements; PrivonorBannerLayout reaches it too.
     */
    val adService: AdService by lazy {
        AdService(adRepository, adapterState, bannerLayoutManager, waveAdEventNotifier, sharedPrefRepository, refreshScheduler, activityLifecycleObserver)
    }

    val bannerLayoutManager: BannerLayoutManager by lazy { BannerLayoutManager() }

    val activityLifecycleObserver: ActivityLifecycleObserver by lazy { ActivityLifecycleObserver(applicationContext) }

    val adRepository: AdRepository by lazy {
        AdRepository(
            sspServiceClient, sdkInfoHolder, wrapperRepository, tcfConsentStore, mediationExtras, privacyPreferenceProvider,
            deviceModelProvider, requestHeaders
        )
    }

    val billingRepository: BillingRepository by lazy {
        BillingRepository(
            applicationContext, trackingParameterProvider, billingTrackerServiceClient, sharedPrefRepository, waveAdEventNotifier, requestHeaders,
            networkTypeDetector, objectStore
        )
    }

    val requestHeaders: RequestHeaders by lazy { RequestHeaders(sdkInfoHolder) }

    private val logRepository: LogRepository by lazy { LogRepository(sdkLogsServiceClient, trackingParameterProvider, requestHeaders) }

    val adLogger: AdLogger by lazy { AdLogger(activityLoggerRegistrar, adLoggerRepository, lifecycle, sharedPrefRepository) }

    private val activityLoggerRegistrar: ActivityLoggerRegistrar by lazy { ActivityLoggerRegistrar(activityLifecycleObserver) }

    val deviceInfoProvider: DeviceInfoProvider by lazy { DeviceInfoProvider(applicationContext, networkTypeDetector) }

    /**
     * One holder is shared by adPlacementController, adService, mediationExtras and
     * mediationInitializer, so they all see the same adapter state.
     */
    val adapterState: AdapterStateHolder by lazy { AdapterStateHolder() }

    val adapterConfig: AdapterConfigRepository by lazy { AdapterConfigRepository() }

    /**
     * The same notifier goes to privacyPreferenceProvider and mediationInitializer.
     */
    private val privacyNotifier: MediationPrivacyPreferenceNotifier by lazy {
        MediationPrivacyPreferenceNotifier()
    }

    val mediationInitializer: MediationInitializer by lazy {
        MediationInitializer(applicationContext, adapterConfig, adapterState, privacyPreferenceProvider, privacyNotifier, lifecycle)
    }

    val eventClient: EventClient by lazy { EventClient(grpcClient) }

    val trackingEventReporter: TrackingEventReporter by lazy {
        TrackingEventReporter(eventClient, trackingParameterProvider, waveAdEventNotifier, requestHeaders)
    }

    val httpCall: HttpCall by lazy { HttpCall(httpClient) }

    val appOpenDetector: AppOpenDetector by lazy { AppOpenDetector(activityLifecycleObserver, lifecycle) }

    private val userStatisticsReporter: UserStatisticsReporter by lazy {
        UserStatisticsReporter(trackingParameterProvider, userStatisticsServiceClient, requestHeaders)
    }

    private val billingTrackerServiceClient: BillingTrackerServiceClient by lazy { BillingTrackerServiceClient(grpcClient) }

    val appOpenEventService: AppOpenEventService by lazy {
        AppOpenEventService(userStatisticsReporter, sharedPrefRepository, packageInfoReader, lifecycle)
    }

    /**
     * Built from sdkInfoHolder, among others. Several services reach it as
     * trackingParameterProvider, so it must not depend back on them.
     */
    private val trackingParameterProvider: TrackingParameterProvider by lazy {
        // Depends only on sdkInfoHolder and deviceModelProvider. A lazy property read again during
        // its own initialization on the same thread recurses until the stack overflows.
        TrackingParameterProvider(sdkInfoHolder, deviceModelProvider)
    }

    val serverLogForwarder: ServerLogForwarder by lazy { ServerLogForwarder(logRepository, lifecycle, sharedPrefRepository, gpsAdIdManager) }

    val logcatLogger: LogcatLogger by lazy { LogcatLogger(sharedPrefRepository, lifecycle) }

    val sentryLogForwarder: SentryLogForwarder by lazy {
        SentryLogForwarder(sentryReporter, lifecycle, sharedPrefRepository, sdkInfoHolder, packageInfoReader, objectStore)
    }

    val packageInfoReader: PackageInfoReader by lazy { PackageInfoReader(applicationContext) }

    val networkTypeDetector: NetworkTypeDetector by lazy {
        // Each detector gets a one-thread ScheduledThreadPoolExecutor, created when this property
        // is first read and shared with nothing else.
        NetworkTypeDetector(applicationContext, ScheduledThreadPoolExecutor(1))
    }

    private val sspServiceClient: SspServiceClient by lazy { SspServiceClient(grpcClient) }

    private val userStatisticsServiceClient: UserStatisticsServiceClient by lazy { UserStatisticsServiceClient(grpcClient) }

    private val sdkLogsServiceClient: SdkLogsServiceClient by lazy { SdkLogsServiceClient(grpcClient) }

    val sessionConfigChecker: SessionConfigChecker by lazy {
        // ConfigService is built inline and held only by the checker.
        SessionConfigChecker(ConfigService(grpcClient), sharedPrefRepository, sdkInfoHolder, userRepository, lifecycle, requestHeaders)
    }

    private val adLoggerRepository: AdLoggerRepository by lazy {
        AdLoggerRepository(ExternalEventsServiceClient(grpcClient), trackingParameterProvider, requestHeaders)
    }

    private val refreshScheduler: RefreshScheduler by lazy { RefreshScheduler() }

    val adsHolder: AdsHolder by lazy { AdsHolder() }

    val adEventDispatcher: AdEventDispatcher by lazy { AdEventDispatcher() }

    val mediaCacheManager: MediaCacheManager by lazy {
        // FileStorage is built inline with the name privonor and is held only by the cache
        // manager.
        MediaCacheManager(httpCall, FileStorage(applicationContext, "privonor"), sharedPrefRepository)
    }

    /**
     * Refers to vastMacroExpander, declared below; lazy delegation defers that read to first
     * access, so declaration order does not matter.
     */
    private val vastErrorReportingRepository: VastErrorReportingRepository by lazy {
        VastErrorReportingRepository(httpCall, deviceInfoProvider, vastMacroExpander)
    }

    private val vastMacroExpander: VastMacroExpander by lazy { VastMacroExpander(packageInfoReader) }

    val vastParser: VastParser by lazy { VastParser(MediaPicker(deviceInfoProvider), httpCall, vastErrorReportingRepository) }

    val videoSettingsManager: VideoSettingsManager by lazy { VideoSettingsManager(lifecycle, sharedPrefRepository) }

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
        BidTokenGenerator(sdkInfoHolder, wrapperRepository, tcfConsentStore, privacyPreferenceProvider, deviceModelProvider)
    }

    val bidAdManager: BidAdManager by lazy {
        BidAdManager(bidTokenGenerator, bidRepository, fullscreenAdLoader, fullscreenAdShower, waveAdEventNotifier, adEventDispatcher)
    }

    /**
     * Receives the same adEventDispatcher as fullscreenAdShower and bannerAdManager, and init
     * attaches its global listener there.
     */
    val omSessionManager: OmSessionManager by lazy { OmSessionManager(applicationContext, omSdkScriptLoader, adEventDispatcher) }

    private val dspEventTracker: EventTracker by lazy { EventTracker(EventRepository(eventClient, trackingParameterProvider, requestHeaders), adEventDispatcher) }

    private val vastEventTracker: VastEventTracker by lazy {
        VastEventTracker(httpCall, deviceInfoProvider, adEventDispatcher, vastErrorReportingRepository, vastMacroExpander)
    }

    val bannerAdManager: BannerAdManager by lazy { BannerAdManager(adEventDispatcher, omSdkScriptLoader, activityLifecycleObserver) }

    /**
     * Double-checked: once the value is set, the unlocked test skips the lock, and the locked test
     * keeps two racing callers from both writing. The first Application stored wins; later calls,
     * even with another Application, change nothing.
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
     * Each call returns a new SdkComponent but reads the same lazy instances, so each service is
     * built only once. It must follow initialize, since most of these services reach
     * applicationContext, as omSessionManager does through its constructor.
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
            adLogger,
            gpsAdIdManager,
            billingRepository,
            appOpenDetector,
            appOpenEventService,
            videoSettingsManager,
            omSessionManager,
            mediaCacheManager,
            sdkInfoHolder,
            lifecycle,
            mediationInitializer,
            sessionConfigChecker
        )
    }
}
