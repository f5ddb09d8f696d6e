// Stand-in for the IAB Open Measurement SDK's adsession package (not served by any registry): the
// members the SDK calls, holding what they are given and recording each call in OmidStubLog.
package com.iab.omid.library.adjoeio.adsession

import android.view.View
import android.webkit.WebView
import com.iab.omid.library.adjoeio.Omid
import com.iab.omid.library.adjoeio.OmidStubLog
import com.iab.omid.library.adjoeio.adsession.media.VastProperties
import java.net.URL

enum class CreativeType { HTML_DISPLAY, NATIVE_DISPLAY, VIDEO }
enum class ImpressionType { BEGIN_TO_RENDER, VIEWABLE }
enum class Owner { NATIVE, NONE }
enum class FriendlyObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }

class Partner private constructor(val name: String, val version: String) {
    companion object {
        fun createPartner(name: String, version: String): Partner {
            require(name.isNotBlank() && version.isNotBlank()) { "Partner name and version must not be blank" }
            return Partner(name, version)
        }
    }
}

class AdSessionConfiguration private constructor(
    val creativeType: CreativeType,
    val impressionType: ImpressionType,
    val impressionOwner: Owner,
    val mediaEventsOwner: Owner,
    val isolateVerificationScripts: Boolean,
) {
    companion object {
        /**
         * No combination is rejected here; the OM SDK throws IllegalArgumentException when
         * impressionOwner is NONE.
         */
        fun createAdSessionConfiguration(
            creativeType: CreativeType,
            impressionType: ImpressionType,
            impressionOwner: Owner,
            mediaEventsOwner: Owner,
            isolateVerificationScripts: Boolean,
        ) = AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts)
    }
}

class VerificationScriptResource private constructor(val vendorKey: String?, val resourceUrl: URL, val verificationParameters: String?) {
    companion object {
        fun createVerificationScriptResourceWithParameters(vendorKey: String?, resourceUrl: URL, verificationParameters: String) =
            VerificationScriptResource(vendorKey, resourceUrl, verificationParameters)

        fun createVerificationScriptResourceWithoutParameters(resourceUrl: URL) = VerificationScriptResource(null, resourceUrl, null)
    }
}

class AdSessionContext private constructor(
    val partner: Partner,
    val webView: WebView?,
    val omidJsScriptContent: String?,
    val verificationScriptResources: List<VerificationScriptResource>,
) {
    companion object {
        /**
         * contentUrl and customReferenceData are dropped in this stub, while the OM SDK's context
         * keeps both for the session.
         */
        fun createHtmlAdSessionContext(partner: Partner, webView: WebView, contentUrl: String?, customReferenceData: String?) =
            AdSessionContext(partner, webView, null, emptyList())

        fun createNativeAdSessionContext(
            partner: Partner,
            omidJsScriptContent: String?,
            verificationScriptResources: List<VerificationScriptResource>,
            contentUrl: String?,
            customReferenceData: String?,
        ) = AdSessionContext(partner, null, omidJsScriptContent, verificationScriptResources)
    }
}

class AdSession private constructor(val configuration: AdSessionConfiguration, val context: AdSessionContext) {
    var adView: View? = null
        private set
    val obstructions = mutableListOf<Pair<View, FriendlyObstructionPurpose>>()
    var started = false
        private set
    var finished = false
        private set

    private fun record(call: String) = OmidStubLog.record("AdSession(${configuration.creativeType}).$call")

    fun registerAdView(adView: View) {
        this.adView = adView
        record("registerAdView")
    }

    fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, detailedReason: String?) {
        obstructions += view to purpose
        record("addFriendlyObstruction($purpose, $detailedReason)")
    }

    fun start() {
        started = true
        record("start")
    }

    fun finish() {
        finished = true
        record("finish")
    }

    companion object {
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext): AdSession {
            check(Omid.isActive()) { "Method called before OM SDK activation" }
            return AdSession(configuration, context).also { it.record("create") }
        }
    }
}

class AdEvents private constructor(private val adSession: AdSession) {
    var impressions = 0
        private set
    var loads = 0
        private set
    var vastProperties: VastProperties? = null
        private set

    private fun record(call: String) = OmidStubLog.record("AdEvents(${adSession.configuration.creativeType}).$call")

    fun impressionOccurred() {
        impressions++
        record("impressionOccurred")
    }

    fun loaded() {
        loads++
        record("loaded")
    }

    fun loaded(vastProperties: VastProperties) {
        loads++
        this.vastProperties = vastProperties
        record("loaded($vastProperties)")
    }

    companion object {
        fun createAdEvents(adSession: AdSession) = AdEvents(adSession)
    }
}
