/*
 * Turns a VAST XML string into a VastContent on a background executor, following wrapper ads by
 * fetching their tag URIs until an inline ad is found. parseVastAsync runs parseVast on the io
 * executor. parseWrapperChain parses each document, picks the first video ad that is not part of a
 * pod, and hands it to resolveWrapper, which either returns a VastTree or fetches the next
 * document and recurses. One VastState is shared along this chain, collecting error URLs and the
 * wrappers met on the way, so errors can be reported even when building fails. parseVast then maps
 * the merged tree's media files, companions and tracking into VastContent, and the callbacks run
 * on the cpu executor.
 */
package io.privonor.wave

import io.privonor.wave.ParamKey.AdIdKey
import io.privonor.wave.ParamKey.UrlKey
import io.privonor.wave.JoeLog.JoeLogTag.VASTProcessing
import io.privonor.wave.VastDuration.Companion.parseDuration
import io.privonor.wave.VastErrorCode.*
import io.privonor.wave.dsp.OrientationAwareValue
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor
import java.io.StringReader
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.xml.sax.InputSource

/**
 * Keeps no per-call state apart from the lazily built document builder. Each parseVastAsync call
 * gets its own VastState, so several parses can be in flight at once, while the XML parsing step
 * itself is serialised on the shared builder.
 */
