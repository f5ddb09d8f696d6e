/*
 * Records when the app was last active. Once started, a lifecycle callback writes the current
 * clock time into WaveLifecycle whenever an activity pauses or stops, and the started flag makes
 * repeat start calls do nothing.
 */
package io.privonor.wave

import android.app.Activity

internal class AppOpenDetector(
    private val activityLifecycleNotifier: ActivityLifecycleObserver,
    private val waveLifecycle: WaveLifecycle
) {

    private var started = false

    fun start() {
        if (started) return
        started = true
        WaveLogger.log(
            LogCategory.Init,
            LogCategory.AppOpen,
            "Initializing app open detector"
        )
        activityLifecycleNotifier.addCallback(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                waveLifecycle.updateLastActiveTime(TimeUtils.Clock.now())
            }

            // A stop is handled exactly like a pause, so both events refresh the last active time.
            override fun onActivityStopped(activity: Activity) = onActivityPaused(activity)
        })
    }
}
