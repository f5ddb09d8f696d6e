/*
 * Ties ad views to Open Measurement sessions and drives them from ad lifecycle events. init
 * activates the OM SDK, starts the OM script download and subscribes to the event dispatcher.
 * registerAdSession then builds a configuration and context for the OmAdType, starts an AdSession
 * and stores its tracker in sessionMap under an adId:type key. Events of OM-enabled ads are mapped
 * back to that key through resolveAdType and turned into PlaybackEvents on uiExecutor.
 */
package io.privonor.wave

import android.app.Application
import android.view.View
import android.webkit.WebView
import com.iab.omid.library.adjoeio.Omid
import com.iab.omid.library.adjoeio.adsession.AdSession
import com.iab.omid.library.adjoeio.adsession.AdSessionConfiguration
import com.iab.omid.library.adjoeio.adsession.AdSessionContext
import com.iab.omid.library.adjoeio.adsession.CreativeType
import com.iab.omid.library.adjoeio.adsession.ImpressionType
import com.iab.omid.library.adjoeio.adsession.Owner
import com.iab.omid.library.adjoeio.adsession.Partner
import com.iab.omid.library.adjoeio.adsession.VerificationScriptResource
import io.privonor.wave.AdLifecycleEvent.AdEventContext.AdTrigger
import io.privonor.wave.AdLifecycleEvent.AdEventType
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.threading.uiExecutor
import java.net.URL

