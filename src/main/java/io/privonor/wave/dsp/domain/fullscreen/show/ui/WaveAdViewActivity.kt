/*
 * Hosts a fullscreen ad. It reads the ad id and markup type from the launching intent, builds a
 * view model keyed by that id, and picks an overlay presenter that renders into the shared
 * binding. viewModel and overlayController are lazy values that read adId, viewType and binding,
 * so onCreate must set those before either is touched. LiveData from the view model drives
 * rendering, URL launches and finishing. Lifecycle callbacks and the info bottom sheet pause and
 * resume the view scheduler and, for VAST, the video player.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.privonor.wave.AdException
import io.privonor.wave.AdOverlayController
import io.privonor.wave.AdReadyState
import io.privonor.wave.BaseAdActivity
import io.privonor.wave.BottomSheetBinding
import io.privonor.wave.FullscreenAdViewModel
import io.privonor.wave.JoeLog
import io.privonor.wave.JoeLogTag
import io.privonor.wave.ActivityAdBinding
import io.privonor.wave.AdViewModelFactory
import io.privonor.wave.FullscreenPresenter
import io.privonor.wave.OmSessionManager
import io.privonor.wave.R
import io.privonor.wave.Sdk
import io.privonor.wave.VastAdPresenter
import io.privonor.wave.ParamKey
import io.privonor.wave.openUrl
import io.privonor.wave.hideSystemBars
import io.privonor.wave.applyDefaultInsets
import io.privonor.wave.applyInsetsPadding
import io.privonor.wave.getScreenLocation
import io.privonor.wave.isIntersecting
import io.privonor.wave.makeVisible
import io.privonor.wave.plusInsets
import io.privonor.wave.setMarginPaddingInsetsListener
import io.privonor.wave.setMarginsFromRect
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.ui.license.LicenseActivity

class WaveAdViewActivity : BaseAdActivity() {
    lateinit var binding: ActivityAdBinding
    private lateinit var adId: String
    private lateinit var viewType: FullscreenAd.AdMarkupType
    /**
     * Set in onStop only when the activity is not finishing, so onStart reports a return to
     * foreground after a real trip to the background and not on the first start.
     */
    private var wasStopped = false

    /**
     * Built on first use and opened expanded with system bars hidden. onDestroy dismisses it even
     * if it was never shown, which creates it at that point.
     */
    private val bottomSheetDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(this, R.style.PrivonorWaveBottomSheetDialogTheme).apply {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            window?.hideSystemBars()
        }
    }

    /**
     * The factory is keyed by adId, so the first access must come after readIntentExtras or the
     * catch block in onCreate has assigned adId.
     */
    private val viewModel: FullscreenAdViewModel by lazy {
        val factory = AdViewModelFactory(this, adId)
        ViewModelProvider(this, factory)[FullscreenAdViewModel::class.java]
    }
    /**
     * Chosen once from viewType. Only MRAID gets FullscreenPresenter, and every other type gets
     * VastAdPresenter, which the later casts to VastAdPresenter depend on.
     */
    private val overlayController: AdOverlayController by lazy {
        when (viewType) {
            FullscreenAd.AdMarkupType.MRAID -> FullscreenPresenter(viewModel, binding, omSessionManager)
            else -> VastAdPresenter(viewModel, binding, omSessionManager)
        }
    }
    private lateinit var bottomSheetBinding: BottomSheetBinding

    private val omSessionManager: OmSessionManager
        get() = Sdk.omSessionManager

    /**
     * The close button and both info bar buttons route here, so the same tap opens or closes the
     * sheet. Pausing and resuming happen in the dialog's show and dismiss listeners, not here.
     */
    private fun toggleBottomSheet() {
        if (bottomSheetDialog.isShowing) {
            bottomSheetDialog.dismiss()
        } else {
            JoeLog.info(
                JoeLogTag.BottomSheet,
                "Opening ad bottom sheet",
                *(viewModel.ad?.logParams() ?: emptyArray())
            )
            bottomSheetDialog.show()
            // The dialog has its own window, so system bars are hidden again after each show.
            bottomSheetDialog.window?.hideSystemBars()
        }
    }

    private fun onLicenseClicked() {
        JoeLog.info(
            JoeLogTag.LicencePage,
            "Opening license page",
            *(viewModel.ad?.logParams() ?: emptyArray())
        )
        startActivity(Intent(this, LicenseActivity::class.java))
    }

    /**
     * With useOverlay the URL goes through urlLauncher, so returning from it triggers
     * onProductOverlayDismissed, and onProductOverlayShown is reported only when the launch
     * succeeded. Without the overlay a plain launch is used, and only a failure is logged.
     */
    private fun openUrl(url: String, useOverlay: Boolean) {
        if (useOverlay) {
            if (openUrl(url, urlLauncher)) {
                viewModel.onProductOverlayShown()
            } else {
                JoeLog.error(
                    JoeLogTag.Show,
                    "Unable to launch url inline",
                    *(viewModel.ad?.logParams() ?: emptyArray()),
                    ParamKey.UrlKey to url
                )
            }
        } else {
            if (!openUrl(url)) {
                JoeLog.error(
                    JoeLogTag.Show,
                    "Unable to launch url",
                    *(viewModel.ad?.logParams() ?: emptyArray()),
                    ParamKey.UrlKey to url
                )
            }
        }
    }

    /**
     * Registered as a field initializer, before the activity starts, as result registration
     * requires. Any result, cancellation included, counts as the overlay being dismissed.
     */
    private val urlLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.onProductOverlayDismissed()
        }

    /**
     * Undoes onBottomSheetShown step for step: scheduler, view model notification, then video.
     */
    private fun onBottomSheetDismissed() {
        viewModel.viewScheduler.resume()
        viewModel.onInfoSheetDismissed()
        resumeVideo()
    }

    private fun onBottomSheetShown() {
        viewModel.viewScheduler.pause()
        viewModel.onInfoSheetShown()
        pauseVideo()
    }

    /**
     * Base banner margin in pixels: the horizontal dimension on left and right, the top dimension
     * on top, and zero at the bottom. The inset listeners add the safe area to this fixed base, so
     * the result does not depend on the banner's current margins.
     */
    private fun popupBannerMargin(): Rect {
        val horizontal = resources.getDimension(R.dimen.privonor_popup_banner_horizontal_margin).toInt()
        val top = resources.getDimension(R.dimen.privonor_popup_banner_top_margin).toInt()
        return Rect(horizontal, top, horizontal, 0)
    }

    private fun applyInsets() {
        binding.infoBar.root.applyInsetsPadding()
    }

    private fun setupInsets() {
        // Margins move only when countdownClose or mute overlaps a display cutout. Each listener
        // checks both views, so either one under a cutout shifts its own side along with the popup
        // banner.
        binding.countdownClose.setMarginPaddingInsetsListener { v, cutout, safeArea, _, initialMargin ->
            if (v.isIntersecting(cutout) || binding.mute.isIntersecting(cutout)) {
                // close and skipVideo take countdownClose's initial margin plus the safe area,
                // which keeps the three aligned.
                listOf(binding.close, binding.skipVideo, v).forEach {
                    it.setMarginsFromRect(initialMargin.plusInsets(safeArea))
                }
                binding.popupBanner.setMarginsFromRect(popupBannerMargin().plusInsets(safeArea))
            }
        }
        binding.mute.setMarginPaddingInsetsListener { v, cutout, safeArea, _, initialMargin ->
            if (v.isIntersecting(cutout) || binding.countdownClose.isIntersecting(cutout)) {
                v.setMarginsFromRect(initialMargin.plusInsets(safeArea))
                binding.popupBanner.setMarginsFromRect(popupBannerMargin().plusInsets(safeArea))
            }
        }
        binding.popupBanner.applyDefaultInsets()
        binding.infoBar.info.applyDefaultInsets()
        binding.infoBar.logo.applyDefaultInsets()
    }

    private fun observeViewModel() {
        viewModel.adData.observe(this) { ad ->
            if (ad != null) {
                // The presenter is told the ad is ready before any VAST-specific UI is filled in.
                overlayController.renderState(AdReadyState)
                overlayController.release()
                if (ad is FullscreenAd.Vast) {
                    (overlayController as? VastAdPresenter)?.prepareCompanionShow()

                    // The install icon and the popup banner are set only when their icons resolve
                    // to a local URI. A popup without a local icon leaves its title and rating
                    // unset as well.
                    ad.uiOptions?.video?.let { options ->
                        options.installButton?.icon?.getLocalUri()
                            ?.let {
                                binding.videoInstallButtonIcon.setImageURI(it)
                                binding.videoInstallButtonIconContainer.makeVisible()
                            }
                        options.popUp?.let { popUpInfo ->
                            popUpInfo.icon?.getLocalUri()?.let {
                                binding.popupBanner.setIconUri(it)
                                binding.popupBanner.setTitle(popUpInfo.title)
                                popUpInfo.rating?.let(binding.popupBanner::setRating)
                            }
                        }
                    }
                }
            }
        }

        // An empty URL is ignored. Otherwise the second value chooses between an overlay launch
        // and a plain launch.
        viewModel.errorSignals.observe(this) { (url, inline) ->
            if (url.isEmpty()) return@observe
            openUrl(url, inline)
        }

        // Close and launch signals both end the activity, and their payloads are not read.
        viewModel.closeSignals.observe(this) {
            finish()
        }

        viewModel.launchRequests.observe(this) {
            finish()
        }
    }

    /**
     * Acts only when the presentation mode is AdReadyState and the markup is VAST. A failed cast
     * or a null player skips the call.
     */
    private fun pauseVideo() {
        val presentationMode = viewModel.presentationMode
        if (presentationMode is AdReadyState) {
            if (viewType == FullscreenAd.AdMarkupType.VAST) {
                (overlayController as? VastAdPresenter)?.currentPlayer?.pause()
            }
        }
    }

    private fun resumeVideo() {
        val presentationMode = viewModel.presentationMode
        if (presentationMode is AdReadyState) {
            if (viewType == FullscreenAd.AdMarkupType.VAST) {
                (overlayController as? VastAdPresenter)?.currentPlayer?.resume()
            }
        }
    }

    /**
     * Both extras are required. A missing extra throws AdException, and an unknown type name makes
     * valueOf throw. Either error reaches the catch in onCreate, which finishes the activity, and
     * adId is assigned only after both checks pass.
     */
    private fun readIntentExtras() {
        val passedAdId = intent.getStringExtra("adId")
        val passedViewType =
            intent.getStringExtra("adViewType")?.let { FullscreenAd.AdMarkupType.valueOf(it) }
        if (passedAdId == null || passedViewType == null) {
            throw AdException("Missing ad info in Activity creation: $passedAdId")
        }
        adId = passedAdId
        viewType = passedViewType
    }

    /**
     * The dialog cannot be cancelled or dragged, so it closes only through its close button or its
     * info bar, and both call toggleBottomSheet.
     */
    private fun setupBottomSheet() {
        bottomSheetBinding = BottomSheetBinding.inflate(layoutInflater)
        bottomSheetDialog.apply {
            setContentView(bottomSheetBinding.root)
            setDismissWithAnimation(true)
            behavior.isDraggable = false
            setCancelable(false)
        }
        bottomSheetBinding.closeButton.setOnClickListener { toggleBottomSheet() }
        bottomSheetBinding.infoBar.info.setOnClickListener { toggleBottomSheet() }
        bottomSheetDialog.setOnDismissListener { onBottomSheetDismissed() }
        bottomSheetDialog.setOnShowListener { onBottomSheetShown() }
        bottomSheetBinding.licenseButton.setOnClickListener { onLicenseClicked() }
        binding.infoBar.info.setOnClickListener { toggleBottomSheet() }
    }

    /**
     * Records the screen location of close or skipVideo in clickPosition. A button already laid
     * out is read at once, and the others get a layout listener that removes itself on its first
     * call. Hidden buttons are skipped, and because both write the same holder, the last visible
     * one processed wins.
     */
    private fun setupLayoutListeners() {
        listOf(binding.close, binding.skipVideo)
            .forEach { button ->
                if (ViewCompat.isLaidOut(button) && !button.isLayoutRequested) {
                    if (button.isVisible) viewModel.clickPosition.set(button.getScreenLocation())
                } else {
                    button.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            v.removeOnLayoutChangeListener(this)
                            if (v.isVisible) viewModel.clickPosition.set(v.getScreenLocation())
                        }
                    })
                }
            }
    }

    override fun onBackPressed() {
        // Prevent back press once ad activity is showing.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // The binding and the extras come first because overlayController's lazy init needs
            // binding, viewType and, through viewModel, adId.
            binding = ActivityAdBinding.inflate(layoutInflater)
            readIntentExtras()

            setContentView(binding.root)
            window.hideSystemBars()
            overlayController.initialize()

            setupBottomSheet()
            observeViewModel()
            setupLayoutListeners()
            setupInsets()
            applyInsets()
        } catch (e: Exception) {
            JoeLog.error(
                JoeLogTag.Show,
                "Ad Activity creation failed",
                e
            )
            // Gives onDestroy a readable adId, where the empty string marks a failed creation and
            // skips view model teardown.
            if (!this::adId.isInitialized) {
                adId = ""
            }
            finish()
        }
    }

    override fun onDestroy() {
        // An empty adId means creation failed before the extras were read, so the view model is
        // not created just to tear it down.
        if (adId.isEmpty()) {
            JoeLog.info(
                JoeLogTag.AdState,
                "Ad Activity destroyed"
            )
        } else {
            JoeLog.info(
                JoeLogTag.AdState,
                "Ad Activity destroyed",
                *(viewModel.ad?.logParams() ?: emptyArray())
            )
            viewModel.viewScheduler.clearAndShutdown()
            viewModel.onDestroy()
        }
        bottomSheetDialog.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        JoeLog.info(
            JoeLogTag.Show,
            "Ad Activity paused",
            *(viewModel.ad?.logParams() ?: emptyArray())
        )
        viewModel.onStop()
        // While the sheet is open, onBottomSheetShown has already paused the scheduler and the
        // video, so they are left to the sheet's dismiss path.
        if (!bottomSheetDialog.isShowing) {
            viewModel.viewScheduler.pause()
            pauseVideo()
        }
    }

    override fun onResume() {
        super.onResume()
        JoeLog.info(
            JoeLogTag.Show,
            "Ad Activity resumed",
            *(viewModel.ad?.logParams() ?: emptyArray())
        )
        viewModel.onStart()
        // Resume is skipped while the sheet is open, so the ad stays paused until the sheet
        // closes.
        if (!bottomSheetDialog.isShowing) {
            viewModel.viewScheduler.resume()
            resumeVideo()
        }
    }

    override fun onStart() {
        super.onStart()
        // A foreground notice is sent only after onStop recorded a background trip, and only once
        // per trip.
        if (wasStopped) {
            wasStopped = false
            viewModel.onForeground()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping while finishing is not treated as going to the background, so no background
        // notice is sent on the way out.
        if (!isFinishing) {
            wasStopped = true
            viewModel.onBackground()
        }
    }
}
