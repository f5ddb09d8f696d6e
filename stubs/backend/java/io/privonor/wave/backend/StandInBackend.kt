// Stand-in for the ad backend (config, ads, tracking, billing, user statistics, SDK logs, external
// events, error reports): not the real service. A small server on 127.0.0.1 (okhttp's MockWebServer
// speaking cleartext HTTP/2) that decodes each gRPC call with the SDK's own Wire classes, answers it
// from what the request carries, and records it. Used by the tests and the example only.
package io.privonor.wave.backend

import com.squareup.wire.GrpcStatus
import com.squareup.wire.ProtoAdapter
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.wave.api.config.service.v1.AdLoggerConfig
import io.privonor.wave.api.config.service.v1.ConfigRequest
import io.privonor.wave.api.config.service.v1.ConfigResponse
import io.privonor.wave.api.config.service.v1.LocalLogsConfig
import io.privonor.wave.api.config.service.v1.LoggingConfig
import io.privonor.wave.api.config.service.v1.SentryLogsConfig
import io.privonor.wave.api.config.service.v1.ServerLogsConfig
import io.privonor.wave.api.config.service.v1.VideoPlayerSettings
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.external_events.service.v3.ExternalEventRequest
import io.privonor.wave.api.sdk_logs.service.v3.SDKLogRequest
import io.privonor.wave.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.wave.api.shared.bidding.v1.BidderInfo
import io.privonor.wave.api.shared.billing.v1.AuctionBillingEncrypted
import io.privonor.wave.api.shared.external_events.event_type.v1.EventType
import io.privonor.wave.api.shared.logs.v1.LogLevel
import io.privonor.wave.api.shared.placement.v1.Placement
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.shared.reward.v1.Reward
import io.privonor.wave.api.ssp.service.v1.BidResponse
import io.privonor.wave.api.ssp.service.v1.GetAdmRequest
import io.privonor.wave.api.ssp.service.v1.Price
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.api.third_party.iab.openrtb.v2.APIFramework
import io.privonor.wave.api.user_statistics.service.v1.Event
import java.net.InetAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import okhttp3.Headers
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString.Companion.encodeUtf8

class StandInBackend {
    /** One call that arrived: its path, headers and decoded message (a Wire message, or the HTTP body). */
    class Call(val path: String, val headers: Headers, val message: Any?) {
        override fun toString() = "$path ${message.toString().take(300)}"
    }

    /** How a placement is set up on the backend: its type, whether it serves MRAID instead of VAST, and whether its ads are OM-measured. */
    class PlacementSetup(val type: PlacementType, val mraid: Boolean = false, val omid: Boolean = false)

    private val server = MockWebServer()
    private val failures = ConcurrentHashMap<String, MutableList<GrpcStatus>>()
    private val placements = ConcurrentHashMap<String, PlacementSetup>()
    private val auctions = ConcurrentHashMap<String, Pair<String, RequestAdRequest>>()
    val calls: MutableList<Call> = CopyOnWriteArrayList()

    /** The refresh period the publisher set for its banners, in seconds (none: the SDK's default). */
    var bannerRefreshSeconds: Long? = null

    /** Hears each call as it arrives (the example prints them). */
    var listener: (Call) -> Unit = {}

    val url: String get() = "http://127.0.0.1:${server.port}/"

    fun received(path: String): List<Any?> = calls.filter { it.path.substringBefore('?') == path }.map { it.message }

    /** Sets up a placement; an unknown one is a banner when the request asks for a banner, else an interstitial. */
    fun placement(id: String, type: PlacementType, mraid: Boolean = false, omid: Boolean = false) =
        apply { placements[id] = PlacementSetup(type, mraid, omid) }

    /** The next [count] calls of the gRPC [path] fail with [status]. */
    fun failNext(path: String, count: Int, status: GrpcStatus = GrpcStatus.UNAVAILABLE) = apply {
        failures.getOrPut(path) { CopyOnWriteArrayList() }.addAll(List(count) { status })
    }

