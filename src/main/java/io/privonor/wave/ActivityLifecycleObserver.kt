/*
 * Forwards Android activity lifecycle events to callbacks added through addCallback, logging each
 * event first. register() attaches this object to the Application once, and each lifecycle method
 * then queues a cpuExecutor block that calls the matching method on every stored callback.
 * Callbacks therefore run after the platform callback has already returned. Saving instance state
 * is neither logged nor forwarded.
 */
package io.privonor.wave

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.privonor.wave.ParamKey.ActivityNameKey
import io.privonor.wave.threading.cpuExecutor
import java.util.concurrent.CopyOnWriteArraySet

class ActivityLifecycleObserver(private val application: Application) :
    Application.ActivityLifecycleCallbacks {

    /**
     * Set by the first register() call. Nothing here sets it back to false, so the observer is
     * attached at most once per instance.
     */
    private var registered = false
    /**
     * A set, so adding the same callback again does not make it fire twice. Copy-on-write, as it
     * is iterated on the executor thread while addCallback can add from the caller's thread.
     */
    private val callbacks = CopyOnWriteArraySet<ActivityLifecycleCallbacks>()

    fun register() {
        // Without this guard a second registration would make the Application deliver every event
        // twice, and each callback would fire twice.
        if (registered) return
        registered = true
        EventBus.info(LogCategory.Init, LogCategory.Activity, "Registering for Activities lifecycle")
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * The set is read only when a queued block runs, so a callback added now can still receive an
     * event that was queued before it was added.
     */
    internal fun addCallback(callback: ActivityLifecycleCallbacks) {
        callbacks.add(callback)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // The Activity is captured by the block and used later. By the time callbacks see it, its
        // state may already have moved past "created".
        cpuExecutor {
            EventBus.debug(
                LogCategory.Activity, "Activity created",
                ActivityNameKey to activity.javaClass.canonicalName
            )
            callbacks.forEach { it.onActivityCreated(activity) }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        cpuExecutor {
            EventBus.debug(
                LogCategory.Activity, "Activity started",
                ActivityNameKey to activity.javaClass.canonicalName
            )
            callbacks.forEach { it.onActivityStarted(activity) }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        cpuExecutor {
            EventBus.debug(
                LogCategory.Activity, "Activity resumed",
                ActivityNameKey to activity.javaClass.canonicalName
            )
            callbacks.forEach { it.onActivityResumed(activity) }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        cpuExecutor {
            EventBus.debug(
                LogCategory.Activity, "Activity paused",
                ActivityNameKey to activity.javaClass.canonicalName
            )
            callbacks.forEach { it.onActivityPaused(activity) }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        cpuExecutor {
            EventBus.debug(
                LogCategory.Activity, "Activity stopped",
                ActivityNameKey to activity.javaClass.canonicalName
            )
            callbacks.forEach { it.onActivityStopped(activity) }
        }
    }

    /**
     * Left empty, so no callback method is called for this event.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        cpuExecutor {
            EventBus.debug(
                LogCategory.Activity, "Activity destroyed",
                ActivityNameKey to activity.javaClass.canonicalName
            )
            // Destroyed activities are still handed to callbacks after the platform callback has
            // finished, so callbacks must not expect a live Activity.
            callbacks.forEach { it.onActivityDestroyed(activity) }
        }
    }
}
