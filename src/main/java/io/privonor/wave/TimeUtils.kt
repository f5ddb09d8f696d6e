package io.privonor.wave

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Wall-clock time of the SDK.
 */
object Clock {
    /**
     * Wall-clock time, so it jumps when the device time is changed.
     */
    fun now(): Long = System.currentTimeMillis()
    fun currentTimeMillis(): Long = now()

    /**
     * ISO 8601 with milliseconds and offset, e.g. 2024-05-01T10:00:00.000+02:00.
     */
    fun format(ms: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(Date(ms))
}

/**
 * hasIntervalPassed defaults to one day; formatClockTime turns 3,723,004 ms into "01:02:03.004".
 */
object TimeUtils {
    /**
     * Inside TimeUtils the name Clock means this property, which returns the same top-level
     * object.
     */
    val Clock: io.privonor.wave.Clock get() = io.privonor.wave.Clock

    fun now(): Long = Clock.now()
    fun currentTimeMillis(): Long = Clock.now()

    /**
     * True when more than [interval] ms have passed since [timeInMS].
     */
    fun hasIntervalPassed(timeInMS: Long, interval: Long = TimeUnit.DAYS.toMillis(1)): Boolean =
        now() - timeInMS > interval

    /**
     * A media position as HH:MM:SS.mmm.
     */
    fun formatClockTime(ms: Long): String = String.format(
        Locale.US, "%02d:%02d:%02d.%03d",
        ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000
    )
}
