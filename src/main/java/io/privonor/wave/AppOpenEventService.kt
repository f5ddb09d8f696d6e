/*
 * Reports an app-open event to the statistics reporter at most once per interval, checked each
 * time the app comes to the foreground. start registers the foreground callback. trackAppOpen
 * compares the last successful send time, kept in shared preferences, against the interval.
 * sendAppOpenEvent reports the event and stores a new send time only when the report succeeds.
 */
package io.privonor.wave

import io.privonor.wave.JoeLog.JoeLogTag

internal class AppOpenEventService(
    private val userStatisticsRepository: UserStatisticsReporter,
    private val sharedPrefRepository: SharedPrefRepository,
    private val applicationInfoProvider: PackageInfoReader,
    private val waveLifecycle: WaveLifecycle
) {

    /**
     * Guards start so that repeated calls on one instance register the foreground callback only
     * once.
     */
    private var started: Boolean = false

    fun start() {
        if (started) {
            return
        }
        started = true
        JoeLog.i(JoeLogTag.Init, JoeLogTag.AppOpen, "Initializing app open event service")
        waveLifecycle.doOnAppForeground(::trackAppOpen)
    }

    private fun trackAppOpen(sessionId: Long) {
        val lastSentOfframp = sharedPrefRepository.getLong(LAST_APP_OPEN_EVENT_TIME_KEY, 0)
        JoeLog.d(
            JoeLogTag.AppOpen,
            "App open was triggered",
            "LastSentTime" to lastSentOfframp
        )

        // The event is sent once the interval since the last send time has passed (at once when none
        // was sent yet).
        val shouldSend = TimeUtils.hasIntervalPassed(
            timeInMS = lastSentOfframp,
        )

        if (shouldSend) {
            sendAppOpenEvent(sessionId)
        }
    }

    private fun sendAppOpenEvent(sessionId: Long) {
        JoeLog.i(JoeLogTag.AppOpen, JoeLogTag.Network, "Triggering app open event")
        // The foreground session id is what gets sent as the payload's timestamp value.
        val payload = AppOpenRequest.DailyOpen(timestampValue = sessionId)

        // The send time is written only in onSuccess, so a failed report leaves the old time in
        // place and the next foreground retries.
        userStatisticsRepository.report(
            event = payload,
            timestampMillis = TimeUtils.now(),
            onSuccess = {
                JoeLog.d(JoeLogTag.AppOpen, JoeLogTag.Network, "Successfully sent app open event")
                sharedPrefRepository.putLong(LAST_APP_OPEN_EVENT_TIME_KEY, TimeUtils.now())
            },
            onError = {},
        )
    }

    companion object {
        private const val LAST_APP_OPEN_EVENT_TIME_KEY = "LAST_APP_OPEN_EVENT_TIME_KEY"
    }
}