internal class OmSessionManager constructor(
    private val app: Application,
    private val jsProvider: OmSdkScriptLoader,
    private val adEventNotifier: AdEventDispatcher,
) {

    private val partner by lazy {
        Partner.createPartner(io.privonor.wave.BuildConfig.PARTNER_NAME, io.privonor.wave.BuildConfig.VERSION_NAME)
    }

    /**
     * getOrPut in registerAdSession reuses a tracker already stored for the key, while
     * finishSession removes the key so a later registration gets a new tracker. Registration
     * writes the map on the calling thread; the event paths read it inside uiExecutor.
     */
    private val sessionMap: MutableMap<String, OmidEventTracker> by lazy { mutableMapOf() }

    /**
     * Only NativeVideo gives native code ownership of media events. Only NativeDisplay counts its
     * impression when viewable and isolates verification scripts.
     */
    private fun createConfiguration(omAdType: OmAdType): AdSessionConfiguration {
        return when(omAdType){
            OmAdType.HtmlDisplay -> {
                AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.HTML_DISPLAY,
                    ImpressionType.BEGIN_TO_RENDER,
                    Owner.NATIVE,
                    Owner.NONE,
                    false
                )
            }

            OmAdType.NativeDisplay -> {
                AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.NATIVE_DISPLAY,
                    ImpressionType.VIEWABLE,
                    Owner.NATIVE,
                    Owner.NONE,
                    true
                )
            }

            OmAdType.NativeVideo -> {
                AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.VIDEO,
                    ImpressionType.BEGIN_TO_RENDER,
                    Owner.NATIVE,
                    Owner.NATIVE,
                    false
                )
            }
        }
    }

    /**
     * HtmlDisplay requires adView to be a WebView, or the cast throws ClassCastException, and it
     * ignores verifications. The native kinds ignore adView here and use only the verifications.
     */
    private fun createContext(omAdType: OmAdType, adView: View, verifications: List<VastContent.Verification>): AdSessionContext {
        return when(omAdType){
            OmAdType.HtmlDisplay -> {
                AdSessionContext.createHtmlAdSessionContext(
                    partner,
                    adView as WebView,
                    null,
                    null
                )
            }
            OmAdType.NativeDisplay, OmAdType.NativeVideo -> {
                createNativeContext(verifications)
            }
        }
    }

    /**
     * A malformed javascriptResource makes URL throw MalformedURLException, which aborts the whole
     * session creation. The vendor is passed only in the branch with parameters. An empty list
     * still yields a context that carries the OM script.
     */
    private fun createNativeContext(verifications: List<VastContent.Verification>): AdSessionContext {
        val resources: MutableList<VerificationScriptResource> = mutableListOf()
        resources.addAll(verifications.map {
            val params = it.verificationParameters
            // Falls back to a resource without parameters when none are given
            params?.let { p ->
                VerificationScriptResource.createVerificationScriptResourceWithParameters(
                    it.vendor,
                    URL(it.javascriptResource),
                    p
                )
            } ?: VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                URL(it.javascriptResource)
            )
        })

        for (verificationScriptResource in resources){

        }

        return AdSessionContext.createNativeAdSessionContext(
            partner,
            jsProvider.getScriptContent(),
            resources,
            null,
            null
        )
    }

    private fun activateOm() {
        if (!Omid.isActive()) {
            uiExecutor {
                Omid.activate(app)
            }
        }
    }

    /**
     * Registering the same adId and kind again before a finish hands the new AdSession to the
     * existing tracker through updateSession. The tracker holds the session before start, so
     * events handled afterwards find it.
     */
    fun registerAdSession(
        adId: String,
        omAdType: OmAdType,
        adView: View,
        verifications: List<VastContent.Verification> = emptyList(),
        obstructions: List<FriendlyObstruction> = emptyList(),
    ) {
        TraceLogger.trace("createVerificationSession")
        val adSession = createAdSession(omAdType, adView, verifications)

        obstructions.forEach {
            adSession.addFriendlyObstruction(it.view, it.purpose, it.reason)
        }

        sessionMap
            .getOrPut(OmSessionKeys.create(adId, omAdType)) { OmidEventTracker() }
            .updateSession(adSession, hasVideo = omAdType == OmAdType.NativeVideo)

        adSession.start()
    }

    /**
     * A CREATIVE_SHOW outside INSTALL_PROMPT becomes loaded plus impression. Any other event first
     * goes to notifyVideoStarted, which acts only for VAST ads. A CLICK triggered by the close or
     * skip button, or a VIDEO_COMPLETE, then ends the session; other clicks, or a null
     * interaction, keep it open.
     */
    private fun handleEvent(adEvent: AdLifecycleEvent) {
        if (adEvent.type == AdEventType.CREATIVE_SHOW && adEvent.placement != ConfigHolder.INSTALL_PROMPT) {
            notifyAdEvent(adEvent)
        } else {
            notifyVideoStarted(adEvent)
            if (adEvent.type == AdEventType.CLICK) {
                if (adEvent.details.interaction?.trigger == AdTrigger.CLOSE_BUTTON) {
                    finishSession(
                        adEvent.ad.id,
                        adEvent.resolveAdType()
                    )
                } else if (adEvent.details.interaction?.trigger == AdTrigger.SKIP_BUTTON) {
                    finishSession(
                        adEvent.ad.id,
                        adEvent.resolveAdType()
                    )
                }
            } else if (adEvent.type == AdEventType.VIDEO_COMPLETE) {
                finishSession(
                    adEvent.ad.id,
                    adEvent.resolveAdType()
                )
            }
        }
    }

    /**
     * FinishEvent is sent before removal so the tracker still gets the final event; an unknown key
     * makes both steps do nothing.
     */
    private fun finishSession(adId: String, omAdType: OmAdType) {
        uiExecutor {
            val key = OmSessionKeys.create(adId, omAdType)
            sessionMap[key]?.triggerActions(
                PlaybackEvent.FinishEvent
            )
            sessionMap.remove(key)
        }
    }

    private fun createAdSession(omAdType: OmAdType, adView: View, verifications: List<VastContent.Verification>): AdSession {
        val configuration = createConfiguration(omAdType)
        val context = createContext(omAdType, adView, verifications)
        val session = AdSession.createAdSession(
            configuration,
            context
        )

        session.registerAdView(adView)

        return session
    }

    /**
     * The loaded event and ImpressionEvent go in that order in one call. Example: a skippable VAST
     * MAIN ad with skip offset 5000 gives VastLoadedEvent(false, 5000); a non-skippable one
     * without uiOptions gives VastLoadedEvent(true, 10000).
     */
    private fun notifyAdEvent(event: AdLifecycleEvent) {
        uiExecutor {
            val adType = event.resolveAdType()
            // Only a VAST ad resolved as NativeVideo gets skip data; a non-skippable ad is declared
            // as rewarded (non-skippable media).
            val playbackEvent = if (adType == OmAdType.NativeVideo && event.ad is FullscreenAd.Vast) {
                val skippable = event.ad.isSkippable
                val skipDuration = event.ad.uiOptions?.video?.skipButton?.offset ?: 10_000L
                PlaybackEvent.VastLoadedEvent(!skippable, skipDuration)
            } else {
                PlaybackEvent.LoadedEvent
            }

            sessionMap[OmSessionKeys.create(event.ad.id, adType)]?.triggerActions(
                playbackEvent,
                PlaybackEvent.ImpressionEvent
            )
        }
    }

    /**
     * Uses the NativeVideo key directly rather than resolveAdType, so a VAST event of any
     * placement reaches the video session. A missing duration becomes 1L, and exceptions are
     * logged instead of leaving the UI task.
     */
    private fun notifyVideoStarted(event: AdLifecycleEvent) {
        if (event.ad !is FullscreenAd.Vast) {
            return
        }
        uiExecutor {
            try {
                sessionMap[OmSessionKeys.create(event.ad.id, OmAdType.NativeVideo)]?.triggerActions(
                    PlaybackEvent.TimedEvent(
                        event, event.details.video.duration ?: 1L, 1f
                    )
                )
            } catch (e: Exception) {
                JoeLog.logError(
                    JoeLogTag.Unknown,
                    "Unknown error happened",
                    e
                )
            }
        }
    }

    /**
     * Each call adds another global listener, so calling init twice handles every event twice.
     */
    private fun subscribeToEvents() {
        adEventNotifier.addGlobalListener {
            if (it.ad.isOmEnabled) {
                handleEvent(it)
            }
        }
    }

    /**
     * The when must cover every placement value; a MAIN placement of a VAST ad is its video, which
     * VastAdPresenter registers as NativeVideo.
     */
    fun AdLifecycleEvent.resolveAdType(): OmAdType {
        // No placement yields NativeDisplay, so events never reach a NativeDisplay session through
        // this mapping.
        return when (placement) {
            ConfigHolder.MAIN -> {
                if (ad is FullscreenAd.Vast) {
                    OmAdType.NativeVideo
                } else {
                    OmAdType.HtmlDisplay
                }
            }

            ConfigHolder.COMPANION -> {
                OmAdType.HtmlDisplay
            }

            ConfigHolder.INSTALL_PROMPT -> {
                OmAdType.HtmlDisplay
            }
        }
    }

    fun init() {
        JoeLog.event(
            JoeLogTag.Init,
            JoeLogTag.OM,
            "Initializing OM"
        )

        activateOm()
        jsProvider.downloadOmSdk()
        subscribeToEvents()
    }
}

/** The kinds of OM session: the three the SDK creates. */
internal enum class OmAdType { HtmlDisplay, NativeDisplay, NativeVideo }

/** One session key per ad and OM session kind. */
internal object OmSessionKeys {
    /**
     * Example: adId ad42 with NativeVideo gives ad42:NativeVideo, so one ad can hold a separate
     * session per kind.
     */
    fun create(adId: String, omAdType: OmAdType): String = "$adId:${omAdType.name}"
}
