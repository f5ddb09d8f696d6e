package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod
import com.squareup.wire.ProtoAdapter
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.wave.api.config.service.v1.ConfigRequest
import io.privonor.wave.api.config.service.v1.ConfigResponse
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.external_events.service.v3.ExternalEventRequest
import io.privonor.wave.api.sdk_logs.service.v3.SDKLogRequest
import io.privonor.wave.api.ssp.service.v1.GetAdmRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.api.user_statistics.service.v1.Event

/**
 * The backend's unary gRPC methods, all on the one GrpcClient (the path picks the service). Each
 * getter returns a new call, as a GrpcCall runs only once.
 */
private fun <S : Any, R : Any> GrpcClient.call(path: String, request: ProtoAdapter<S>, response: ProtoAdapter<R>): GrpcCall<S, R> =
    newCall(GrpcMethod(path, request, response))

/**
 * Casts a typed call to Any so any request can be handed to the retry wrapper. The unchecked cast
 * holds only while each request matches the adapter of its own call.
 */
internal object RequestFactory {
    /** The headers ride in the call's metadata, which clone() keeps for retries. */
    @Suppress("UNCHECKED_CAST")
    fun create(stub: GrpcCall<*, *>, requestHeaders: Map<String, String>): GrpcCall<Any, Any> =
        (stub as GrpcCall<Any, Any>).apply { requestMetadata = requestHeaders }
}

internal class SspServiceClient(private val grpcClient: GrpcClient) {
    /**
     * RequestAd and GetAdm both answer with a RequestAdResponse, so one handler can read either
     * reply.
     */
    val client: GrpcCall<RequestAdRequest, RequestAdResponse>
        get() = grpcClient.call("/ssp.service.v1.SspService/RequestAd", RequestAdRequest.ADAPTER, RequestAdResponse.ADAPTER)
    val getAdm: GrpcCall<GetAdmRequest, RequestAdResponse>
        get() = grpcClient.call("/ssp.service.v1.SspService/GetAdm", GetAdmRequest.ADAPTER, RequestAdResponse.ADAPTER)
}

internal class ConfigService(private val grpcClient: GrpcClient) {
    val configRequestUrl: GrpcCall<ConfigRequest, ConfigResponse>
        get() = grpcClient.call("/config.service.v1.ConfigService/GetConfig", ConfigRequest.ADAPTER, ConfigResponse.ADAPTER)
}

internal class BillingTrackerServiceClient(private val grpcClient: GrpcClient) {
    /**
     * A function rather than a property, but like the getters it builds a new call each time.
     */
    fun getChannel(): GrpcCall<NotifyRequest, Unit> =
        grpcClient.call("/billing_tracker.service.v1.BillingTrackerService/Notify", NotifyRequest.ADAPTER, ProtoAdapter.EMPTY)
}

internal class EventClient(private val grpcClient: GrpcClient) {
    /**
     * ProtoAdapter.EMPTY reads the empty reply as Unit, so callers get only success or failure.
     */
    val endpoint: GrpcCall<TrackRequest, Unit>
        get() = grpcClient.call("/event_tracker.service.v1.EventTrackerService/Track", TrackRequest.ADAPTER, ProtoAdapter.EMPTY)
}

internal class UserStatisticsServiceClient(private val grpcClient: GrpcClient) {
    /**
     * Unlike the other Track calls, the request message here is an Event itself, not a request
     * wrapper.
     */
    val service: GrpcCall<Event, Unit>
        get() = grpcClient.call("/user_statistics.service.v1.UserStatisticsService/Track", Event.ADAPTER, ProtoAdapter.EMPTY)
}

internal class SdkLogsServiceClient(private val grpcClient: GrpcClient) {
    val log: GrpcCall<SDKLogRequest, Unit>
        get() = grpcClient.call("/sdk_logs.service.v3.SdkLogsService/Log", SDKLogRequest.ADAPTER, ProtoAdapter.EMPTY)
}

internal class ExternalEventsServiceClient(private val grpcClient: GrpcClient) {
    val track: GrpcCall<ExternalEventRequest, Unit>
        get() = grpcClient.call("/external_events.service.v3.ExternalEventsService/Track", ExternalEventRequest.ADAPTER, ProtoAdapter.EMPTY)
}
