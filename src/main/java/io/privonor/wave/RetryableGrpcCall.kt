package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcException
import com.squareup.wire.GrpcStatus
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor
import java.io.IOException
import kotlin.math.pow
import kotlin.ranges.coerceAtMost

internal sealed class RetryableGrpcCall(private val request: Any, private val call: GrpcCall<Any, Any>) {

    companion object {
        fun create(request: Any, call: GrpcCall<Any, Any>): RetryableGrpcCall = BasicGrpcCall(request, call)
    }

    /**
     * By default a retry happens only for a GrpcException with status UNAVAILABLE.
     */
    private val shouldRetry: (Exception) -> Boolean = { it is GrpcException && it.grpcStatus == GrpcStatus.UNAVAILABLE }

    /**
     * Returns a retrying decorator for this call.
     *
     * @param retryCount The number of retry attempts (not counting the initial attempt).
     *                   A value of 0 means no retries.
     * @param baseDelay The base time in milliseconds for exponential backoff.
     * @param predicate Predicate that determines whether a retry should occur based on the exception.
     *                  Defaults to a check for gRPC [GrpcStatus.UNAVAILABLE] status.
     * @return A [RetryableGrpcCall] that will retry failed requests according to the specified configuration.
     */
    fun withRetry(
        retryCount: Int = 3,
        baseDelay: Long = 1000L,
        predicate: (Exception) -> Boolean = this.shouldRetry,
    ): RetryableGrpcCall =
        RetryingGrpcCall(request, call, RetryConfig(retryCount, baseDelay, predicate))

    /**
     * Execute the gRPC call synchronously and return the response.
     *
     * @throws IOException in case of any error
     */
    @Throws(IOException::class)
    protected fun executeSync(): Any? {
        // A GrpcCall can run only once, so a call that has already run is cloned before each
        // retry.
        val grpcCall = if (call.isExecuted()) call.clone() else call
        return grpcCall.executeBlocking(request)
    }

    /**
     * Execute the gRPC call asynchronously.
     */
    abstract fun enqueue(
        onSuccess: (Any?) -> Unit = {},
        onFailure: (Exception) -> Unit = {},
    )

    private data class RetryConfig(
        val retryCount: Int,
        val baseDelay: Long,
        val predicate: (Exception) -> Boolean,
    )

    private class BasicGrpcCall(request: Any, call: GrpcCall<Any, Any>) : RetryableGrpcCall(request, call) {
        override fun enqueue(
            onSuccess: (Any?) -> Unit,
            onFailure: (Exception) -> Unit
        ) =
            ioExecutor {
                try {
                    val response = executeSync()
                    cpuExecutor { onSuccess(response) }
                } catch (e: IOException) {
                    cpuExecutor { onFailure(e) }
                }
            }
    }

    /**
     * Wrapper around a [GrpcCall] that adds retry logic with exponential backoff.
     *
     * Retries the call a configurable number of times, only when the exception matches a predicate.
     * Useful for handling transient failures like gRPC [GrpcStatus.UNAVAILABLE].
     *
     * Callbacks and retry scheduling run on the CPU executor.
     *
     * @property request The gRPC request to send.
     * @property call The underlying gRPC call to retry.
     * @property retryConfig Retry settings including max retries, base delay, and retry condition.
     */
    private class RetryingGrpcCall(
        request: Any,
        call: GrpcCall<Any, Any>,
        private val retryConfig: RetryConfig
    ) : RetryableGrpcCall(request, call) {
        /**
         * For example, with a base of 1000 ms the delays are 1000, 2000, 4000 and 8000 ms, capped
         * at 10000 ms.
         */
        private fun computeDelay(attempt: Int, baseDelay: Long): Long =
            (baseDelay * 2.0.pow(attempt).toLong()).coerceAtMost(10000)

        /**
         * retryCount is the number of retries already made, so with the default of 3 the call runs
         * up to 4 times.
         */
        private fun shouldRetry(e: Exception, retryCount: Int) =
            retryCount < retryConfig.retryCount && retryConfig.predicate(e)

        private fun enqueueWithRetry(
            onSuccess: (result: Any?) -> Unit,
            onFailure: (e: Exception) -> Unit,
            retryCount: Int,
        ) {
            ioExecutor {
                try {
                    val response = executeSync()
                    cpuExecutor { onSuccess(response) }
                } catch (e: IOException) {
                    cpuExecutor {
                        // Only IOExceptions reach here. Other exceptions are not caught and no
                        // callback runs.
                        if (shouldRetry(e, retryCount)) {
                            val delay = computeDelay(retryCount, retryConfig.baseDelay)
                            // The next attempt is scheduled after the delay and then goes back to
                            // the IO executor in a fresh call.
                            cpuExecutor(delay) {
                                enqueueWithRetry(onSuccess, onFailure, retryCount + 1)
                            }
                        } else {
                            onFailure(e)
                        }
                    }
                }
            }
        }

        override fun enqueue(onSuccess: (Any?) -> Unit, onFailure: (Exception) -> Unit) =
            enqueueWithRetry(onSuccess, onFailure, 0)
    }
}
