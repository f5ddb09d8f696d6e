/*
 * Places banner views on screen, either in a transparent overlay added over the activity's content
 * or in a registered PrivonorBannerLayout container. layoutsByPlacement holds one layout per
 * placement id. showBanner picks or creates that layout, while showLayout, hideBanner and
 * destroyBanner act on the existing entry. Every public method runs its work on the UI executor.
 */
package io.privonor.wave

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerPosition
import io.privonor.wave.sdk.banner.PrivonorBannerSize
import io.privonor.wave.sdk.banner.ui.PrivonorBannerLayout
import io.privonor.wave.threading.uiExecutor

internal class BannerLayoutManager {

    /**
     * Placement id to the layout hosting its banner; a registered PrivonorBannerLayout container is
     * kept here too, so a later showBanner reuses it instead of creating an overlay.
     */
    private val layoutsByPlacement = mutableMapOf<String, FrameLayout>()

    /**
     * Used for overlays only; both positions also center the banner horizontally.
     */
    private fun PrivonorBannerPosition.toGravity(): Int = when (this) {
        PrivonorBannerPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
        PrivonorBannerPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }

    private fun createLayout(activity: Activity): FrameLayout {
        return FrameLayout(activity).apply {
            setBackgroundColor(Color.TRANSPARENT)
            // addContentView stacks the frame above the existing content; its WRAP_CONTENT params
            // are replaced by gravity params in showBanner.
            activity.addContentView(
                this,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    private fun attachView(view: View, layout: FrameLayout, size: PrivonorBannerSize) {
        (view.parent as? ViewGroup)?.removeView(view)
        // The view was detached from any previous parent first, since a View that has a parent
        // cannot be added elsewhere. Width is capped at the screen width before dpToPx: a 728-wide
        // banner on a 411-wide screen gets 411, while height is not capped.
        layout.addView(
            view,
            FrameLayout.LayoutParams(
                size.width.toFloat().coerceAtMost(getScreenBoundsF().width()).dpToPx(),
                size.height.dpToPx(),
                Gravity.CENTER_HORIZONTAL,
            )
        )
        layout.makeVisible()
        view.makeVisible()
    }

    fun showLayout(placementId: String) =
        uiExecutor {
            layoutsByPlacement[placementId]
                ?.makeVisible()
        }

    fun showBanner(placementId: String, activity: Activity, view: View, config: PrivonorBannerConfig) =
        uiExecutor {
            val cached = layoutsByPlacement[placementId]
            // A cached container is always reused, but a cached overlay only while it belongs to
            // this activity; otherwise a new overlay replaces it and the old one is detached from
            // its parent.
            val layout = cached?.takeIf { it is PrivonorBannerLayout || it.context === activity }
                ?: createLayout(activity).also {
                    (cached?.parent as? ViewGroup)?.removeView(cached)
                    layoutsByPlacement[placementId] = it
                }
            // Registered containers keep their own layout params; only overlays take their gravity
            // from the config.
            if (layout !is PrivonorBannerLayout) {
                layout.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    config.bannerPosition.toGravity(),
                )
            }
            layout.removeAllViews()
            attachView(view, layout, config.bannerSize)
        }

    fun registerContainer(placementId: String, container: PrivonorBannerLayout) = uiExecutor {
        // The first registration wins; an existing entry, whether overlay or container, is not
        // replaced.
        if (!layoutsByPlacement.containsKey(placementId)) {
            layoutsByPlacement[placementId] = container
        }
    }

    fun destroyBanner(placementId: String) = uiExecutor {
        // The layout is only cleared and hidden, not removed from its parent; because the entry is
        // gone, the next showBanner creates a new overlay.
        layoutsByPlacement.remove(placementId)?.run {
            removeAllViews()
            makeGone()
        }
    }

    fun hideBanner(placementId: String) =
        uiExecutor {
            layoutsByPlacement[placementId]
                ?.makeInvisible()
        }
}
