package io.privonor.wave

import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/**
 * Merges two [Rect] objects.
 *
 * The resulting Rect will have its left, top, right, and bottom values
 * calculated by adding the corresponding values from this Rect and the
 * provided [rect]. However, a component is only added if its value
 * in *this* object is greater than 0. If a component in *this* Rect
 * is 0 or less, it is used as-is without adding the value from [rect].
 *
 * @param rect The Rect to merge with.
 */
internal fun Rect.plusInsets(rect: Rect): Rect {
    // Only positive components get the inset added, so a side with no margin stays at zero.
    // Example: this (16, 0, 8, 0) plus rect (24, 30, 0, 0) gives (40, 0, 8, 0).
    return Rect(
        if (left > 0) left + rect.left else left,
        if (top > 0) top + rect.top else top,
        if (right > 0) right + rect.right else right,
        if (bottom > 0) bottom + rect.bottom else bottom
    )
}

/**
 * Sets the padding of the view to the insets provided by the [insets]'s system bars.
 */
internal fun View.applyInsetsPadding() {
    // The system-bar and display-cutout insets are combined, so the padding clears both.
    setPaddingInsetsListener { _, insets, initialSpacing ->
        val windowInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
        )
        val initialStart = initialSpacing.left
        val initialTop = initialSpacing.top
        val initialEnd = initialSpacing.right
        val initialBottom = initialSpacing.bottom
        // Padding is the initial padding plus the inset on each side. Example: an initial top of 8
        // and a status-bar inset of 63 give a top of 71.
        updatePadding(
            left = initialStart + windowInsets.left,
            top = initialTop + windowInsets.top,
            right = initialEnd + windowInsets.right,
            bottom = initialBottom + windowInsets.bottom
        )
    }
}

/**
 * Sets the margin of the view to the specified values.
 *
 * // coverage:ignore:start
 *
 * @param left The left margin.
 * @param top The top margin.
 * @param right The right margin.
 * @param bottom The bottom margin.
 */
internal fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    // Margins only change when the layout params are MarginLayoutParams; otherwise the call does
    // nothing except request a layout.
    try {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
            left,
            top,
            right,
            bottom
        )
        requestLayout()
    } catch (e: Exception) {
        // Failures are logged and swallowed, so a layout problem never reaches the caller.
        ErrorLogger.logException(e, emptyList())
    }
}
// coverage:ignore:end

// coverage:ignore:start
/**
 * Sets the margins of the view from a [Rect].
 *
 * @param margins The [Rect] object containing the new margin values.
 */
internal fun View.setMarginsFromRect(margins: Rect) {
    this.setMargins(margins.left, margins.top, margins.right, margins.bottom)
}

/**
 * Sets the padding of the view based on insets from WindowInsetsCompat.
 *
 *
 * @param block A lambda that is invoked when WindowInsetsCompat changes.
 *  Receives three parameters:
 *  - [View]: The view that the insets are applied to.
 *  - [WindowInsetsCompat]: The current WindowInsetsCompat for the view.
 *  - [Rect]: The initial padding of the view which is being updated.
 */
internal fun View.setPaddingInsetsListener(
    block: (
        view: View,
        insets: WindowInsetsCompat,
        initialSpacing: Rect
    ) -> Unit
) {
    // The padding is captured once, before any insets arrive, so every later inset pass adds to
    // this base instead of stacking onto padding that earlier passes already widened.
    val initialSpacing = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)

    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        block.invoke(v, insets, initialSpacing)
        // The insets are returned unchanged, so child views still receive them.
        insets
    }

    // If the view isn't laid out yet, the request waits for its first layout, so the listener runs
    // once the view has bounds.
    this.requestInsetsWhenLaidOut()
}

/**
 * Sets the margins and paddings of the view based on the insets from the cutout.
 *
 * @param block A lambda that is invoked when WindowInsetsCompat changes.
 *  Receives five parameters:
 *  - [View]: The view that the insets are applied to.
 *  - [Rect]: The cutout bounding rectangle.
 *  - [Rect]: The safe insets rectangle.
 *  - [Rect]: The view's initial padding.
 *  - [Rect]: The view's initial margins.
 */
internal fun View.setMarginPaddingInsetsListener(
    block: (
        view: View,
        cutoutRect: Rect,
        safeSystemInsets: Rect,
        initialPadding: Rect,
        initialMargins: Rect
    ) -> Unit
) {
    val initialSpacing = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)

    // A view without margin params is treated as having zero margins.
    val marginParams = layoutParams as? ViewGroup.MarginLayoutParams
    val initialMargins = Rect(
        marginParams?.leftMargin ?: 0,
        marginParams?.topMargin ?: 0,
        marginParams?.rightMargin ?: 0,
        marginParams?.bottomMargin ?: 0
    )

    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val displayCutout = insets.displayCutout
        // With no cutout, the block is never invoked.
        if (displayCutout != null) {
            val safeInsets = Rect(
                displayCutout.safeInsetLeft,
                displayCutout.safeInsetTop,
                displayCutout.safeInsetRight,
                displayCutout.safeInsetBottom
            )
            // The block runs once for each cutout rectangle, so several cutouts can each change
            // the margins in turn, all from the same initial margins.
            displayCutout.boundingRects.forEach { cutoutRect ->
                block.invoke(
                    v,
                    cutoutRect,
                    safeInsets,
                    initialSpacing,
                    initialMargins
                )
            }
        }
        insets
    }

    this.requestInsetsWhenLaidOut()
}
// coverage:ignore:end

