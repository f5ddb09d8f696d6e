/*
 * Hooks into activity creation: once initialize runs, every activity the observer reports as
 * created is logged and handed to ActivityTracker. Any Throwable from that work is caught and
 * logged, so it never escapes into the lifecycle dispatch.
 */
package io.privonor.wave

import android.app.Activity

internal class ActivityLoggerRegistrar(
    private val activityLifecycleNotifier: ActivityLifecycleObserver,
) {

    /**
     * Uses the simple name when canonicalName is null, as it is for anonymous or local classes.
     */
    private fun logActivity(activity: Activity) {
        try {
            SdkLog.debug(
                JoeLogTag.Logger,
                "Logging Activity",
                ParamKey.ActivityNameKey to (activity.javaClass.canonicalName ?: activity.javaClass.simpleName)
            )
            LoggerActivityForwarder.forwardActivity(activity)
        } catch (exception: Throwable) {
            SdkLog.error(
                JoeLogTag.Logger,
                "Failure trying to log Activity",
                exception,
                ParamKey.ActivityNameKey to (activity.javaClass.canonicalName ?: activity.javaClass.simpleName)
            )
        }
    }

    private fun registerLifecycleCallbacks() {
        activityLifecycleNotifier.addCallback(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity) {
                logActivity(activity)
            }
        })
    }

    /**
     * Has no guard, so each call adds one more callback, and each created activity is then tracked
     * once per call.
     */
    fun initialize() {
        SdkLog.info(
            JoeLogTag.Init,
            JoeLogTag.Logger,
            "Initializing Logger activities"
        )
        registerLifecycleCallbacks()
    }

    private object LoggerActivityForwarder {
        fun forwardActivity(activity: Activity){
            ActivityTracker.track(activity)
        }
    }
}
