package io.privonor.wave

import android.app.Activity

/** Hands each created activity to the ad logger, which logs it as a click of another network. */
internal object ActivityTracker {
    /**
     * Only the intent is passed on; no reference to the activity is kept here.
     */
    fun track(activity: Activity) = ServiceLocator.adLogger.logActivityClick(activity.intent)
}
