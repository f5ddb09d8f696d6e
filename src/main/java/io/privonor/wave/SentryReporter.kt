/*
 * Sends error reports to a server endpoint named by a hash of the exception, and lets the server's
 * reply turn reporting off and suppress repeats of the same hash. captureError wraps its arguments
 * in a SentryReport and passes it through reportIfEnabled, sendReport and shouldSend to the HTTP
 * call. storeResponse saves a successful reply both as the in-memory cachedResponse and in shared
 * preferences, together with a per-hash cache entry. At construction the stored reply is loaded
 * and, if it has expired while disabling reporting, deleted with every hash entry, so reporting
 * falls back to enabled.
 */
package io.privonor.wave

import android.app.Application
import android.os.Build
import io.privonor.wave.sentry.model.SentryEvent
import io.privonor.wave.sentry.model.SentryEx
import io.privonor.wave.sentry.model.SentryHashCache
import io.privonor.wave.sentry.model.SentryMessage
import io.privonor.wave.sentry.model.SentryResponse

internal class SentryReporter(
    application: Application,
    private val metadataRepository: SdkInfoHolder,
    private val userRepository: UserRepository,
    googlePlayServicesDataProvider: GpsAdIdManager,
    private val httpCall: HttpCall,
    private val sharedPrefRepository: SharedPrefRepository,
    private val objectStore: ObjectStore,
) {

    /**
     * Device info is gathered once at construction and reused for every event.
     */
    private var deviceInfo: DeviceInfo = SentryDeviceInfoProvider(
        application,
        googlePlayServicesDataProvider,
        userRepository
    ).getDeviceInfo()

    @Volatile
    private var cachedResponse: SentryResponse? = null

    /**
     * Loading must come first, because clearExpiredResponse reads cachedResponse.
     */
    init {
        loadCachedResponse()
        clearExpiredResponse()
    }

    internal fun captureError(
        msg: String,
        throwable: Throwable?,
        level: SentryLevel,
        tags: Map<String, String>,
        extras: Map<String, String?>,
        timeStamp: Long,
    ) {
        val report = SentryReport(
            msg = msg,
            t = throwable,
            level = level,
            tags = tags,
            extras = extras,
            timestamp = timeStamp
        )
        reportIfEnabled(report)
    }

    private fun loadCachedResponse() {
        cachedResponse = sharedPrefRepository.getObject(
            "io.privonor.wave.SENTRY_RESPONSE",
            SentryResponse::class.java
        )
    }

    private fun isReportingEnabled(): Boolean {
        // With no stored reply, reporting is on.
        return cachedResponse?.enabled ?: true
    }

    private fun clearExpiredResponse() {
        val response = cachedResponse
        if (response == null) return

        val expired = isExpired(response.cachedAt, response.ttlSeconds)
        // Only an expired reply that disabled reporting is dropped; an expired enabled reply is
        // kept, since enabled is already the default.
        if (expired && !response.enabled) {
            cachedResponse = null
            sharedPrefRepository.remove("io.privonor.wave.SENTRY_RESPONSE")
            clearSentryHashes()
        }
    }

    private fun clearSentryHashes() {
        val prefs = sharedPrefRepository.prefs
        val keysToRemove = prefs.all.keys.filter { key ->
            key.startsWith("io.privonor.wave.SENTRY_HASH")
        }
        keysToRemove.forEach { key ->
            sharedPrefRepository.remove(key)
        }
    }

    private fun reportIfEnabled(report: SentryReport) {
        // Any exception while building or sending is swallowed, so captureError never throws to
        // its caller.
        try {
            if (isReportingEnabled()) {
                sendReport(report)
            }
        } catch (_: Exception) {
        }
    }

    private fun sendReport(report: SentryReport) {
        val eventBase = SentryEvent(
            provider = deviceInfo,
            level = report.level,
            timestamp = report.timestamp,
            emptyList<Any>(),
            message = SentryMessage(report.msg),
            extra = report.extras,
            err = report.t
        )
        eventBase.addTags(report.tags)

        val serializedEvent = objectStore.serialize(SentryEvent::class.java, eventBase)
        // The dedup hash is taken from the serialized exception when there is one, otherwise from
        // the message text.
        val exceptionPayload = eventBase.exception
            ?.let { objectStore.serialize(SentryEx::class.java, it) }
            ?: report.msg

        val hash = SentryHashes.hash(exceptionPayload)
        if (!shouldSend(hash)) return

        // A null hash leaves the last path segment empty.
        val url = String.format(
            Environment.current.url + "/frontend-error/v0/sentry/stacktraces/%s",
            hash ?: ""
        )

        val headers = buildHeaders(report)
        httpCall.send(
            method = "POST",
            url = url,
            payload = serializedEvent,
            headers = headers,
            onSuccess = { response ->
                if (response.isSuccessful) {
                    // Only a non-blank body that deserializes to a SentryResponse is stored;
                    // otherwise the cached state is left as it was.
                    response.body?.string()
                        ?.takeIf { it.isNotBlank() }
                        ?.let { body ->
                            objectStore.deserialize(SentryResponse::class.java, body)
                                ?.let { storeResponse(it, hash) }
                        }
                }
            }
        )
    }

    private fun shouldSend(hash: String?): Boolean {
        // A missing hash always sends; reportIfEnabled has already checked the enabled flag before
        // this point.
        if (hash.isNullOrBlank()) return true
        if (!isReportingEnabled()) return false

        val key = PrefKeys.sentryHashKey(hash)
        // A missing or unreadable cache entry for this hash allows sending.
        val raw = sharedPrefRepository.getString(key) ?: return true
        val cache = objectStore.deserialize(SentryHashCache::class.java, raw) ?: return true

        // A live entry suppresses the report; an expired one is deleted and the report goes out.
        val expired = isExpired(cache.cachedAt, cache.ttlSeconds)
        if (expired) sharedPrefRepository.remove(key)
        return expired
    }

    /**
     * Integer seconds are compared: cached 10,000 ms ago with a ttl of 10 gives 10 > 10, not
     * expired, while 11,000 ms gives 11 > 10, expired.
     */
    private fun isExpired(
        cachedAtMs: Long,
        ttlSeconds: Long
    ) = (System.currentTimeMillis() - cachedAtMs) / 1000 > ttlSeconds

    private fun storeResponse(response: SentryResponse, hash: String?) {
        sharedPrefRepository.putObject(
            "io.privonor.wave.SENTRY_RESPONSE",
            response,
            SentryResponse::class.java
        )
        cachedResponse = response

        if (!hash.isNullOrBlank()) {
            val cache = SentryHashCache(
                hash = hash,
                ttlSeconds = response.ttlSeconds,
            )
            sharedPrefRepository.putObject(
                PrefKeys.sentryHashKey(hash),
                cache,
                SentryHashCache::class.java
            )
        }
    }


    private fun buildHeaders(report: SentryReport): MutableMap<String, String?> {
        val sdk = metadataRepository.getSdk()
        val app = metadataRepository.getApp()

        return mutableMapOf(
            "x-privonor-sdk-hash" to sdk.hash,
            "x-privonor-sdk-version" to sdk.version_code.toString(),
            "x-privonor-err-message-hash" to SentryHashes.hash(report.msg),
            "x-privonor-user-id" to userRepository.userId,
            "x-privonor-android-version" to Build.VERSION.SDK_INT.toString(),
        ).apply {
            // The app version code header is added only when the version code is non-null.
            app.version_code?.let { this["x-privonor-app-version-code"] = it.toString() }
        }
    }

    private data class SentryReport(
        val msg: String,
        val t: Throwable?,
        val level: SentryLevel,
        val tags: Map<String, String>,
        val extras: Map<String, String?>?,
        val timestamp: Long,
    )
}
