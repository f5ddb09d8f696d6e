package io.privonor.wave

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.FoldableBannerView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.SparkleContainerLayout

// View bindings of the SDK's layouts, written in the shape Android's view binding generates: `root`,
// one field a bound view, `inflate` and `bind`. A <merge> layout inflates into its parent, which is its root.

private fun <T : View> View.child(id: Int): T = findViewById<T>(id)!!

/** res/layout/info_bar.xml, included in activity_ad and bottom_sheet. */
class InfoBarBinding private constructor(val root: View, val info: View, val logo: View) {
    companion object {
        /**
         * root is the included info_bar view, not the screen root; info and logo must be inside it
         * or the non-null assertion throws.
         */
        @JvmStatic
        fun bind(root: View): InfoBarBinding = InfoBarBinding(root, root.child(R.id.info), root.child(R.id.logo))
    }
}

/** res/layout/activity_ad.xml */
class ActivityAdBinding private constructor(
    val root: FrameLayout,
    val adContainer: FrameLayout,
    val videoContainer: FrameLayout,
    val adImageHolder: ImageView,
    internal val close: DismissButtonView,
    internal val skipVideo: DismissButtonView,
    internal val countdownClose: CountDownView,
    val mute: ImageView,
    val bottomContainer: View,
    val infoBar: InfoBarBinding,
    val videoInstallButtonContainer: View,
    val videoInstallButtonIconContainer: View,
    val videoInstallButtonIcon: ImageView,
    val installButton: View,
    val installAnimation: SparkleContainerLayout,
    val popupBanner: FoldableBannerView,
) {
    companion object {
        /**
         * Inflated without a parent, so the root's layout params take effect only once it is
         * attached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_ad, null, false))

        /**
         * The cast throws unless the layout root is a FrameLayout, and a missing id throws as
         * well.
         */
        @JvmStatic
        fun bind(root: View): ActivityAdBinding = ActivityAdBinding(
            root as FrameLayout,
            root.child(R.id.ad_container),
            root.child(R.id.video_container),
            root.child(R.id.ad_image_holder),
            root.child(R.id.close),
            root.child(R.id.skip_video),
            root.child(R.id.countdown_close),
            root.child(R.id.mute),
            root.child(R.id.bottom_container),
            InfoBarBinding.bind(root.child(R.id.info_bar)),
            root.child(R.id.video_install_button_container),
            root.child(R.id.video_install_button_icon_container),
            root.child(R.id.video_install_button_icon),
            root.child(R.id.install_button),
            root.child(R.id.install_animation),
            root.child(R.id.popup_banner),
        )
    }
}

/** res/layout/bottom_sheet.xml */
class BottomSheetBinding private constructor(
    val root: View,
    val closeButton: View,
    val licenseButton: View,
    val infoBar: InfoBarBinding,
) {
    companion object {
        /**
         * Inflated without a parent, as in ActivityAdBinding.inflate.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.bottom_sheet, null, false))

        /**
         * info_bar is found here and bound in turn, so it must contain info and logo.
         */
        @JvmStatic
        fun bind(root: View): BottomSheetBinding = BottomSheetBinding(
            root,
            root.child(R.id.close_button),
            root.child(R.id.license_button),
            InfoBarBinding.bind(root.child(R.id.info_bar)),
        )
    }
}

/** res/layout/count_down_view.xml (merge) */
internal class CountDownViewBinding private constructor(
    val root: ViewGroup,
    val circleCountdownContainer: View,
    val circleViewProgressBar: ProgressBar,
    val circleCountdownText: TextView,
    val rewardCountdownContainer: View,
    val rewardCountdownText: TextView,
    val rewardCircleViewProgressBar: ProgressBar,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): CountDownViewBinding {
            // The merge children are added straight to parent, which then serves as the binding's
            // root.
            inflater.inflate(R.layout.count_down_view, parent)
            // bind searches all of parent, so these ids must be unique within it.
            return bind(parent)
        }

        /**
         * root must be a ViewGroup that already holds the merged children.
         */
        fun bind(root: View): CountDownViewBinding = CountDownViewBinding(
            root as ViewGroup,
            root.child(R.id.circle_countdown_container),
            root.child(R.id.circle_view_progress_bar),
            root.child(R.id.circle_countdown_text),
            root.child(R.id.reward_countdown_container),
            root.child(R.id.reward_countdown_text),
            root.child(R.id.reward_circle_view_progress_bar),
        )
    }
}

/** res/layout/dismiss_button_view.xml (merge) */
internal class DismissButtonViewBinding private constructor(
    val root: ViewGroup,
    val closeIcon: ImageView,
    val rewardCloseContainer: View,
    val rewardCloseIcon: ImageView,
    val rewardCloseText: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): DismissButtonViewBinding {
            // Same merge inflation: parent receives the children and becomes root.
            inflater.inflate(R.layout.dismiss_button_view, parent)
            return bind(parent)
        }

        fun bind(root: View): DismissButtonViewBinding = DismissButtonViewBinding(
            root as ViewGroup,
            root.child(R.id.close_icon),
            root.child(R.id.reward_close_container),
            root.child(R.id.reward_close_icon),
            root.child(R.id.reward_close_text),
        )
    }
}

/** res/layout/foldable_banner.xml (merge) */
class FoldableBannerBinding private constructor(
    val root: ViewGroup,
    val bannerRoot: View,
    val bannerCtaButton: View,
    val bannerInstallButton: View,
    val collapsedContent: View,
    val expandedContent: View,
    val bannerRatingText: TextView,
    val bannerRatingStar: View,
    val bannerIcon: ImageView,
    val bannerTitle: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): FoldableBannerBinding {
            // Same merge inflation: parent receives the children, and its other children share the
            // id lookup.
            inflater.inflate(R.layout.foldable_banner, parent)
            return bind(parent)
        }

        @JvmStatic
        fun bind(root: View): FoldableBannerBinding = FoldableBannerBinding(
            root as ViewGroup,
            root.child(R.id.banner_root),
            root.child(R.id.banner_cta_button),
            root.child(R.id.banner_install_button),
            root.child(R.id.collapsed_content),
            root.child(R.id.expanded_content),
            root.child(R.id.banner_rating_text),
            root.child(R.id.banner_rating_star),
            root.child(R.id.banner_icon),
            root.child(R.id.banner_title),
        )
    }
}
