/*
 * Sends a BURL notify request to the billing tracker service for each ad event and keeps failed
 * requests in shared preferences so they can be sent again later. initialize runs only once: it
 * retries the stored requests, then subscribes sendBurl to the ad event notifier. A failed first
 * send goes through BurlFailureCallback into savePendingRequests, which merges with the set
 * already stored. retryPendingBurls takes the stored set out and resends each entry. It counts
 * attempts per auction id and, once every callback has answered, writes back the entries still
 * under the limit.
 */
package io.privonor.wave.repo

import android.content.Context
import io.privonor.wave.AdEvent
import io.privonor.wave.BillingTrackerServiceClient
import com.squareup.moshi.JsonClass
import io.privonor.wave.JoeLog
import io.privonor.wave.LogCategory
import io.privonor.wave.NetworkTypeDetector
import io.privonor.wave.ObjectStore
import io.privonor.wave.ParamKey
import io.privonor.wave.RequestFactory
import io.privonor.wave.RequestHeaders
import io.privonor.wave.RetryableGrpcCall
import io.privonor.wave.SharedPrefRepository
import io.privonor.wave.TimestampFactory
import io.privonor.wave.TrackingParameterProvider
import io.privonor.wave.WaveAdEventNotifier
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.wave.threading.cpuExecutor

