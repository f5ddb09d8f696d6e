package io.privonor.wave

import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcException
import com.squareup.wire.GrpcStatus
import io.privonor.wave.api.shared.sdk.v1.SDK
import io.privonor.wave.api.shared.sdk.v1.Session
import io.privonor.wave.api.ssp.service.v1.BidRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.backend.StandInBackend
import io.privonor.wave.backend.StandInBackend.Companion.REQUEST_AD
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetryableGrpcCallTest {
    private val backend = StandInBackend().start()
    private val ssp = SspServiceClient(
        GrpcClient.Builder().client(OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).build())
            .baseUrl(backend.url).build()
    )
    private val request = RequestAdRequest(
        uuid = "u", bid_request = BidRequest(), sdk = SDK(hash = "h", version = "1.8.0", version_code = 1),
        placement_id = "p", session = Session(id = "s"),
    )

    @After
    fun stop() = backend.shutdown()

    private fun send(retries: Int): Any? {
        val result = LinkedBlockingQueue<Any>()
        RetryableGrpcCall.create(request, RequestFactory.create(ssp.client, mapOf("x-privonor-sdk-hash" to "h")))
            .withRetry(retryCount = retries, baseDelay = 1)
            .enqueue(onSuccess = { result.put(it!!) }, onFailure = { result.put(it) })
        // poll gives null after 10 seconds, which then fails the cast in the test.
        return result.poll(10, TimeUnit.SECONDS)
    }

    @Test
    fun unavailableIsRetriedUntilTheRetriesRunOut() {
        // Five failures outlast two retries: one attempt plus two retries makes three requests,
        // and the last UNAVAILABLE is returned.
        backend.failNext(REQUEST_AD, 5)
        assertEquals(GrpcStatus.UNAVAILABLE.code, (send(retries = 2) as GrpcException).grpcStatus.code)
        assertEquals(3, backend.received(REQUEST_AD).size)
    }

    @Test
    fun aRetryKeepsTheHeadersAndDeliversTheDecodedResponse() {
        // One failure, then the second attempt succeeds; both attempts must carry the same header.
        backend.failNext(REQUEST_AD, 1)
        assertEquals("p", (send(retries = 2) as RequestAdResponse).placement.id)
        assertEquals(listOf("h", "h"), backend.calls.map { it.headers["x-privonor-sdk-hash"] })
    }

    @Test
    fun otherStatusesFailAtOnce() {
        // INVALID_ARGUMENT is not retried even with retries left, so only one request reaches the
        // backend.
        backend.failNext(REQUEST_AD, 1, GrpcStatus.INVALID_ARGUMENT)
        assertEquals(GrpcStatus.INVALID_ARGUMENT.code, (send(retries = 3) as GrpcException).grpcStatus.code)
        assertEquals(1, backend.received(REQUEST_AD).size)
    }
}
