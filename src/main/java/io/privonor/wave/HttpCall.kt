package io.privonor.wave

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/** Plain HTTP calls: blocking ones for the io executor, fire-and-forget ones for any thread. */
internal class HttpCall(private val client: OkHttpClient) {

    /** Blocking GET of a text body; a failed call or a non-2xx code is a failure. */
    fun fetch(url: String): Result<String> = runCatching {
        // use closes the response on every path, the throw included, so the connection is always
        // released.
        request(url).use { response ->
            if (!response.isSuccessful) throw IOException("Unsuccessful response code received: ${response.code}")
            // A missing body counts as success with an empty string.
            response.body?.string() ?: ""
        }
    }

    /** Blocking GET; the caller reads and closes the response. */
    fun request(url: String, headers: Map<String, String> = emptyMap()): Response =
        client.newCall(Request.Builder().url(url).apply { headers.forEach { (k, v) -> header(k, v) } }.build()).execute()

    /** Asynchronous GET whose answer is dropped (tracking pixels). */
    fun request(endpoint: String, userAgent: String?) =
        send("GET", endpoint, null, userAgent?.let { mapOf("User-Agent" to it) } ?: emptyMap())

    /**
     * Enqueues on the OkHttp dispatcher and returns at once. A null header value skips that
     * header, and a null payload sends no body.
     */
    fun send(
        method: String,
        url: String,
        payload: String?,
        headers: Map<String, String?> = emptyMap(),
        onSuccess: (Response) -> Unit = {}
    ) {
        val request = Request.Builder().url(url)
            .method(method, payload?.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .apply { headers.forEach { (k, v) -> v?.let { header(k, it) } } }
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                JoeLog.warn(JoeLogTag.Unknown, "Request failed: ${e.message}", ParamKey.UrlKey to url)
            }

            // Called for any HTTP reply, 4xx and 5xx too. use closes the response after onSuccess,
            // so onSuccess must not keep it.
            override fun onResponse(call: Call, response: Response) = response.use(onSuccess)
        })
    }
}