internal class BillingRepository(
    private val context: Context,
    private val trackingParameterProvider: TrackingParameterProvider,
    private val billingTrackerServiceClient: BillingTrackerServiceClient,
    private val sharedPref: SharedPrefRepository,
    private val waveAdEventNotifier: WaveAdEventNotifier,
    private val headers: RequestHeaders,
    private val connectionInfoProvider: NetworkTypeDetector,
    private val objectStore: ObjectStore,
) {

    /**
     * Set on the first initialize call and never cleared here, so later calls return at once.
     */
    private var initialized: Boolean = false

    /**
     * The JsonClass annotation has Moshi generate an adapter for this type. Entries live in a Set,
     * so two equal requests with the same revenue are stored once.
     */
    @JsonClass(generateAdapter = true)
    data class PendingRequestInfo(
        val request: NotifyRequest,
        val adRevenue: Double? = null,
    )

    /**
     * Reading consumes the stored set: the key is removed before anything else happens. Entries
     * that objectStore cannot turn back into objects (deserialize returns null) are dropped by
     * mapNotNull and lost, because the key is already gone.
     */
    private fun loadPendingRequests(): Set<PendingRequestInfo> {
        val pendingRequests = sharedPref.getStringSet("io.privonor.wave.BILLING_REQUEST", emptySet())
        sharedPref.remove("io.privonor.wave.BILLING_REQUEST")
        return pendingRequests.mapNotNull {
            objectStore.deserialize(PendingRequestInfo::class.java, it)
        }.toSet()
    }

    /**
     * Merges instead of overwriting. loadPendingRequests both reads and clears the current set,
     * the new entries are added, and the union is serialized and written back under the same key.
     */
    private fun savePendingRequests(pendingRequests: Set<PendingRequestInfo>) {
        sharedPref.putStringSet(
            "io.privonor.wave.BILLING_REQUEST",
            loadPendingRequests().toMutableSet().apply {
                addAll(pendingRequests)
            }.map {
                objectStore.serialize(PendingRequestInfo::class.java, it)
            }.toSet(),
        )
    }

    /**
     * Builds the request from the event's tracking parameters, a fresh timestamp and the billing
     * data in the bid response. It is sent with retry, and if it still fails, BurlFailureCallback
     * stores it as pending.
     */
    private fun BillingRepository.sendBurl(adEvent: AdEvent) {
        val trackingParameter = trackingParameterProvider.getParameters(adEvent)
        val eventData = NotifyRequest(
            timestamp = TimestampFactory.create(),
            tracking = trackingParameter,
            billing = adEvent.ad.adResponse.bid_response.billing,
        )

        JoeLog.EventBus.info(
            category = LogCategory.BURL,
            subCategory = LogCategory.Network,
            message = "Sending BURL request",
            ParamKey.AuctionIdKey to eventData.tracking.auction.id,
            "Request" to eventData.toString(),
        )

        RetryableGrpcCall
            .create(
                eventData,
                RequestFactory.create(
                    billingTrackerServiceClient.getChannel(),
                    headers.buildHashHeaders(),
                ),
            )
            .withRetry()
            .enqueue(
                onSuccess = {
                    JoeLog.EventBus.info(
                        category = LogCategory.BURL,
                        subCategory = LogCategory.Network,
                        message = "Successfully sent BURL",
                        ParamKey.AuctionIdKey to eventData.tracking.auction.id,
                    )
                },
                onFailure = BillingRepository.BurlFailureCallback(eventData, this, adEvent),
            )
    }

    /**
     * Runs on cpuExecutor. When the device is offline, nothing is loaded, so the stored set stays
     * untouched for the next run.
     */
    private fun retryPendingBurls() = cpuExecutor {
        JoeLog.EventBus.debug(
            category = LogCategory.BURL,
            message = "Pending BURLs check triggered",
        )

        val networkAvailable = connectionInfoProvider
            .isOnline(context)

        if (networkAvailable) {
            val allPendingRequests = loadPendingRequests()
            val remainingRequests = mutableSetOf<PendingRequestInfo>()
            // Counts down as each async callback finishes. The survivors are saved only when it
            // reaches zero. If the set is empty, no call is made and nothing needs saving, because
            // nothing was taken out.
            var pendingCount = allPendingRequests.size

            fun onRetryFinished() {
                pendingCount--
                if (pendingCount == 0) savePendingRequests(remainingRequests)
            }

            allPendingRequests
                .forEach { request ->
                    val eventKey = request.request.tracking.auction.id
                    // The attempt count is kept in shared preferences under the auction id, apart
                    // from the pending set. The first send from sendBurl does not add to it.
                    val tryCount = sharedPref.getInt(eventKey, 0)

                    JoeLog.EventBus.info(
                        category = LogCategory.BURL,
                        subCategory = LogCategory.Network,
                        message = "Retrying pending BURL",
                        ParamKey.TryCountKey to tryCount + 1,
                        ParamKey.AuctionIdKey to eventKey,
                    )

                    // Pending retries are enqueued without withRetry, so each run makes a single
                    // attempt per entry.
                    RetryableGrpcCall
                        .create(
                            request.request,
                            RequestFactory.create(
                                billingTrackerServiceClient.getChannel(),
                                headers.buildHashHeaders(),
                            ),
                        )
                        .enqueue(
                            onSuccess = {
                                JoeLog.EventBus.info(
                                    category = LogCategory.BURL,
                                    subCategory = LogCategory.Network,
                                    message = "Successfully sent pending BURL",
                                    ParamKey.TryCountKey to sharedPref.getInt(eventKey, 0),
                                    ParamKey.AuctionIdKey to eventKey,
                                )
                                sharedPref.remove(eventKey)
                                onRetryFinished()
                            },
                            onFailure = { error ->
                                JoeLog.EventBus.error(
                                    category = LogCategory.BURL,
                                    subCategory = LogCategory.Network,
                                    message = "Failed to send pending BURL",
                                    throwable = error,
                                    ParamKey.TryCountKey to tryCount + 1,
                                    ParamKey.AuctionIdKey to eventKey,
                                )
                                if (tryCount + 1 < 3) {
                                    // Example: a stored count of 0 or 1 fails, becomes 1 or 2, and
                                    // the entry is kept. A stored count of 2 fails, and 3 is not
                                    // below 3, so the entry is dropped. That gives at most three
                                    // pending retries.
                                    sharedPref.putInt(eventKey, tryCount + 1)
                                    remainingRequests.add(request)
                                } else {
                                    sharedPref.remove(eventKey)
                                }
                                onRetryFinished()
                            },
                        )
                }
        }
    }

    fun initialize() {
        if (initialized) return
        initialized = true

        JoeLog.EventBus.notice(
            category = LogCategory.Init,
            subCategory = LogCategory.BURL,
            message = "Initializing billing service",
        )

        // Stored requests are retried before the subscription, so failures left from an earlier
        // session get resent as soon as the repository starts.
        retryPendingBurls()
        waveAdEventNotifier.subscribe {
            sendBurl(it)
        }
    }

    /**
     * Stores a failed BURL for the next retryPendingBurls run, together with the raw price
     * of the ad.
     */
    private class BurlFailureCallback(
        private val eventData: NotifyRequest,
        private val repo: BillingRepository,
        private val adEvent: AdEvent,
    ) : Function1<Exception, Unit> {

        /**
         * Logs a dedicated message when the error text contains "no healthy upstream", and the
         * generic one otherwise.
         */
        override fun invoke(error: Exception) {
            JoeLog.EventBus.error(
                category = LogCategory.BURL,
                subCategory = LogCategory.Network,
                message =
                    (if (error.message?.contains("no healthy upstream") == true) {
                        "BURL Error: no healthy upstream"
                    } else {
                        "Failed to send BURL"
                    }),
                throwable = error,
                ParamKey.AuctionIdKey to eventData.tracking.auction.id,
            )

            // Stores the request together with the ad's raw price, if there is one. Because
            // savePendingRequests merges, entries already waiting are kept.
            repo.savePendingRequests(
                setOf(
                    PendingRequestInfo(
                        request = eventData,
                        adRevenue = adEvent.ad.adResponse.price?.raw,
                    )
                )
            )
        }
    }
}
