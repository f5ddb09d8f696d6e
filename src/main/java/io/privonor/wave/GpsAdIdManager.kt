/*
 * Resolves and caches the Google Play advertising ID and whether Google Play Services is
 * available. Values are read in layers: first the in-memory fields, then shared preferences, then
 * a live query to Google Play Services. refresh() starts both live lookups on ioExecutor once per
 * instance and hands the ID to WaveLifecycle. getGpsAdId and getGpsAvailability read the caches
 * and query live only when the caller asks for it. Fresh results are written to preferences and
 * the fields inside later cpuExecutor blocks, so a read right after a fetch can still see the old
 * cached value.
 */
package io.privonor.wave

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import io.privonor.wave.ParamKey.TimeElapsedMsKey as DurationKey
import io.privonor.wave.ParamKey.NewValueKey
import io.privonor.wave.ParamKey.OldValueKey
import io.privonor.wave.ParamKey.StartTimeKey
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor

internal class GpsAdIdManager(
    private val context: Context,
    private val sharedPrefRepository: SharedPrefRepository,
    private val waveLifecycle: WaveLifecycle
) {

    /**
     * After the first refresh() every later call returns at once, so the live lookups run only
     * once for this object.
     */
    private var refreshed = false
    /**
     * Null means the ID is not loaded yet. It is filled from preferences on first read or after a
     * successful fetch.
     */
    private var gpsAdId: String? = null
    /**
     * Null means unknown, which is different from a stored false.
     */
    private var gpsAvailable: Boolean? = null

    fun refresh() {
        if (refreshed) return
        refreshed = true
        EventBus.info(LogCategory.Init, LogCategory.GPS, "Refreshing GPS data")
        // The ID lookup and the availability check are queued separately and may finish in either
        // order.
        ioExecutor {
            fetchGpsAdId()
        }
        ioExecutor {
            checkGpsAvailability()
        }
        // Sends whatever ID is already cached, for example one stored in preferences by an earlier
        // run. A freshly fetched ID reaches WaveLifecycle on its own through fetchGpsAdId, so
        // WaveLifecycle can be updated twice.
        getGpsAdIdAsync {
            waveLifecycle.updateAdvertisingId(it)
        }
    }

    private fun getGpsAdIdAsync(callback: (String?) -> Unit) {
        // A cached ID is passed to the callback at once on the caller's thread. Otherwise there is
        // exactly one delayed retry, and the callback gets null if the fetch has not been stored
        // by then.
        getCachedGpsAdId()?.also(callback) ?: run {
            // Retries the cached lookup after a short delay
            cpuExecutor(500) {
                callback(getCachedGpsAdId())
            }
        }
    }

    /**
     * With fetchIfMissing true and nothing cached, this blocks the caller on a Google Play
     * Services call. With logTiming false, the started and finished events are skipped.
     */
    fun getGpsAdId(
        fetchIfMissing: Boolean = false,
        logTiming: Boolean = true
    ): String? {
        return if (logTiming) {
            val startTime = Clock.now()
            val tags = arrayOf(LogCategory.GPS).map { it.toJoeLogTag() }
            EventBus.event("GPS ad id fetch was started").withTags(tags)
                .withFields(mapOf(StartTimeKey.toString() to startTime)).send()
            val resolvedId = resolveGpsAdId(fetchIfMissing)
            EventBus.event("GPS ad id fetch was finished").withTags(tags)
                .withFields(
                    mapOf(StartTimeKey to startTime, DurationKey to Clock.now() - startTime)
                        .mapKeys { it.key.toString() }
                ).send()
            resolvedId
        } else {
            resolveGpsAdId(fetchIfMissing)
        }
    }

    fun getGpsAvailability(fetchIfMissing: Boolean): Boolean? {
        val startTime = Clock.now()
        val tags = arrayOf(LogCategory.GPS).map { it.toJoeLogTag() }
        EventBus.event("GPS availability fetch was started").withTags(tags)
            .withFields(mapOf(StartTimeKey.toString() to startTime)).send()
        // A preference value is copied into memory. A live check runs only when fetchIfMissing is
        // true, and otherwise the result is null.
        val availability = gpsAvailable ?: run {
            if (sharedPrefRepository.contains(GOOGLE_PLAY_SERVICES_AVAILABLE_KEY)) {
                return@run sharedPrefRepository.getBoolean(GOOGLE_PLAY_SERVICES_AVAILABLE_KEY, false)
                    .also {
                        gpsAvailable = it
                    }
            }
            if (fetchIfMissing) {
                // The live result is returned at once, but gpsAvailable is set later in
                // checkGpsAvailability's cpuExecutor block.
                return@run checkGpsAvailability()
            }
            return@run null
        }
        EventBus.event("GPS availability fetch was finished").withTags(tags)
            .withFields(
                mapOf(StartTimeKey to startTime, DurationKey to Clock.now() - startTime)
                    .mapKeys { it.key.toString() }
            ).send()
        return availability
    }

    private fun resolveGpsAdId(fetchIfMissing: Boolean): String? {
        return if (fetchIfMissing) {
            val cachedId = getCachedGpsAdId()
            // Any cached ID wins, even an old one. A fetch happens only when neither memory nor
            // preferences holds one.
            cachedId ?: fetchGpsAdId()
        } else getCachedGpsAdId()
    }

    private fun getCachedGpsAdId(): String? {
        // Copying the preference value into memory lets later calls skip preferences. A missing
        // preference leaves gpsAdId null.
        return gpsAdId ?: sharedPrefRepository.getString(GOOGLE_ADVERTISER_ID_KEY)?.also {
            gpsAdId = it
        }
    }

    private fun fetchGpsAdId(): String? {
        // Every exception is logged and turned into null, and a null result leaves the existing
        // cached ID untouched.
        val id: String? = try {
            EventBus.debug(LogCategory.GPS, "Requesting GPS ad id")
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: Exception) {
            EventBus.error(LogCategory.Unknown, "Unknown error happened", e)
            null
        }
        // The ID is returned before it is stored. Storing it and notifying WaveLifecycle happen in
        // a later block.
        return id?.also {
            EventBus.debug(
                LogCategory.GPS, "Received GPS ad id",
                NewValueKey to id,
                OldValueKey to gpsAdId
            )
            cpuExecutor {
                sharedPrefRepository.putString(GOOGLE_ADVERTISER_ID_KEY, it)
                gpsAdId = it
                waveLifecycle.updateAdvertisingId(it)
            }
        }
    }

    /***
     * Checks for Google Play Services availability and stores the result.
     * @return True in case if [GoogleApiAvailabilityLight] returns [ConnectionResult.SUCCESS],
     * null if the check failed
     */
    private fun checkGpsAvailability(): Boolean? {
        return try {
            EventBus.debug(LogCategory.GPS, "Checking for GPS availability")
            // Only ConnectionResult.SUCCESS gives true. Any other result code gives false, which
            // is stored just like true, whereas an exception gives null and stores nothing.
            val availabilityResult = (GoogleApiAvailabilityLight
                .getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
                .also {
                    EventBus.debug(
                        LogCategory.GPS, "Received GPS availability result",
                        NewValueKey to it
                    )
                }
            cpuExecutor {
                sharedPrefRepository.putBoolean(GOOGLE_PLAY_SERVICES_AVAILABLE_KEY, availabilityResult)
                gpsAvailable = availabilityResult
            }
            availabilityResult
        } catch (e: Exception) {
            EventBus.error(LogCategory.Unknown, "Unknown error happened", e)
            null
        }
    }

    /**
     * Preference key names. Renaming them would leave values saved under the old names unread.
     */
    companion object {
        private const val GOOGLE_ADVERTISER_ID_KEY = "io.privonor.wave.GOOGLE_ADVERTISER_ID"
        private const val GOOGLE_PLAY_SERVICES_AVAILABLE_KEY =
            "io.privonor.wave.GOOGLE_PLAY_SERVICES_AVAILABLE"
    }
}
