/*
 * Draws the button that dismisses or skips a fullscreen ad, either as a single icon or as a reward
 * container with an icon and a text label. ButtonTypeMapper maps the skip-button UI type and the
 * reward flag to a ButtonType, and setButtonType shows the matching views and drawable. Click and
 * touch listeners are forwarded to both inner icons, so whichever icon is visible reacts. The
 * frame itself is set non-clickable, so the icons take the clicks.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import io.privonor.wave.DismissButtonViewBinding
import io.privonor.wave.R
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.makeGone
import io.privonor.wave.makeVisible

internal class DismissButtonView : FrameLayout {

    internal enum class ButtonType {
        FAST_FORWARD,
        CLOSE,
        SKIP,
        REWARD_CLOSE,
        REWARD_SKIP;
        internal companion object ButtonTypeMapper {
            /**
             * rewardGranted defaults to false, so callers that omit it get plain SKIP or CLOSE for
             * the REWARD_GRANTED types. The other three types ignore the flag.
             */
            fun toButtonType(uiType: UIOptions.SkipButton.UiType, rewardGranted: Boolean = false) =
                when (uiType) {
                    UIOptions.SkipButton.UiType.FAST_FORWARD -> FAST_FORWARD
                    UIOptions.SkipButton.UiType.SKIP -> SKIP
                    UIOptions.SkipButton.UiType.CLOSE -> CLOSE
                    UIOptions.SkipButton.UiType.REWARD_GRANTED_SKIP -> if (rewardGranted) REWARD_SKIP else SKIP
                    UIOptions.SkipButton.UiType.REWARD_GRANTED_CLOSE -> if (rewardGranted) REWARD_CLOSE else CLOSE
                }
        }
    }

    private val binding: DismissButtonViewBinding

    constructor(context: Context) : super(context) {
        binding = DismissButtonViewBinding.inflate(LayoutInflater.from(context), this)
        // This is repeated in every constructor, so the frame is non-clickable whichever
        // constructor the layout inflater uses.
        isClickable = false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DismissButtonViewBinding.inflate(LayoutInflater.from(context), this)
        isClickable = false
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        binding = DismissButtonViewBinding.inflate(LayoutInflater.from(context), this)
        isClickable = false
    }

    /**
     * Each branch sets the visibility of both closeIcon and rewardCloseContainer, so switching
     * types repeatedly always leaves only one of them shown.
     */
    internal fun setButtonType(type: ButtonType) {
        when (type) {
            ButtonType.FAST_FORWARD -> {
                binding.closeIcon.makeVisible()
                binding.rewardCloseContainer.makeGone()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_fast_forward)
            }

            ButtonType.CLOSE -> {
                binding.closeIcon.makeVisible()
                binding.rewardCloseContainer.makeGone()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_close)
            }

            ButtonType.SKIP -> {
                binding.closeIcon.makeVisible()
                binding.rewardCloseContainer.makeGone()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_skip)
            }

            ButtonType.REWARD_CLOSE -> {
                binding.closeIcon.makeGone()
                binding.rewardCloseContainer.makeVisible()
                binding.rewardCloseIcon.setImageResource(R.drawable.ic_privonor_full_ad_close)
                binding.rewardCloseText.text = context.getString(R.string.reward_close_btn_text)
            }

            ButtonType.REWARD_SKIP -> {
                binding.closeIcon.makeGone()
                binding.rewardCloseContainer.makeVisible()
                binding.rewardCloseIcon.setImageResource(R.drawable.ic_privonor_full_ad_skip)
                binding.rewardCloseText.text = context.getString(R.string.reward_close_btn_text)
            }
        }
    }

    /**
     * Overridden to attach the listener to both icons instead of the frame. Passing null clears it
     * on both.
     */
    override fun setOnClickListener(listener: OnClickListener?) =
        listOf(binding.closeIcon, binding.rewardCloseIcon).forEach { it.setOnClickListener(listener) }

    override fun setOnTouchListener(listener: OnTouchListener?) =
        listOf(binding.closeIcon, binding.rewardCloseIcon).forEach { it.setOnTouchListener(listener) }
}
