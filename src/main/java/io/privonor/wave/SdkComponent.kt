package io.privonor.wave

import io.privonor.wave.dsp.domain.fullscreen.vast.VastEventTracker
import io.privonor.wave.mediation.MediationInitializer
import io.privonor.wave.repo.BillingRepository
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The services that run from the start, started in order on the cpu executor: the log handlers
 * first (nothing buffers items logged before them), the session config check last.
 */
internal class SdkComponent(
    private val logcatLogger: LogcatLogger,
    private val sentryLogForwarder: SentryLogForwarder,
    private val serverLogForwarder: ServerLogForwarder,
    private val eventTracker: EventTracker,
    private val trackingEventReporter: TrackingEventReporter,
    private val vastEventTracker: VastEventTracker,
    private val activityLifecycleObserver: ActivityLifecycleObserver,
    private val adLogger: AdLogger,
    private val gpsAdIdManager: GpsAdIdManager,
    private val billingRepository: BillingRepository,
    private val appOpenDetector: AppOpenDetector,
    private val appOpenEventService: AppOpenEventService,
    private val videoSettingsManager: VideoSettingsManager,
    private val omSessionManager: OmSessionManager,
    private val mediaCacheManager: MediaCacheManager,
    private val sdkInfoHolder: SdkInfoHolder,
    private val lifecycle: WaveLifecycle,
    private val mediationInitializer: MediationInitializer,
    private val sessionConfigChecker: SessionConfigChecker,
) {
    /**
     * The whole start of PrivonorWave: mediation starts once the config is settled.
     */
    fun start() {
        // Log handlers come first, because items logged before a handler starts are not buffered
        // for it.
        logcatLogger.start()
        sentryLogForwarder.start()
        serverLogForwarder.start()
        trackingEventReporter.start()
        activityLifecycleObserver.register()
        activityLifecycleObserver.addCallback(lifecycle)
        adLogger.initialize()
        gpsAdIdManager.refresh()
        billingRepository.initialize()
        appOpenDetector.start()
        appOpenEventService.start()
        videoSettingsManager.start()
        // startDsp calls logcatLogger.start() again, so that start must bear a second call.
        startDsp()
        // Mediation starts from the config observer, not here, so it waits until the config is
        // settled.
        lifecycle.observeConfig { mediationInitializer() }
        // Kept after observeConfig, so the observer is already in place when the check runs.
        sessionConfigChecker.checkSession()
    }

    /**
     * The start of PrivonorAds (and the DSP part of [start]); opens the lifecycle's ready gate.
     */
    fun startDsp() {
        logcatLogger.start()
        eventTracker.start()
        vastEventTracker.start()
        // omStarted lives in the companion, so OM is set up once per process, even when several
        // components run startDsp. compareAndSet keeps that true across threads.
        if (omStarted.compareAndSet(false, true)) omSessionManager.init()
        mediaCacheManager.checkExpiry()
        // Last in startDsp, so the ready gate opens only after the trackers and the cache check
        // have run. The hash is read here and must be set before startDsp.
        lifecycle.start(sdkInfoHolder.getSdk().hash)
    }

    private companion object {
        val omStarted = AtomicBoolean(false)
    }
}
