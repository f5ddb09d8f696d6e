package io.privonor.wave.sdk.banner.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.FrameLayout
import io.privonor.wave.AdException
import io.privonor.wave.BannerManager
import io.privonor.wave.R
import io.privonor.wave.ServiceLocator
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.sdk.banner.PrivonorBannerSize
import io.privonor.wave.threading.cpuExecutor

/**
 * A layout container designed to host Privonor Banner Ads.
 * This view forwards its banner actions to the banner ad service.
 */
class PrivonorBannerLayout : FrameLayout {

    private var placementId: String? = null
    private var bannerSize: PrivonorBannerSize? = null
    internal var locked: Boolean = false
    private val bannerAdService: BannerManager by lazy {
        ServiceLocator.adService
    }

    constructor(context: Context) : super(context) {
        initAttributes(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun findActivity(context: Context): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PrivonorBannerLayout,
            defStyleAttr,
            defStyleRes
        )
        try {
            placementId = typedArray.getString(R.styleable.PrivonorBannerLayout_placementId)

            if (typedArray.hasValue(R.styleable.PrivonorBannerLayout_bannerSize)) {
                // The default of 1 is only a fallback, since this runs only when the attribute is
                // present.
                val sizeValue = typedArray.getInt(R.styleable.PrivonorBannerLayout_bannerSize, 1)
                bannerSize = PrivonorBannerSize.fromStyleableInt(sizeValue)
            }
        } finally {
            // Recycle in finally so the TypedArray is returned even if reading an attribute
            // throws.
            typedArray.recycle()
        }
    }

    /**
     * Loads the banner ad into this container.
     * * This method triggers a load request on a background thread.
     *
     * @param privonorBannerAdListener Optional listener to receive callbacks about the ad status.
     */
    @JvmOverloads
    fun load(privonorBannerAdListener: PrivonorBannerAdListener? = null) {
        // Without an Activity anywhere in the context wrapper chain, load returns silently and the
        // listener gets no callback.
        val activity = context?.let { findActivity(it) } ?: return

        // Snapshot the fields so the checks and the background task see the same values even if a
        // setter runs meanwhile.
        val currentPlacementId = placementId
        val currentBannerSize = bannerSize
        if (currentPlacementId.isNullOrBlank()) {
            privonorBannerAdListener?.onAdFailedToLoad(AdException("Make sure you set the placementId in the xml layout or call setBannerPlacementId(placementId)"))
            return
        }
        if (currentBannerSize == null) {
            privonorBannerAdListener?.onAdFailedToLoad(AdException("Make sure you set the bannerSize in the xml layout or call setBannerSize(PrivonorBannerSize)"))
            return
        }
        // The listener may be called on this background thread rather than the main thread.
        cpuExecutor {
            bannerAdService.loadBannerInto(
                activity = activity,
                placementId = currentPlacementId,
                config = PrivonorBannerConfig(
                    size = currentBannerSize,
                ),
                container = this,
                listener = PrivonorBannerLayoutLoadListener(
                    bannerContainer = this,
                    privonorBannerAdListener = privonorBannerAdListener,
                )
            )
        }
    }


    /**
     * Configures the Placement ID for this view.
     * Ignored while the view is locked.
     * * @param bannerPlacementId The identifier of the ad placement.
     */
    fun setBannerPlacementId(bannerPlacementId: String) {
        // While locked, setters are no-ops, so the placement used by the loaded banner cannot
        // change underneath it.
        if (!locked) {
            placementId = bannerPlacementId
        }
    }

    /**
     * Configures the display size of the ad.
     * Ignored while the view is locked.
     * * @param privonorBannerSize The desired dimensions of the banner.
     */
    fun setBannerSize(privonorBannerSize: PrivonorBannerSize) {
        if (!locked) {
            bannerSize = privonorBannerSize
        }
    }

    /**
     * Unlocks the view configuration (Placement ID and Size) to allow reuse
     * and destroys the banner of the current placement.
     */
    fun destroy() {
        val placement = placementId ?: return
        // Unlock before destroying so the view can be reconfigured and reused; with no
        // placementId, destroy does nothing and stays locked.
        locked = false

        cpuExecutor {
            bannerAdService.destroyPlacement(placement)
        }
    }

    /**
     * Hides the banner of the current placement.
     *
     * @see show
     */
    fun hide() {
        // Every placement action is a no-op until a placementId is set from XML or the setter.
        val placement = placementId ?: return

        cpuExecutor {
            bannerAdService.moveToCache(placement)
        }
    }

    /**
     * Shows the banner of the current placement again.
     *
     * @see hide
     */
    fun show() {
        val placement = placementId ?: return

        cpuExecutor {
            bannerAdService.restoreFromCache(placement)
        }
    }

    /**
     * Starts the auto-refresh cycle for the ad.
     */
    fun startAutoRefresh() {
        // startAutoRefresh calls unhide and stopAutoRefresh calls hide; these differ from hide()
        // and show(), which move the banner to and from the cache.
        val placement = placementId ?: return

        cpuExecutor {
            bannerAdService.unhide(placement)
        }
    }

    /**
     * Stops the auto-refresh cycle for the ad.
     */
    fun stopAutoRefresh() {
        val placement = placementId ?: return

        cpuExecutor {
            bannerAdService.hide(placement)
        }
    }
}
