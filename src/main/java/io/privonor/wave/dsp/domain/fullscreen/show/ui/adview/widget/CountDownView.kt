/*
 * Shows an ad countdown in one of two inflated layouts. One is a circular progress bar with a
 * seconds number; the other is a reward row whose text comes from a string resource and which can
 * also show its own circular bar. CountDownTypeMapper turns the countdown UI type, plus whether
 * the reward was granted, into a CountDownType. setCountDownType stores that type and toggles the
 * containers. Each later updateProgress call reads the stored type to choose which views get
 * progress and text, so the type should be set before progress updates begin.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import io.privonor.wave.CountDownViewBinding
import io.privonor.wave.R
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.makeGone
import io.privonor.wave.makeVisible

internal class CountDownView : FrameLayout {

    internal enum class CountDownType {
        CIRCLE, REWARD, REWARD_CIRCLE, SKIP, SKIP_CIRCLE;
        internal companion object CountDownTypeMapper {
            /**
             * REWARD and REWARD_CIRCLE fall back to their SKIP variants while rewardGranted is
             * false. CIRCLE ignores the flag.
             */
            fun toCountDownType(uiType: UIOptions.SkipButton.Countdown.UiType, rewardGranted: Boolean) =
                when (uiType) {
                    UIOptions.SkipButton.Countdown.UiType.CIRCLE -> CountDownType.CIRCLE
                    UIOptions.SkipButton.Countdown.UiType.REWARD -> if (rewardGranted) CountDownType.REWARD else CountDownType.SKIP
                    UIOptions.SkipButton.Countdown.UiType.REWARD_CIRCLE -> if (rewardGranted) CountDownType.REWARD_CIRCLE else CountDownType.SKIP_CIRCLE
                }
        }
    }

    /**
     * Defaults to CIRCLE, so any updateProgress call made before setCountDownType writes to the
     * circle views.
     */
    private var countDownType = CountDownType.CIRCLE

    private val binding: CountDownViewBinding

    constructor(context: Context) : super(context) {
        binding = CountDownViewBinding.inflate(LayoutInflater.from(context), this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = CountDownViewBinding.inflate(LayoutInflater.from(context), this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        binding = CountDownViewBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Update progress of countdown view.
     */
    fun updateProgress(
        currentMs: Int,
        totalMs: Int,
        updateText: Boolean = true,
        textToUpdate: String? = null,
    ) {
        // Remaining seconds are (totalMs - currentMs) / 1000 + 1, using integer division. With
        // totalMs 5000, currentMs 1200 gives 3800 / 1000 + 1 = 4, and currentMs 5000 still shows
        // 1.
        when (countDownType) {
            CountDownType.CIRCLE -> {
                binding.circleViewProgressBar.max = totalMs
                // Secondary progress is held at the max, so the bar's secondary layer stays full
                // behind the moving primary progress.
                binding.circleViewProgressBar.secondaryProgress = totalMs
                binding.circleViewProgressBar.progress = currentMs
                if (updateText) {
                    // textToUpdate replaces the computed seconds only in CIRCLE mode. The other
                    // types ignore both updateText and textToUpdate.
                    binding.circleCountdownText.text = textToUpdate ?: (((totalMs - currentMs) / 1000) + 1).toString()
                }
            }

            CountDownType.REWARD -> {
                binding.rewardCountdownText.text =
                    context.getString(
                        R.string.rv_progress_text, ((totalMs - currentMs) / 1000) + 1,
                    )
            }

            CountDownType.SKIP -> {
                binding.rewardCountdownText.text =
                    context.getString(
                        R.string.int_progress_text, (((totalMs - currentMs) / 1000) + 1),
                    )
            }

            CountDownType.REWARD_CIRCLE -> {
                binding.rewardCircleViewProgressBar.max = totalMs
                binding.rewardCircleViewProgressBar.secondaryProgress = totalMs
                binding.rewardCircleViewProgressBar.progress = currentMs
                binding.rewardCountdownText.text =
                    context.getString(
                        R.string.rv_progress_text,
                        (((totalMs - currentMs) / 1000) + 1),
                    )
            }

            CountDownType.SKIP_CIRCLE -> {
                binding.rewardCircleViewProgressBar.max = totalMs
                binding.rewardCircleViewProgressBar.secondaryProgress = totalMs
                binding.rewardCircleViewProgressBar.progress = currentMs
                binding.rewardCountdownText.text =
                    context.getString(
                        R.string.int_progress_text, (((totalMs - currentMs) / 1000) + 1),
                    )
            }
        }
    }

    internal fun setCountDownType(countDownType: CountDownType) {
        this.countDownType = countDownType
        when (countDownType) {
            CountDownType.CIRCLE -> {
                binding.circleCountdownContainer.makeVisible()
                binding.rewardCountdownContainer.makeGone()
                // Rotates the bar -90 degrees around its centre, and fillAfter keeps that pose
                // after the animation ends. This moves the ring's starting point a quarter turn
                // counter-clockwise.
                val anim =
                    RotateAnimation(
                        0f,
                        -90f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f,
                    )
                anim.fillAfter = true
                binding.circleViewProgressBar.startAnimation(anim)
            }

            CountDownType.REWARD, CountDownType.SKIP -> {
                binding.circleCountdownContainer.makeGone()
                binding.rewardCountdownContainer.makeVisible()
                // The text-only modes hide the reward ring. updateProgress never touches it in
                // these modes, so it keeps whatever progress it last had.
                binding.rewardCircleViewProgressBar.makeGone()
            }

            CountDownType.REWARD_CIRCLE, CountDownType.SKIP_CIRCLE -> {
                binding.circleCountdownContainer.makeGone()
                binding.rewardCountdownContainer.makeVisible()
                binding.rewardCircleViewProgressBar.makeVisible()
                // Applies the same quarter-turn rotation as CIRCLE, but to the reward ring.
                val anim =
                    RotateAnimation(
                        0f,
                        -90f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f,
                    )
                anim.fillAfter = true
                binding.rewardCircleViewProgressBar.startAnimation(anim)
            }
        }
    }
}