    /**
     * Does what a publisher's ad server does with a bid token (the gzip, Base64 URL-safe RequestAdRequest
     * of PrivonorAds.getBidToken): runs an auction for [placementId] and returns its id, which
     * loadRewardedAdFromToken/loadInterstitialAdFromToken hand to GetAdm.
     */
    fun auction(bidToken: String, placementId: String): String {
        val bytes = GZIPInputStream(Base64.getUrlDecoder().decode(bidToken).inputStream()).readBytes()
        return UUID.randomUUID().toString().also { auctions[it] = placementId to RequestAdRequest.ADAPTER.decode(bytes) }
    }

    /** Starts on 127.0.0.1 and points the SDK at it (the system property the SDK reads its backend URL from). */
    fun start() = apply {
        server.protocols = listOf(Protocol.H2_PRIOR_KNOWLEDGE)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("privonor.backend.url", url)
    }

    fun shutdown() = server.shutdown()

    private class Method(val request: ProtoAdapter<out Any>, val answer: (Any) -> Any?)

    private val methods = mapOf(
        REQUEST_AD to Method(RequestAdRequest.ADAPTER) { ad(it as RequestAdRequest) },
        GET_ADM to Method(GetAdmRequest.ADAPTER) { req ->
            auctions[(req as GetAdmRequest).auction_id]?.let { (placementId, token) -> ad(token.copy(placement_id = placementId), req.auction_id) }
        },
        GET_CONFIG to Method(ConfigRequest.ADAPTER) { config() },
        BILLING to Method(NotifyRequest.ADAPTER) { Unit },
        TRACK_EVENT to Method(TrackRequest.ADAPTER) { Unit },
        USER_STATISTICS to Method(Event.ADAPTER) { Unit },
        SDK_LOGS to Method(SDKLogRequest.ADAPTER) { Unit },
        EXTERNAL_EVENTS to Method(ExternalEventRequest.ADAPTER) { Unit },
    )

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.path ?: "/"
        val method = methods[path] ?: return http(request, path)
        val frame = request.body
        val compressed = frame.readByte().toInt() == 1
        val bytes = frame.readByteArray(frame.readInt().toLong())
        // A set flag is always read as gzip here, whereas gRPC picks the codec named in the
        // grpc-encoding header.
        val message = method.request.decode(if (compressed) GZIPInputStream(bytes.inputStream()).readBytes() else bytes)
        record(Call(path, request.headers, message))
        failures[path]?.removeFirstOrNull()?.let { return grpc(null, it.code, "failure set by the test") }
        val reply = method.answer(message) ?: return grpc(null, GrpcStatus.NOT_FOUND.code, "no such auction")
        return grpc(if (reply == Unit) ByteArray(0) else (reply as com.squareup.wire.Message<*, *>).encode(), 0, null)
    }

    private fun record(call: Call) {
        calls += call
        listener(call)
    }

    private fun grpc(message: ByteArray?, status: Int, text: String?): MockResponse {
        val body = Buffer()
        if (message != null) body.writeByte(0).writeInt(message.size).write(message)
        val trailers = Headers.Builder().add("grpc-status", status.toString())
        if (text != null) trailers.add("grpc-message", text)
        val response = MockResponse().setHeader("content-type", "application/grpc").setBody(body).removeHeader("Content-Length")
        // An answer with no message carries its status in the headers (gRPC's trailers-only form).
        return if (message == null) response.setHeaders(response.headers.newBuilder().addAll(trailers.build()).build())
        else response.setTrailers(trailers.build())
    }

    /** Plain HTTP: error reports, VAST wrapper chains, the ad's media file and its trackers; everything else is 404. */
    private fun http(request: RecordedRequest, path: String): MockResponse {
        record(Call(path, request.headers, request.body.readUtf8()))
        return when {
            path.startsWith(SENTRY) -> MockResponse().setHeader("content-type", "application/json")
                .setBody("""{"enabled":true,"ttlSeconds":86400,"cachedAt":${System.currentTimeMillis()}}""")
            path.startsWith(MEDIA) -> javaClass.getResourceAsStream("ad.mp4")!!.use {
                MockResponse().setHeader("content-type", "video/mp4").setBody(Buffer().readFrom(it))
            }
            path.startsWith(TRACK) -> MockResponse().setResponseCode(204)
            path == OM_SCRIPT -> MockResponse().setHeader("content-type", "application/javascript")
                .setBody("/* stand-in for the OM SDK service script */ window.omidStub = true;")
            // /vast?depth=N&media=TYPE[&companions=1]: N wrappers, each pointing at the next, then the inline document
            path.startsWith(VAST) -> request.requestUrl!!.let { query ->
                val depth = query.queryParameter("depth")?.toInt() ?: 0
                val media = query.queryParameter("media") ?: "video/mp4"
                val track = "${url.trimEnd('/')}$TRACK?auction=vast$depth&event="
                MockResponse().setHeader("content-type", "application/xml").setBody(
                    if (depth == 0) vast("vast", "vast", track, media, query.queryParameter("companions") != null)
                    else wrapper("${url.trimEnd('/')}$VAST?${query.encodedQuery!!.replace("depth=$depth", "depth=${depth - 1}")}", track)
                )
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun config() = ConfigResponse(
        logging_config = LoggingConfig(
            server = ServerLogsConfig(enabled = true, disabled_log_levels = listOf(LogLevel.LOG_LEVEL_TRACE, LogLevel.LOG_LEVEL_DEBUG)),
            local = LocalLogsConfig(show_data = true, enabled_log_levels = LogLevel.values().toList()),
            sentry = SentryLogsConfig(enabled_log_levels = listOf(LogLevel.LOG_LEVEL_ERROR, LogLevel.LOG_LEVEL_CRITICAL)),
        ),
        ad_logger_config = AdLoggerConfig(enabled_event_types = EventType.values().toList()),
        video_player_settings = VideoPlayerSettings(streaming_fallback = true, check_cache_validity = true, should_cache = true),
    )

    /** An ad for the requested placement: a VAST video, an MRAID page, or a banner page of the asked size. */
    private fun ad(request: RequestAdRequest, auctionId: String = UUID.randomUUID().toString()): RequestAdResponse {
        val placementId = request.placement_id.orEmpty()
        val banner = request.bid_request.banner
        val setup = placements[placementId] ?: PlacementSetup(if (banner != null) PlacementType.BANNER else PlacementType.VIDEO_INTERSTITIAL)
        val track = "${url.trimEnd('/')}$TRACK?auction=$auctionId&event="
        val adm = when {
            setup.type == PlacementType.BANNER -> page("Banner ${banner?.width}x${banner?.height} for $placementId", track, "")
            setup.mraid -> page("MRAID ad for $placementId", track, """<script src="mraid.js"></script>""")
            else -> vast(auctionId, placementId, track)
        }
        return RequestAdResponse(
            auction_id = auctionId,
            placement = Placement(
                id = placementId,
                type = setup.type,
                reward = if (setup.type == PlacementType.VIDEO_REWARDED) Reward(amount = 10f, currency = "coins") else null,
            ),
            bid_response = BidResponse(
                id = auctionId, adm = adm, cid = "campaign-1", crid = "creative-1", exp = 3600,
                bid_id = "bid-$auctionId", imp_id = "imp-1", w = banner?.width, h = banner?.height,
                bidder = BidderInfo(name = "privonor", advanced_bidding = AdvancedBidding.PRIVONOR),
                billing = AuctionBillingEncrypted(price = "0.5".encodeUtf8(), margin_on_dsp = "0.1".encodeUtf8(), margin_on_publisher = "0.1".encodeUtf8()),
                apis = listOfNotNull(APIFramework.MRAID_2.takeIf { setup.mraid }, APIFramework.OMID_1.takeIf { setup.omid }),
            ),
            price = Price(raw = 0.5),
            is_test_user = request.bid_request.test,
            banner_refresh_rate_seconds = bannerRefreshSeconds.takeIf { setup.type == PlacementType.BANNER },
        )
    }

    private fun page(title: String, track: String, head: String) =
        """<html><head>$head</head><body style="margin:0;background:#1565C0;color:#FFFFFF;font:16px sans-serif">""" +
            """<a href="${track}click" style="color:#FFFFFF">$title</a><img src="${track}impression" width="1" height="1"></body></html>"""

    private fun vast(auctionId: String, placementId: String, track: String, mediaType: String = "video/mp4", companions: Boolean = false) = """<?xml version="1.0" encoding="UTF-8"?>
<VAST version="4.0"><Ad id="$auctionId"><InLine><AdSystem>stand-in backend</AdSystem><AdTitle>Video ad for $placementId</AdTitle>
<Impression><![CDATA[${track}impression]]></Impression><Error><![CDATA[${track}error&code=[ERRORCODE]]]></Error>
<Creatives><Creative id="creative-1"><Linear><Duration>00:00:02</Duration><TrackingEvents>${trackers(track)}</TrackingEvents>
<VideoClicks><ClickThrough><![CDATA[${track}clickthrough]]></ClickThrough><ClickTracking><![CDATA[${track}click]]></ClickTracking></VideoClicks>
<MediaFiles><MediaFile delivery="progressive" type="$mediaType" width="320" height="180"><![CDATA[${url.trimEnd('/')}$MEDIA/ad.mp4]]></MediaFile></MediaFiles>
</Linear></Creative>${if (companions) companions(track) else ""}</Creatives></InLine></Ad></VAST>"""

    /** A portrait and a landscape image companion, each with its creativeView tracker. */
    private fun companions(track: String) = listOf(Triple("portrait", 320, 480), Triple("landscape", 480, 320))
        .joinToString("", "<Creative><CompanionAds>", "</CompanionAds></Creative>") { (side, width, height) ->
            """<Companion width="$width" height="$height"><StaticResource creativeType="image/png"><![CDATA[${url.trimEnd('/')}$MEDIA/$side.png]]></StaticResource>""" +
                """<TrackingEvents><Tracking event="creativeView"><![CDATA[${track}creativeView&side=$side]]></Tracking></TrackingEvents></Companion>"""
        }

    private fun wrapper(next: String, track: String) = """<?xml version="1.0" encoding="UTF-8"?>
<VAST version="4.0"><Ad id="wrapper"><Wrapper><AdSystem>stand-in backend</AdSystem><VASTAdTagURI><![CDATA[$next]]></VASTAdTagURI>
<Impression><![CDATA[${track}impression]]></Impression><Error><![CDATA[${track}error&code=[ERRORCODE]]]></Error>
<Creatives><Creative><Linear><TrackingEvents>${trackers(track)}</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>"""

    /** Video progress trackers asking for the playhead and a cache buster. */
    private fun trackers(track: String) = listOf("start", "firstQuartile", "midpoint", "thirdQuartile", "complete")
        .joinToString("") { """<Tracking event="$it"><![CDATA[$track$it&playhead=[ADPLAYHEAD]&cb=[CACHEBUSTING]]]></Tracking>""" }

    companion object {
        const val REQUEST_AD = "/ssp.service.v1.SspService/RequestAd"
        const val GET_ADM = "/ssp.service.v1.SspService/GetAdm"
        const val GET_CONFIG = "/config.service.v1.ConfigService/GetConfig"
        const val BILLING = "/billing_tracker.service.v1.BillingTrackerService/Notify"
        const val TRACK_EVENT = "/event_tracker.service.v1.EventTrackerService/Track"
        const val USER_STATISTICS = "/user_statistics.service.v1.UserStatisticsService/Track"
        const val SDK_LOGS = "/sdk_logs.service.v3.SdkLogsService/Log"
        const val EXTERNAL_EVENTS = "/external_events.service.v3.ExternalEventsService/Track"
        const val SENTRY = "/frontend-error/v0/sentry/stacktraces/"
        const val MEDIA = "/media"
        const val TRACK = "/track"
        const val OM_SCRIPT = "/omsdk-v1.js"
        const val VAST = "/vast"
    }
}