/**
 * This function is used to add a view to a [FrameLayout] that fills its entire space.
 *
 * It calculates the layout parameters for the given view to make it fill the entire parent layout.
 *
 * @param view The [View] to be added.
 *
 */
internal fun FrameLayout.addFillingView(view: View) {
    addView(
        view,
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        ))
}

/**
 * This function is used to check whether a view is currently intersecting the specified [otherRect].
 *
 * @param otherRect The [Rect] to check intersection with.
 * @param default The value returned when the bounds could not be checked.
 * @return true if the view's bounds intersect with [otherRect], false otherwise or when the view
 * is placed at the screen origin.
 */
internal fun View.isIntersecting(otherRect: Rect, default: Boolean = false): Boolean {
    return try {
        val result = this.getScreenBounds()
        // A view reporting (0, 0) is taken as not yet placed and reported as not intersecting,
        // even if its bounds would overlap.
        if (result.left != 0 || result.top != 0) {
            Rect.intersects(result, otherRect)
        } else {
            false
        }
    } catch (e: Exception) {
        // Any failure returns the caller's default rather than throwing.
        ErrorLogger.logException(e, emptyList())
        default
    }
}

/**
 * Shifts the margins of the view by the safe insets of the display cutout when the cutout
 * overlaps the view.
 *
 */
internal fun View.applyInsetsMargin() {
    setMarginPaddingInsetsListener { view, cutoutRect, safeSystemInsets, _, initialMargins ->
        val cutoutHasIntersection = Rect.intersects(cutoutRect, view.getScreenBounds())
        if (cutoutHasIntersection) {
            // Margins move only when the cutout overlaps the view; otherwise they are left as they
            // are.
            view.setMarginsFromRect(
                initialMargins.plusInsets(safeSystemInsets)
            )
        }
    }
}

/**
 * This function is used to get the current screen location and size of the view.
 *
 * @return a [Rect] object representing the view's current bounds on screen, in pixels.
 * The coordinates are relative to the screen's origin (top-left corner).
 */
internal fun View.getScreenBounds(): Rect {
    val locationOnScreen = IntArray(2)
    getLocationOnScreen(locationOnScreen)
    // Width and height are the measured sizes, so before measuring, the rectangle has zero size at
    // the view's location.
    return Rect(
        locationOnScreen[0], locationOnScreen[1],
        locationOnScreen[0] + measuredWidth, locationOnScreen[1] + measuredHeight
    )
}

// coverage:ignore:start
/**
 * Sets the visibility of the view to GONE.
 */
internal fun View.makeGone() {
    visibility = View.GONE
}

/**
 * Sets the visibility of the view to INVISIBLE.
 */
internal fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/**
 * This function is used to get the current screen location of the view.
 *
 * @return [PointF] object representing the view's current location on screen, in pixels.
 * The coordinates are relative to the screen's origin (top-left corner).
 */
internal fun View.getScreenLocation(): PointF {
    val viewLocation = IntArray(2)
    this.getLocationOnScreen(viewLocation)
    return PointF(viewLocation[0].toFloat(), viewLocation[1].toFloat())
}
// coverage:ignore:end

/**
 * Sets the default padding of the view based on the insets from the system bars.
 */
internal fun View.applyDefaultInsets() {
    setPaddingInsetsListener { view, insets, initialSpacing ->
        val windowInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
        )
        val initialStart = initialSpacing.left
        val initialTop = initialSpacing.top
        val initialEnd = initialSpacing.right
        val initialBottom = initialSpacing.bottom
        view.updatePadding(
            left = initialStart + windowInsets.left,
            top = initialTop + windowInsets.top,
            right = initialEnd + windowInsets.right,
            bottom = initialBottom + windowInsets.bottom
        )
    }
}

/**
 * Inset requests are deferred until the first layout; before that, the view has no position to
 * compare against a cutout.
 */
private fun View.requestInsetsWhenLaidOut() {
    if (ViewCompat.isLaidOut(this)) {
        ViewCompat.requestApplyInsets(this)
    } else {
        this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The view was just laid out for the first time. Do inset work.
                v?.let {
                    // The listener removes itself, so the insets are requested only on the first
                    // layout and not on every later one.
                    it.removeOnLayoutChangeListener(this)
                    ViewCompat.requestApplyInsets(it)
                }
            }
        })
    }
}

/**
 * This function is used to get the current size of the view.
 *
 * @return [ScreenSize] The size of the view in pixels.
 */
internal fun View.getViewSize() = ScreenSize(this.width, this.height)

// coverage:ignore:start
/**
 * Sets the visibility of the view to VISIBLE.
 */
internal fun View.makeVisible() {
    visibility = View.VISIBLE
}
// coverage:ignore:end

/** Hides the view by alpha only, so it stays laid out and keeps rendering. */
internal fun View.makeInvisibleWithAlpha() {
    alpha = 0f
    visibility = View.VISIBLE
}

internal fun View.makeVisibleWithAlpha() {
    visibility = View.VISIBLE
    alpha = 1f
}
