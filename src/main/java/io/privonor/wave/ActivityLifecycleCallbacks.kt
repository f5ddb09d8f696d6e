package io.privonor.wave

import android.app.Activity

// Every callback defaults to a no-op, so implementers override only what they need.
@Suppress("kotlin:S6531", "EmptyFunctionBlock")
internal interface ActivityLifecycleCallbacks {
    /**
     * Callbacks the implementer leaves out stay no-ops.
     */
    fun onActivityStarted(activity: Activity) {}
    fun onActivityCreated(activity: Activity) {}
    fun onActivityResumed(activity: Activity) {}
    fun onActivityPaused(activity: Activity) {}
    fun onActivityStopped(activity: Activity) {}
    fun onActivityDestroyed(activity: Activity) {}
}
