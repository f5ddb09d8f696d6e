package io.privonor.wave.utils.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import io.privonor.wave.ResizeMode

/** A frame that shrinks its width or height to the content's aspect ratio (0 = unknown, no change). */
internal class AspectRatioFrameLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var aspectRatio = 0f
    private var resizeMode = ResizeMode.FIT

    fun setAspectRatio(ratio: Float) {
        if (ratio != aspectRatio) {
            aspectRatio = ratio
            requestLayout()
        }
    }

    fun setResizeMode(mode: ResizeMode) {
        if (mode != resizeMode) {
            resizeMode = mode
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A ratio of 0 or less keeps the plain measurement; a zero height is skipped to avoid
        // dividing by it.
        if (aspectRatio <= 0f || measuredHeight == 0) return
        var width = measuredWidth
        var height = measuredHeight
        // Shrinks whichever side is too long; for example, 1000x500 at ratio 1.5 gives 750x500.
        if (width.toFloat() / height > aspectRatio) width = (height * aspectRatio).toInt()
        else height = (width / aspectRatio).toInt()
        // Measures again with exact sizes, so the children lay out within the reduced frame.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
