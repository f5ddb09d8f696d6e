/*
 * Shows a banner that switches between a collapsed and an expanded content group, animating each
 * switch with a slide from the top and a fade that run together. expand() and collapse() are
 * guarded by the collapsed flag, so repeated calls do nothing, and each one reports the new state
 * to the expand listener. The rating row is always hidden while expanded. On collapse it comes
 * back only if the last setRating call received a non-empty string. Tapping the root collapses the
 * banner, and both the CTA and install buttons call the same install callback, which can be set at
 * any time because the field is read when the click happens.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import io.privonor.wave.FoldableBannerBinding
import io.privonor.wave.makeGone
import io.privonor.wave.makeVisible

/**
 * A customizable banner view that can expand and collapse with animations
 */
class FoldableBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * One set is shared by every expand and collapse, so changing it changes both directions.
     */
    private val transitionSet =
        TransitionSet().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            addTransition(Slide(Gravity.TOP))
            addTransition(Fade())
            duration = 300
        }

    /**
     * Starts true, so collapse() is a no-op until expand() has run once.
     */
    private var collapsed: Boolean = true

    /**
     * Remembered so that collapse() can decide whether to bring the rating row back.
     */
    private var hasRating: Boolean = false

    private var expandListener: ((Boolean) -> Unit)? = null
    private var installClickListener: (() -> Unit)? = null

    private val binding = FoldableBannerBinding.inflate(LayoutInflater.from(context), this)

    init {
        setupClickListeners()
    }

    private fun setRatingVisible(showRating: Boolean) {
        if (showRating) {
            binding.bannerRatingText.makeVisible()
            binding.bannerRatingStar.makeVisible()
        } else {
            binding.bannerRatingText.makeGone()
            binding.bannerRatingStar.makeGone()
        }
    }

    private fun setupClickListeners() {
        binding.bannerRoot.setOnClickListener { collapse() }
        listOf(binding.bannerCtaButton, binding.bannerInstallButton).forEach {
            it.setOnClickListener { installClickListener?.invoke() }
        }
    }

    /**
     * Expands the banner with animation
     */
    fun expand() {
        if (!collapsed) return

        collapsed = false

        // Must run before the visibility changes below, so that the transition records the
        // starting state and animates to the new one.
        TransitionManager.beginDelayedTransition(this, transitionSet)

        binding.collapsedContent.visibility = View.GONE
        setRatingVisible(false)
        binding.expandedContent.visibility = View.VISIBLE

        // Here the listener always receives false, meaning expanded.
        expandListener?.invoke(collapsed)
    }

    /**
     * Collapses the banner with animation
     */
    fun collapse() {
        if (collapsed) return

        collapsed = true

        TransitionManager.beginDelayedTransition(this, transitionSet)

        binding.collapsedContent.visibility = View.VISIBLE
        setRatingVisible(hasRating)
        binding.expandedContent.visibility = View.GONE

        // Here the listener always receives true.
        expandListener?.invoke(collapsed)
    }

    fun setExpandListener(onExpand: (collapsed: Boolean) -> Unit) {
        expandListener = onExpand
    }

    fun setIconUri(uri: Uri) {
        binding.bannerIcon.makeVisible()
        binding.bannerIcon.setImageURI(uri)
    }

    fun setInstallClickListener(onInstallClick: () -> Unit) {
        installClickListener = onInstallClick
    }

    fun setRating(rating: String) {
        // For example, setRating("") after setRating("4.5") keeps the old text but hides the row,
        // and later collapses keep it hidden.
        hasRating = rating.isNotEmpty()
        if (hasRating) {
            binding.bannerRatingText.text = rating
            setRatingVisible(true)
        } else {
            setRatingVisible(false)
        }
    }

    fun setTitle(title: String) {
        binding.bannerTitle.text = title
        binding.bannerTitle.makeVisible()
    }
}
