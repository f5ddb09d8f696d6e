/*
 * Converts between dp and pixels and reports screen bounds using display metrics, which are read
 * lazily once from the application that the service locator provides. When that lookup fails,
 * every function here throws on the null metrics.
 */
package io.privonor.wave

import android.graphics.Rect
import android.graphics.RectF
import android.util.DisplayMetrics
import android.app.Application
import kotlin.math.roundToInt

internal fun joeApp(): Application? = runCatching { ServiceLocator.applicationContext }.getOrNull()

/**
 * Kotlin's lazy stores whatever the first access returns, including null, so metrics that are
 * unavailable on first use stay null afterwards.
 */
private val displayMetricsLazy = lazy { joeApp()?.resources?.displayMetrics }

private val displayMetrics: DisplayMetrics? get() = displayMetricsLazy.value

fun Number.dpToPx(): Int = (toFloat() * displayMetrics!!.density).roundToInt()

fun Number.pxToDp(): Float = toFloat() / displayMetrics!!.density

fun getScreenRect() = with(displayMetrics!!) { Rect(0, 0, widthPixels, heightPixels) }

/**
 * A screen 1080 pixels wide at density 2.75 gives a right edge of about 392.7 dp.
 */
fun getScreenBoundsF(): RectF = getScreenRect().let { RectF(0f, 0f, it.right.pxToDp(), it.bottom.pxToDp()) }
