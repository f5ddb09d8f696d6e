package io.privonor.wave

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.squareup.wire.GrpcClient
import io.privonor.wave.mediation.MediationAdRequestExtraProvider
import io.privonor.wave.mediation.MediationInitializer
import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.config.AdapterConfigRepository
import io.privonor.wave.repo.BillingRepository
import okhttp3.OkHttpClient

/**
 * Holds lazily built singletons wired by name. Each property is created on first access, and its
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

    /**
     * Built with sdkConfig.json, so creating it also creates storageManager and through that needs
     * the context.
     */
    val telemetryStore: ObjectStore by lazy { ObjectStore(json = sdkConfig.json) }

    val crashReporter: CrashReporter by lazy {
        PrivonorWaveCrashReporter(
            adapterConfig = adapterConfig,
            adapterState = adapterState
        )
    }

    val adRenderer: MetaDataReader by lazy {
        MetaDataReader(
            packageManager = applicationContext.packageManager
        )
    }

    val impressionTracker: SdkInfoHolder by lazy {
        SdkInfoHolder(
            packageManager = adRenderer,
            sdkStateRepository = telemetryStore
        )
    }

    /**
     * Every request from this client carries the header logic of InfoSecurityInterceptor, which
     * reads accountStore. The gRPC client and all HTTP-backed services share this instance.
     */
    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().apply {
            addInterceptor(InfoSecurityInterceptor(accountConfig = accountStore))
        }.build()
    }

    /**
     * The billing client reuses httpClient, so its calls go through the same interceptor.
     */
    val grpcClient: GrpcClient by lazy { GrpcClient.Builder().client(httpClient).baseUrl(BuildConfig.BILLING_TRACKER_SERVICE_BASE_URL).build() }

    /**
     * Constructing this touches many other properties at once, including remoteConfig, geoProvider
     * and eventBus, so its first access builds a large part of the graph.
     */
    val eventSender: VideoPlayer by lazy {
        VideoPlayer(
            packageCollector = impressionTracker, statisticsRepository = userSession,
            accountConfig = accountStore,
            environmentProvider = remoteConfig, webClient = httpClient,
            deviceIngestionConfig = pixelTracker, failureRepository = configStore,
            physicalDeviceManager = geoProvider,
            rateStore = deviceRegistry,
            eventBus = eventBus,
            dataStore = primaryStore,
            coroutineScope = AppScopes.io
        )
    }

    val resourceLoader: PrivacyPreferenceProvider by lazy {
        PrivacyPreferenceProvider(
            deviceRegistry = deviceRegistry,
            pixelTracker = pixelTracker,
            eventBus = eventBus,
            storage = storageManager.tracker
        )
    }

    val adLoader: SentryReporter by lazy {
        SentryReporter(
            failureMonitor = logger,
            appLifecycle = appState,
            packageCollector = impressionTracker,
            timerService = timerService,
            dataStore = primaryStore,
            geoProvider = geoProvider
        )
    }

    val requestFactory: SharedPrefRepository by lazy {
        SharedPrefRepository(
            deviceProfile = deviceInfo,
            packageCollector = impressionTracker,
            configStore = configStore,
            mediationAdapterStore = adapterState,
            tagFilter = coreComponent,
            sessionHelper = sessionHelper,
            analytics = analyticsClient,
            impressionTrackerFactory = highValueManager,
            sdkConfigStore = sdkConfig,
            accountConfig = accountStore,
            environmentProvider = remoteConfig,
            sessionStatistics = userSession,
            networkTypeDetector = connectivity,
            govdoConfig = pixelTracker
        )
    }

    val bidRepository: BidRepository by lazy {
        BidRepository(
            dataStore = dataStore,
            adapterConfig = adapterConfig,
            privacyNotifier = privacyNotifier
        )
    }

    /**
     * Its type and name differ from each other; other properties use it under parameter names such
     * as failureRepository, pathManager and adService.
     */
    val configStore: GpsAdIdManager by lazy {
        GpsAdIdManager(
            sessionRepository = sessionRepository
        )
    }

    val deviceInfo: DeviceModelProvider by lazy { DeviceModelProvider() }

    val viewabilityChecker: TcfConsentStore by lazy {
        TcfConsentStore(
            networkBridge = eventSender,
            deviceRegistry = deviceRegistry,
            persistenceBridge = resourceLoader,
            dataStore = primaryStore,
            packageCollector = impressionTracker
        )
    }

    val rewardManager: UserRepository by lazy {
        UserRepository(
            dispatcherBridge = eventSender,
            timer = telemetryStore,
            providerShim = requestFactory,
            database = primaryStore
        )
    }

    val mediationRouter: WaveLifecycle by lazy {
        WaveLifecycle(
            statisticsRepository = userSession,
            accountConfig = accountStore,
            timerService = timerService,
            tracker = impressionTracker,
            idMap = analyticsClient,
            sdkCrashReporter = crashReporter,
            networkRepository = eventSender,
            dataStore = localStore,
            lifecycleManager = appState,
            dispatcher = coreComponent,
            eventBus = eventBus
        )
    }

    /**
     * Named localStore but built from storageManager.tracker; mediationRouter receives it as its
     * dataStore.
     */
    val localStore: ManifestIds by lazy { ManifestIds(dataStore = storageManager.tracker) }

    val mediationExtras: MediationAdRequestExtraProvider by lazy {
        MediationAdRequestExtraProvider(
            sessionTracker = sessionTracker,
            clock = clock,
            packageManager = adRenderer,
            json = sdkConfig.json,
            userSession = userSession
        )
    }

    val userSettings: WaveAdEventNotifier by lazy {
        WaveAdEventNotifier(
            notifier = adEventNotifier,
            dataSource = storageManager.tracker
        )
    }

    /**
     * sessionRepository feeds configStore, so the first access to configStore also creates
     * storageManager.
     */
    val sessionRepository: AdService by lazy { AdService(storageManager = storageManager) }

    val cacheManager: BannerLayoutManager by lazy { BannerLayoutManager(localStore = localStore, mediationRouter = mediationRouter, userSettings = userSettings) }

    val primaryStore: ActivityLifecycleObserver by lazy {
        ActivityLifecycleObserver(
            storageManager = storageManager,
            json = sdkConfig.json
        )
    }

    val clock: AdRepository by lazy { AdRepository() }

    val billingRepository: BillingRepository by lazy {
        BillingRepository(
            client = paymentGateway,
            packageCollector = impressionTracker
        )
    }

    val sessionTracker: RequestHeaders by lazy {
        RequestHeaders(
            context = applicationContext,
            eventTelemetry = pixelTracker,
            impressionTracker = impressionTracker,
            configStore = configStore,
            timeProvider = clock,
            tracker = storageManager.tracker,
            json = sdkConfig.json,
            packageCollector = impressionTracker
        )
    }

    /**
     * Private storage root; most stores take its tracker or sdkConfigStore, so it is one of the
     * first objects created.
     */
    private val storageManager: StorageManager by lazy { StorageManager(applicationContext) }

    private val sdkConfig: SdkConfig by lazy {
        SdkConfig(
            store = storageManager.sdkConfigStore
        )
    }

    /**
     * accountStore and remoteConfig take part in many chains. A cycle among lazy properties would
     * fail at first access rather than at compile time.
     */
    private val accountStore: AccountStore by lazy {
        AccountStore(
            deviceIdManager = deviceInfo,
            configRepository = remoteConfig,
            userSessionStorage = primaryStore
        )
    }

    val analyticsClient: AnalyticsClient by lazy {
        SquidipsAnalyticsClient()
    }

    private val sessionHelper: SessionHelper by lazy { SessionHelper(applicationContext) }

    private val userSession: UserSession by lazy {
        UserSession(
            phaseManager = userProfile,
            accountStore = accountStore,
            timeProvider = clock,
            sessionStorage = primaryStore
        )
    }

    private val deviceRegistry: LogRepository by lazy {
        LogRepository(
            client = analyticsClient,
            geoProvider = geoProvider,
            config = remoteConfig,
            json = sdkConfig.json
        )
    }

    val notificationHub: AdLogger by lazy {
        AdLogger(
            mediationAdapterStore = adapterState,
            json = sdkConfig.json
        )
    }

    private val coreComponent: ActivityLoggerRegistrar by lazy {
        ActivityLoggerRegistrar(
            eventBus = eventBus,
            packageManager = adRenderer
        )
    }

    val userProfile: DeviceInfoProvider by lazy {
        DeviceInfoProvider()
    }

    val adapterState: AdapterStateHolder by lazy { AdapterStateHolder(applicationContext) }

    val adapterConfig: AdapterConfigRepository by lazy {
        AdapterConfigRepository(
            memory = adapterState,
            remote = ConfigFetcher.instance
        )
    }

    private val privacyNotifier: MediationPrivacyPreferenceNotifier by lazy {
        MediationPrivacyPreferenceNotifier()
    }

    val mediationInitializer: MediationInitializer by lazy {
        MediationInitializer(
            geoProvider = geoProvider,
            userAdQualityProvider = remoteConfig,
            mediationAdapterStore = adapterState,
            sharedPreferencesStore = primaryStore
        )
    }

    val remoteConfig: EventClient by lazy {
        EventClient(
            logger = telemetryStore,
            eventBus = eventBus,
            pathManager = configStore,
            client = httpClient,
            json = sdkConfig.json
        )
    }

    val adEventNotifier: TrackingEventReporter by lazy { TrackingEventReporter() }

    val eventTracker: HttpCall by lazy {
        HttpCall(
            context = applicationContext,
            geoProvider = geoProvider,
            eventSender = eventSender,
            requestFactory = requestFactory,
            localBridge = resourceLoader,
            adErrorReporter = adLoader,
            dataStore = dataStore,
            packageCollector = impressionTracker
        )
    }

    val identityStore: GoogleManager by lazy {
        GoogleManager(
            packageVersionProvider = adRenderer,
            metricReporter = impressionTracker
        )
    }

    val sdkState: AppOpenDetector by lazy {
        AppOpenDetector(
            appState = appState,
            enrollmentKeeper = userProfile,
            impressionTracker = impressionTracker,
            coroutineScope = AppScopes.sdkState
        )
    }

    private val connectivity: UserStatisticsReporter by lazy {
        UserStatisticsReporter(
            connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        )
    }

    private val paymentGateway: BillingTrackerServiceClient by lazy { BillingTrackerServiceClient() }

    val statisticsManager: WakeUpHandler by lazy {
        WakeUpHandler(
            pixelTracker = pixelTracker,
            connectivityManager = connectivity,
            environmentProvider = remoteConfig,
            adEventNotifier = adEventNotifier,
            tagFilter = coreComponent,
            sessionHelper = sessionHelper,
            adService = configStore,
            packageVersionProvider = adRenderer
        )
    }

    val bannerCache: AppOpenEventService by lazy { AppOpenEventService(userSettings = userSettings, mediationRouter = mediationRouter) }

    /**
     * Built from adEventNotifier and impressionTracker, among others. Several services reach it as
     * eventBus, so it must not depend back on them.
     */
    private val eventBus: TrackingParameterProvider by lazy {
        TrackingParameterProvider(
            notifier = adEventNotifier,
            impressionTracker = impressionTracker,
            networkTypeDetector = connectivity,
            userSession = userSession,
            deviceInfoProvider = deviceInfo
        )
    }

    private val highValueManager: HighValueManager by lazy {
        HighValueManager(
            billingRepository = billingRepository
        )
    }

    val adCache: ServerLogForwarder by lazy {
        ServerLogForwarder(
            errorTracker = logger,
            notificationHub = notificationHub,
            sessionHelper = sessionHelper,
            metadataHolder = impressionTracker
        )
    }

    val timerService: LogcatLogger by lazy {
        LogcatLogger(
            timeProvider = clock,
            loggableStore = telemetryStore
        )
    }

    val logger: SentryLogForwarder by lazy {
        SentryLogForwarder(
            pixelTracker = pixelTracker,
            appState = appState,
            configRepository = remoteConfig,
            timerService = timerService,
            eventBus = eventBus,
            deviceInfoProvider = deviceInfo
        )
    }

    private val dataStore: CredentialsManager by lazy { CredentialsManager(dataSource = storageManager.tracker) }

    val pixelTracker: PixelTracker by lazy { PixelTracker(client = httpClient) }

    val appState: AppState by lazy { AppState(application = applicationContext) }

    val videoPlayer: VideoPlayerAdapter by lazy { VideoPlayerAdapter() }

    val geoProvider: PackageInfoReader by lazy {
        PackageInfoReader(
            client = httpClient,
            json = sdkConfig.json
        )
    }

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
            crashReporter,
            primaryStore,
            mediationInitializer,
            billingRepository,
            adEventNotifier,
            pixelTracker,
            analyticsClient,
            notificationHub,
            sdkState,
            bannerCache,
            configStore,
            adCache,
            timerService,
            logger,
            videoPlayer,
            deviceInfo
        )
    }
}