internal class VastParser(
    private val mediaPicker: MediaPicker,
    private val httpCall: HttpCall,
    private val vastErrorReportingRepository: VastErrorReportingRepository
) {

    /**
     * Holds vast tags that are used to report vast errors even if the process of building the
     * requested [VastContent] failed.
     */
    private class VastState {
        /**
         * Replaced, not merged, by each parsed document, so it holds the Error URLs of the deepest
         * document reached. It stays null when no document has been parsed yet.
         */
        var documentErrorUrls: Set<String>? = null
        /**
         * Grows with each document in the chain, and parseWrapperChain removes URLs that belong to
         * ads other than the chosen one. The same set is handed out in the finished VastContent.
         */
        val adErrorUrls = mutableSetOf<String>()
        /**
         * Each new wrapper is inserted at index 0, so the list runs from the most recently fetched
         * wrapper back to the first one.
         */
        val wrappers = mutableListOf<VastAd.Wrapper>()
    }

    /**
     * Joins an inline ad with the wrappers that led to it. Each merged property lists the inline
     * values first, then the wrappers' values in list order, and is computed once, on first read.
     */
    private class VastTree(
        val wrappers: List<VastAd.Wrapper>,
        val inline: VastAd.InLine
    ) {

        val adServingId: String? by lazy { inline.adServingId }
        val trackingUrls by lazy { inline.trackingEvents + wrappers.flatMap { it.trackingEvents } }
        /**
         * impressions are Sets, and a Set plus a list gives a Set, so an impression URL repeated
         * across wrappers appears only once.
         */
        val impressionUrls by lazy { inline.impressions + wrappers.flatMap { it.impressions } }
        val companionAds by lazy {
            // The inline ad's serving companions win. Only when it has none is the first wrapper
            // with serving companions used; because wrappers are stored newest first, that is the
            // wrapper nearest the inline ad. The result is an empty list when no ad has any.
            inline.servingCompanions.ifEmpty { wrappers.firstOrNull { it.servingCompanions.isNotEmpty() }?.servingCompanions ?: listOf() }
        }
        /**
         * Only wrappers contribute tracking companions, so tracking-only companions inside the
         * inline ad are not used.
         */
        val trackingCompanions by lazy { wrappers.flatMap { it.trackingCompanions } }
        val universalAdIds by lazy { inline.universalAdIds + wrappers.flatMap { it.universalAdIds } }
        val verifications by lazy { inline.verifications + wrappers.flatMap { it.verifications } }
        val videoClickTrackingUrls by lazy { inline.videoClickTrackingUrls + wrappers.flatMap { it.videoClickTrackingUrls } }

        /**
         * Equality uses only wrappers and inline, since every other property is derived from them.
         * VastAd does not override equals, so the ads inside compare by reference.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VastTree) return false
            if (wrappers != other.wrappers) return false
            if (inline != other.inline) return false
            return true
        }

        override fun hashCode(): Int {
            var result = wrappers.hashCode()
            result = 31 * result + inline.hashCode()
            return result
        }

        override fun toString(): String {
            return "VastTree(wrappers=$wrappers, inline=$inline)"
        }
    }

    /**
     * Shared type for media files and companion ads, so that both can be passed to
     * mediaPicker.pick.
     */
    interface SizedResource {
        val size: ScreenSize?
    }

    companion object {
        /**
         * The given XML is depth 0. With a limit of 5, a wrapper found in the depth-5 document is
         * still fetched, and parsing its result throws at depth 6 before any XML is read.
         */
        private const val MAX_WRAPPER_DEPTH = 5
    }

    /**
     * Wraps one InLine or Wrapper element. Every query below is lazy and runs against that
     * element's subtree, so each path lookup runs at most once per ad.
     */
    private sealed class VastAd(val node: Node) {
        /**
         * Tracking events come only from the first Linear creative, and the list is empty when
         * there is none.
         */
        val trackingEvents by lazy { linearCreative?.trackingEvents ?: emptyList() }
        val impressions by lazy { node.urlsOf("Impression").toSet() }
        val servingCompanions by lazy { companions.filter { it.purpose == Creative.CompanionAd.CompanionPurpose.SERVING } }
        /**
         * An id needs both the idRegistry attribute and a text value; a UniversalAdId element
         * missing either one is dropped.
         */
        val universalAdIds by lazy {
            node.select("Creatives/Creative/UniversalAdId")
                .mapNotNull {
                    val idRegistry = it.attr("idRegistry")
                    val value = it.text()
                    if (idRegistry != null && value != null) {
                        UniversalAdId(idRegistry, value)
                    } else {
                        null
                    }
                }
        }

        val verifications by lazy {
            node.select("Extensions/Extension/AdVerifications/Verification").map(::Verification)
        }
        val videoClickTrackingUrls by lazy { linearCreative?.clickTrackingUrls ?: emptySet() }

        /**
         * Inline ads read the linear node as a video creative with media files, while wrappers
         * read it as a tracking-only creative.
         */
        abstract val linearCreative: Creative.LinearCreative?
        protected val companions: List<Creative.CompanionAd> by lazy {
            node.select("Creatives/Creative/CompanionAds/Companion")
                .map { Creative.CompanionAd(it) }
        }
        /**
         * Only the first Linear element across all Creative elements is used.
         */
        protected val linearNode by lazy { node.select("Creatives/Creative/Linear").firstOrNull() }

        class InLine(inlineNode: Node) : VastAd(inlineNode) {

            /**
             * A null here makes resolveWrapper reject the inline ad with
             * NoLinearCreativeException.
             */
            override val linearCreative by lazy { linearNode?.let { Creative.LinearCreative.LinearVideoCreative(it) } }
            val adServingId by lazy { inlineNode.childText("AdServingId") }
            val clickThroughUrl by lazy { linearCreative?.clickThroughUrl }
            /**
             * Empty when there is no linear creative or no media file passes the type filter, in
             * which case parseVast fails with MediaFileNotFoundException.
             */
            val mediaFiles by lazy {
                linearCreative?.videoMediaFiles ?: listOf()
            }
        }

        class Wrapper(wrapperNode: Node) : VastAd(wrapperNode) {

            override val linearCreative by lazy { linearNode?.let { Creative.LinearCreative.LinearTrackingCreative(it) } }
            val trackingCompanions by lazy { companions.filter { it.purpose == Creative.CompanionAd.CompanionPurpose.TRACKING } }
        }

        enum class VastAdType {
            AUDIO, HYBRID, VIDEO;

            companion object {
                /**
                 * Matches exact lowercase values only. A missing, unknown or differently cased
                 * attribute counts as VIDEO; for example, "Audio" gives VIDEO.
                 */
                fun fromAttribute(attr: String) = when (attr) {
                    "video" -> VIDEO
                    "audio" -> AUDIO
                    "hybrid" -> HYBRID
                    else -> VIDEO
                }
            }
        }

        class Verification(
            val vendor: String?,
            val javascriptResource: String?,
            val verificationParameters: String?
        ) {

            /**
             * Reads vendor from the element's attribute and the other two fields from child text;
             * any part that is absent stays null.
             */
            constructor(node:Node): this(
                vendor = node.attr("vendor"),
                javascriptResource = node.childText("JavaScriptResource"),
                verificationParameters = node.childText("VerificationParameters")
            )

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Verification) return false
                if (vendor != other.vendor) return false
                if (javascriptResource != other.javascriptResource) return false
                if (verificationParameters != other.verificationParameters) return false
                return true
            }

            /**
             * All three fields are nullable. Kotlin's hashCode on a null reference gives 0, so a
             * missing field still hashes.
             */
            override fun hashCode(): Int {
                var result = vendor.hashCode()
                result = 31 * result + javascriptResource.hashCode()
                result = 31 * result + verificationParameters.hashCode()
                return result
            }

            override fun toString(): String {
                return "Verification(vendor=$vendor, javascriptResource=$javascriptResource, verificationParameters=$verificationParameters)"
            }
        }

        class UniversalAdId(val idRegistry: String, val value: String) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is UniversalAdId) return false
                if (idRegistry != other.idRegistry) return false
                if (value != other.value) return false
                return true
            }

            override fun hashCode(): Int {
                var result = idRegistry.hashCode()
                result = 31 * result + value.hashCode()
                return result
            }

            override fun toString(): String {
                return "UniversalAdId(idRegistry=$idRegistry, value=$value)"
            }
        }
    }

    /**
     * Base class for elements read from a Creative block. trackingEvents holds the raw Tracking
     * nodes, which appendTracking later turns into event and URL pairs.
     */
    private sealed class Creative(protected val node: Node) {

        val trackingEvents by lazy { node.select("TrackingEvents/Tracking") }

        /**
         * Both sizes must be positive. For example, assetWidth 300 with assetHeight missing reads
         * the height as 0 and returns null.
         */
        protected fun Node.assetSize(): ScreenSize? {
            val width = intAttr("assetWidth", 0)
            val height = intAttr("assetHeight", 0)
            return if (width > 0 && height > 0) ScreenSize(width, height) else null
        }

        /**
         * A missing width or height reads as 0, so this never returns null.
         */
        protected fun Node.dimensions(): ScreenSize = ScreenSize(intAttr("width", 0), intAttr("height", 0))

        sealed class LinearCreative(node: Node) : Creative(node) {

            protected val videoClicksNode by lazy { node.child("VideoClicks") }
            // Empty when there is no VideoClicks child.
            val clickTrackingUrls by lazy { videoClicksNode?.urlsOf("ClickTracking")?.toSet() ?: emptySet() }

            class LinearVideoCreative(node: Node) : LinearCreative(node) {

                val duration by lazy { node.child("Duration")?.text() }
                val clickThroughUrl by lazy { videoClicksNode?.childText("ClickThrough") }
                val mediaFileNodes by lazy { node.select("MediaFiles/MediaFile") }
                val videoMediaFiles: List<MediaFile> by lazy {
                    // A file is kept only if it has URL text and a type attribute that the regex
                    // matches in full. The case-insensitive flag starts after "video/", so
                    // "video/MP4" and "video/x-matroska" pass, while "Video/mp4" and "video/ogg"
                    // do not. Size comes from width and height, which default to 0.
                    mediaFileNodes.mapNotNull { mediaFileNode ->
                        mediaFileNode.text()?.let { uriText ->
                            mediaFileNode.attr("type")?.let { it.takeIf { type -> type.matches(Regex("video/.*(?i)(mp4|3gpp|mp2t|webm|matroska)")) } }
                                ?.let { type ->
                                    val assetSize = mediaFileNode.dimensions()
                                    MediaFile(
                                        id = mediaFileNode.attr("id"),
                                        type = type,
                                        duration = duration,
                                        url = uriText,
                                        size = assetSize
                                    )
                                }
                        }
                    }
                }

                /**
                 * duration is the creative's Duration text, so every file of one creative carries
                 * the same value.
                 */
                class MediaFile(
                    val id: String?,
                    val type: String,
                    val duration: String?,
                    val url: String,
                    override val size: ScreenSize
                ) : SizedResource {
                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other !is MediaFile) return false
                        if (id != other.id) return false
                        if (type != other.type) return false
                        if (duration != other.duration) return false
                        if (url != other.url) return false
                        if (size != other.size) return false
                        return true
                    }

                    override fun hashCode(): Int {
                        var result = id.hashCode()
                        result = 31 * result + type.hashCode()
                        result = 31 * result + duration.hashCode()
                        result = 31 * result + url.hashCode()
                        result = 31 * result + size.hashCode()
                        return result
                    }

                    override fun toString(): String {
                        return "Video(id=$id, type=$type, duration=$duration, url=$url, size=$size)"
                    }
                }
            }

            class LinearTrackingCreative(node: Node) : LinearCreative(node)
        }

        class CompanionAd(node: Node) : Creative(node), SizedResource {

            /**
             * The asset size is used when both asset dimensions are positive; otherwise the size
             * falls back to width and height, each defaulting to 0.
             */
            override val size by lazy { node.assetSize() ?: node.dimensions() }
            val clickThroughUrl by lazy { node.childText("CompanionClickThrough") }
            val clickTrackingUrls by lazy { node.urlsOf("CompanionClickTracking") }
            /**
             * Only direct children whose name matches a CompanionResourceType tag and that have
             * text become resources. Several can exist, and buildCompanion picks one of them.
             */
            val resources by lazy {
                node.childNodes.toNodes()
                    .mapNotNull(CompanionResource::fromNode)
            }
            val renderingMode by lazy { RenderingMode.fromNode(node) }
            /**
             * A companion with no usable resource counts as tracking-only. A wrapper's tracking
             * companions lend their click and event trackers to the companion that is served.
             */
            val purpose by lazy {
                if (resources.isEmpty()) CompanionPurpose.TRACKING else CompanionPurpose.SERVING
            }

            /**
             * Lower priority numbers are preferred, so the order is HTML, then static, then
             * iframe.
             */
            enum class CompanionResourceType(
                val priority: Int,
                val tagName: String,
                val companionType: VastContent.Companion.CompanionType
            ) {
                HTML_RESOURCE(1, "HTMLResource", VastContent.Companion.CompanionType.HTML),
                STATIC_RESOURCE(2, "StaticResource", VastContent.Companion.CompanionType.STATIC),
                IFRAME_RESOURCE(3, "IFrameResource", VastContent.Companion.CompanionType.IFRAME)
            }

            enum class RenderingMode {
                END_CARD, CONCURRENT, DEFAULT;

                companion object {
                    /**
                     * Unknown or missing values fall back to DEFAULT. parseVast drops companions
                     * whose mode is CONCURRENT.
                     */
                    fun fromNode(node: Node) =
                        when (node.attr("renderingMode")) {
                            "end-card" -> END_CARD
                            "concurrent" -> CONCURRENT
                            "default" -> DEFAULT
                            else -> DEFAULT
                        }
                }
            }

            enum class CompanionPurpose {
                TRACKING, SERVING
            }

            class CompanionResource(
                val value: String,
                val type: CompanionResourceType,
            ) {

                companion object {
                    /**
                     * Tag names are compared with nodeName case-sensitively. An element with a
                     * matching name but no text gives null.
                     */
                    fun fromNode(node: Node) =
                        CompanionResourceType.entries.firstOrNull { it.tagName == node.nodeName }
                            ?.let { type -> node.text()?.let { text -> CompanionResource(text, type) } }
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is CompanionResource) return false
                    if (value != other.value) return false
                    if (type != other.type) return false
                    return true
                }

                override fun hashCode(): Int {
                    var result = value.hashCode()
                    result = 31 * result + type.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "Resource(value=$value, type=$type)"
                }
            }
        }
    }

    /**
     * XML document builder, created on first use. A document may declare no DTD, so the XML names no
     * external entity for the parser to read; Android's own factory knows no such feature (and reads
     * no external entity), so there the setting is passed over. One parse runs at a time on it.
     */
    private val documentBuilder: DocumentBuilder by lazy {
        DocumentBuilderFactory.newInstance().apply {
            runCatching { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        }.newDocumentBuilder()
    }

    /**
     * Parses on the io executor. On success it logs and calls onSuccess; on a VastException it
     * first reports the error URLs gathered so far and then calls onFailure. Both callbacks run on
     * the cpu executor, and only VastException is caught here.
     */
    fun parseVastAsync(
        adId: String,
        xml: String,
        onSuccess: (VastContent) -> Unit,
        onFailure: (VastException) -> Unit
    ) {
        ioExecutor {
            // Created before the try block so that the catch block can report the error URLs
            // gathered up to the point of failure.
            val errorHolder = VastState()
            try {
                JoeLog.debug(VASTProcessing, "Processing vast xml", AdIdKey to adId)
                val content = parseVast(xml, adId, errorHolder)
                cpuExecutor {
                    JoeLog.info(
                        VASTProcessing,
                        "Successfully processed vast xml",
                        AdIdKey to adId,
                        "VastData" to content
                    )
                    onSuccess(content)
                }
            } catch (vastException: VastException) {
                reportError(errorHolder, vastException)
                cpuExecutor {
                    onFailure(vastException)
                }
            }
        }
    }

    /**
     * Parses XML into a [VastContent] object. Throws [VastException] when an error occurs which can be categorised by the [VastException.code].
     */
    @Throws(VastException::class)
    private fun parseVast(xml: String, adId: String, errorHolder: VastState): VastContent {
        // parsing vast content
        val tree = parseWrapperChain(xml, adId, errorHolder)
        // Media files are empty when the inline ad has no MediaFile element with a URL and an
        // accepted video type.
        if (tree.inline.mediaFiles.isEmpty()) throw VastException.MediaFileNotFoundException
        tree.inline.linearCreative?.duration?.let {
            // A duration that parses to 0 is reported and logged, but it does not stop the parse.
            if (it.parseDuration() == 0L) {
                val exception = VastException.MediaDurationException
                reportError(errorHolder, exception)
                JoeLog.error(VASTProcessing, exception.message ?: "", exception)
            }
        }
        // pick gives one choice for portrait and one for landscape. The safe cast yields null for
        // anything that is not one of these media files, which leaves that orientation empty.
        val pickedMediaFiles = mediaPicker.pick(tree.inline.mediaFiles)
        val portraitMediaFile =
            (pickedMediaFiles.portrait as? Creative.LinearCreative.LinearVideoCreative.MediaFile)?.toMedia(adId)
        val landscapeMediaFile =
            (pickedMediaFiles.landscape as? Creative.LinearCreative.LinearVideoCreative.MediaFile)?.toMedia(adId)
        val mediaItems = OrientationAwareValue(portraitMediaFile, landscapeMediaFile)
        val pickedCompanions = mediaPicker.pick(tree.companionAds)
        // A concurrent companion is reported as a display error and dropped for this orientation.
        // Any other mode is built with the wrappers' tracking companions merged in.
        val portraitCompanion = (pickedCompanions.portrait as? Creative.CompanionAd)?.let { companion ->
            if (companion.renderingMode != Creative.CompanionAd.RenderingMode.CONCURRENT) {
                companion.buildCompanion(adId, tree.trackingCompanions)
            } else {
                val companionException = VastException.CompanionDisplayException
                reportError(errorHolder, companionException)
                JoeLog.error(VASTProcessing, companionException.message ?: "", companionException)
                null
            }
        }
        // Same rule as for portrait. If the picker returns the same companion for both
        // orientations, it is built twice, and a concurrent one is reported twice.
        val landscapeCompanion = (pickedCompanions.landscape as? Creative.CompanionAd)?.let { companion ->
            if (companion.renderingMode != Creative.CompanionAd.RenderingMode.CONCURRENT) {
                companion.buildCompanion(adId, tree.trackingCompanions)
            } else {
                val companionException = VastException.CompanionDisplayException
                reportError(errorHolder, companionException)
                JoeLog.error(VASTProcessing, companionException.message ?: "", companionException)
                null
            }
        }
        val orientationAwareCompanion = OrientationAwareValue(portraitCompanion, landscapeCompanion)
        // Only Tracking nodes that have both an event attribute and URL text enter the map, with
        // the inline ad's events first.
        val eventTracking =
            appendTracking(VastContent.EventTrackingMap.EventTrackingBuilder(), tree.trackingUrls).build()
        val videoClicks = VastContent.VideoClicks(
            clickThrough = tree.inline.clickThroughUrl,
            clickTrackings = tree.videoClickTrackingUrls
        )

        // The ad error URL set is the one held by errorHolder, in the state it has when the
        // content is built.
        return VastContent(
            eventTracking,
            mediaItems,
            tree.impressionUrls,
            videoClicks,
            orientationAwareCompanion,
            errorHolder.adErrorUrls,
            tree.verifications.map { it.toVerification() },
            tree.adServingId,
            tree.universalAdIds.map { it.toUniversalAdId() }
        )
    }

    /**
     * Recursively fetches wrapper tags until the first inline response is found. Throws
     * [VastException.WrapperLimitException] when the [wrapperDepth] exceeds the maximum number of wrappers.
     */
    @Throws(VastException::class)
    private fun parseWrapperChain(
        xml: String, adId: String, errorHolder: VastState, wrapperDepth: Int = 0
    ): VastTree {
        if (wrapperDepth > MAX_WRAPPER_DEPTH) throw VastException.WrapperLimitException

        val document = xml.parse()
        val documentErrorUrls = document.select("VAST/Error").mapNotNull { it.text() }
        // Overwrites the previous document's URLs, so schema errors and no-response errors are
        // reported to the document just parsed.
        errorHolder.documentErrorUrls = documentErrorUrls.toSet()

        val adTags = document.select("VAST/Ad")
        // No Ad element at depth 0 is a schema error. After a wrapper, it means the wrapper led to
        // an empty response.
        if (adTags.isEmpty()) throw if (wrapperDepth > 0) VastException.NoInlineResponseException else VastException.VastSchemaException
        // Error URLs from every ad, inline or wrapper, are added first, with blank text dropped.
        // The steps below keep only those of the chosen slot.
        val vastAdErrors = adTags.flatMap {
            val inlineErrors = it.select("InLine/Error").mapNotNull { errorNode ->
                errorNode.text()?.takeUnless { text -> text.isBlank() }
            }
            val wrapperErrors = it.select("Wrapper/Error").mapNotNull { errorNode ->
                errorNode.text()?.takeUnless { text -> text.isBlank() }
            }
            inlineErrors + wrapperErrors
        }.toSet()
        errorHolder.adErrorUrls.addAll(vastAdErrors)

        // ignore ad pods
        val adSlots = adTags.filter { it.attr("sequence") == null }
        // Any ad with a sequence attribute is treated as a pod member. When every ad has one, the
        // response is rejected.
        if (adSlots.isEmpty()) throw VastException.AdPodsNotSupportedException
        // ignore audio only
        val adSlotsOfCorrectType = adSlots.filter {
            // A missing adType counts as video, and only video ads are kept.
            when (VastAd.VastAdType.fromAttribute(it.attr("adType") ?: "")) {
                VastAd.VastAdType.VIDEO -> {
                    true
                }
                VastAd.VastAdType.AUDIO -> {
                    false
                }
                VastAd.VastAdType.HYBRID -> {
                    false
                }
            }
        }
        if (adSlotsOfCorrectType.isEmpty()) throw VastException.UnsupportedAdTypeException

        // fetch first ad slot
        val firstAdSlot = adSlotsOfCorrectType.first()
        val inlineErrors = firstAdSlot.select("InLine/Error")
            .mapNotNull { errorNode -> errorNode.text()?.takeUnless { it.isBlank() } }
        val wrapperErrors = firstAdSlot.select("Wrapper/Error")
            .mapNotNull { errorNode -> errorNode.text()?.takeUnless { it.isBlank() } }
        val firstSlotErrors = (inlineErrors + wrapperErrors).toSet()

        // Example: ad A lists a1, and ad B lists a1 and b1. If A is chosen, only b1 is removed, so
        // a1 stays. URLs gathered from earlier documents stay unless they match a removed one.
        val otherSlotErrors = vastAdErrors - firstSlotErrors
        errorHolder.adErrorUrls.removeAll(otherSlotErrors)

        return resolveWrapper(adId, firstAdSlot, errorHolder, wrapperDepth)
    }

    /**
     * An InLine child is checked first and ends the chain; a Wrapper is followed only when there
     * is no InLine child. A slot with neither throws NoInlineAdException at depth 0 and
     * NoInlineResponseException at deeper levels.
     */
    @Suppress("NestedBlockDepth")
    private fun resolveWrapper(
        adId: String, adSlot: Node, errorHolder: VastState, wrapperDepth: Int
    ): VastTree {

        // parse inline
        adSlot.child("InLine")?.let {
            val inlineAd = VastAd.InLine(it)
            if (inlineAd.linearCreative != null) {
                // errorHolder.wrappers holds every wrapper met on the way down, nearest first, and
                // becomes the tree's wrapper list.
                return VastTree(errorHolder.wrappers, inlineAd)
            } else throw VastException.NoLinearCreativeException
        }

        // load wrapper
        adSlot.child("Wrapper")?.let { slot ->
            errorHolder.wrappers.add(0, VastAd.Wrapper(slot))
            // The wrapper is recorded before the URI check, so its data sits in errorHolder even
            // when it has no VASTAdTagURI. That case is reported as a wrapper timeout with no
            // cause.
            val wrapperUri = slot.childText("VASTAdTagURI") ?: throw VastException.WrapperTimeoutException(null)
            JoeLog.debug(
                VASTProcessing,
                "Downloading wrapped vast",
                AdIdKey to adId,
                UrlKey to wrapperUri
            )
            // A successful fetch returns straight out of resolveWrapper with the deeper tree, so
            // neither the failure branch nor the final throw is reached. A failed fetch is
            // rethrown as WrapperTimeoutException carrying the cause.
            httpCall.fetch(wrapperUri)
                .onSuccess { wrapperXml ->
                    JoeLog.debug(
                        VASTProcessing,
                        "Successfully Downloaded wrapped vast",
                        AdIdKey to adId,
                        UrlKey to wrapperUri
                    )
                    return parseWrapperChain(wrapperXml, adId, errorHolder, wrapperDepth + 1)
                }
                .onFailure {
                    throw VastException.WrapperTimeoutException(it)
                }
        }

        throw if (wrapperDepth > 0) VastException.NoInlineResponseException else VastException.NoInlineAdException
    }

    /**
     * Creates new document object from the XML string. Throws [VastException.XmlParsingException] when parsing fails.
     */
    @Throws(VastException::class)
    private fun String.parse(): Document {
        return try {
            // Surrounding whitespace is stripped before parsing, and the shared builder is locked
            // for the whole parse. normalize merges adjacent text nodes, so each element's text
            // reads as one piece.
            synchronized(documentBuilder) { documentBuilder.parse(InputSource(StringReader(trimIndent().trim()))) }
                .also { it.documentElement.normalize() }
        } catch (e: Exception) {
            throw VastException.XmlParsingException(e)
        }
    }

    // adds every tracking node that has both an event attribute and a url to the builder
    private fun appendTracking(
        builder: VastContent.EventTrackingMap.EventTrackingBuilder,
        nodes: List<Node>
    ): VastContent.EventTrackingMap.EventTrackingBuilder {
        // Returns the same builder it was given, which lets buildCompanion keep adding wrapper
        // events to one builder.
        for (node in nodes) {
            val event = node.attr("event") ?: continue
            val url = node.text() ?: continue
            builder.addTrackerOr(event, url)
        }
        return builder
    }

    private fun VastAd.Verification.toVerification(): VastContent.Verification =
        VastContent.Verification(
            vendor = vendor,
            javascriptResource = javascriptResource,
            verificationParameters = verificationParameters
        )

    private fun VastAd.UniversalAdId.toUniversalAdId(): VastContent.UniversalAdId =
        VastContent.UniversalAdId(
            idRegistry = idRegistry,
            value = value
        )

    /**
     * Size and duration are not carried into VastContent.Media, and the adId is attached to each
     * media item.
     */
    private fun Creative.LinearCreative.LinearVideoCreative.MediaFile.toMedia(adId: String): VastContent.Media =
        VastContent.Media(
            id,
            adId,
            type,
            url
        )

    /**
     * Click trackings from every wrapper tracking companion are added before the companion's own.
     * Event tracking merges the companion's own Tracking nodes first, then each tracking
     * companion's, into one builder.
     */
    private fun Creative.CompanionAd.buildCompanion(
        adId: String,
        trackingCompanions: List<Creative.CompanionAd>
    ): VastContent.Companion? {
        val builder = VastContent.Companion.CompanionBuilder(adId)
        // Picks the resource with the lowest priority number; for example, a companion with both
        // StaticResource and IFrameResource shows the static one. With no resource, no content is
        // set on the builder.
        val preferredResource =
            resources.minByOrNull { it.type.priority }
        preferredResource?.apply { builder.setContent(type.companionType, value) }

        trackingCompanions.forEach { companion ->
            builder.addClickTrackings(companion.clickTrackingUrls)
        }

        val companionBuilder = builder
            .setClickThrough(clickThroughUrl)
            .addClickTrackings(clickTrackingUrls)

        val combinedTracking = appendTracking(VastContent.EventTrackingMap.EventTrackingBuilder(), trackingEvents)
        trackingCompanions.forEach { appendTracking(combinedTracking, it.trackingEvents) }
        return companionBuilder
            .setEventTracking(combinedTracking.build())
            .build()
    }

    /**
     * Schema errors and no-response-after-wrapper errors go to the current document's Error URLs,
     * which may be null; every other code goes to the collected ad Error URLs. The when has no
     * else branch, so each error code must fall into one of the two groups.
     */
    private fun reportError(errorHolder: VastState, vastException: VastException) {
        val vastErrorCode = vastException.code

        val errorUrls = when (vastErrorCode) {
            SCHEMA_VALIDATION_ERROR, NO_AD_RESPONSE_AFTER_WRAPPER -> {
                errorHolder.documentErrorUrls
            }
            XML_PARSING_ERROR, UNEXPECTED_AD_TYPE, EXPECTED_DIFFERENT_LINEARITY, EXPECTED_DIFFERENT_DURATION, WRAPPER_TIMEOUT,
            WRAPPER_LIMIT_REACHED, MEDIA_FILE_NOT_FOUND,
            MEDIA_FILE_DISPLAY_ERROR, UNDEFINED_VAST_ERROR, GENERAL_COMPANION_ERROR, COMPANION_DISPLAY_ERROR -> {
                errorHolder.adErrorUrls
            }
        }
        // The report is queued on the cpu executor rather than run inline, so reportError returns
        // at once on the calling thread.
        cpuExecutor {
            vastErrorReportingRepository.report(
                vastErrorCode,
                errorUrls
            )
        }
    }

}
