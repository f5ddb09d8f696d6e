/*
 * Drives the controls drawn over a fullscreen ad. A state value goes through the subclass's
 * resolveState, then the view model's scheduler is reset, and then the subclass's
 * applyStateToViews draws the result. Subclasses call initialize first, which prepares content and
 * then wires up the close button. From then on they can list the overlay views as measurement
 * friendly obstructions and schedule a close or skip button behind a countdown.
 */
package io.privonor.wave

import android.view.View
import com.iab.omid.library.adjoeio.adsession.FriendlyObstructionPurpose
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView

internal abstract class AdOverlayController(
    protected val viewModel: FullscreenAdViewModel,
    protected val binding: ActivityAdBinding,
) {

    abstract fun release()

    abstract fun prepareContent()

    fun applyState(currentState: ValueHolder) {
        val newState = resolveState(currentState)
        renderState(newState)
    }

    fun renderState(state: ValueHolder) {
        // This runs before applyStateToViews, so anything the subclass schedules for the new state
        // is queued after the reset.
        viewModel.viewScheduler.reset()
        applyStateToViews(state)
    }

    abstract fun applyStateToViews(state: ValueHolder)

    abstract fun resolveState(state: ValueHolder): ValueHolder

    /**
     * Hides all three dismissal views, so only the button chosen by
     * scheduleDismissButtonAppearance stays visible.
     */
    private fun hideControls() {
        binding.apply {
            countdownClose.makeGone()
            close.makeGone()
            skipVideo.makeGone()
        }
    }

    /**
     * Returns a new list of seven overlay views, each with a purpose and a reason string. The mute
     * control is marked as video controls, skip and close as closing the ad, and the rest as
     * other.
     */
    protected fun createFriendlyObstructions(): MutableList<FriendlyObstruction> {
        val soundControl = FriendlyObstruction(
            view = binding.mute,
            purpose = FriendlyObstructionPurpose.VIDEO_CONTROLS,
            reason = "SoundControl"
        )
        val skipAd = FriendlyObstruction(
            view = binding.skipVideo,
            purpose = FriendlyObstructionPurpose.CLOSE_AD,
            reason = "SkipVideo"
        )
        val close = FriendlyObstruction(
            view = binding.close,
            purpose = FriendlyObstructionPurpose.CLOSE_AD,
            reason = "CloseAd"
        )
        val countdownClose = FriendlyObstruction(
            view = binding.countdownClose,
            purpose = FriendlyObstructionPurpose.OTHER,
            reason = "CountdownTimerView"
        )
        val advertiserInfo = FriendlyObstruction(
            view = binding.bottomContainer,
            purpose = FriendlyObstructionPurpose.OTHER,
            reason = "AdvertiserInfo"
        )

        val btnInstall = FriendlyObstruction(
            view = binding.videoInstallButtonContainer,
            purpose = FriendlyObstructionPurpose.OTHER,
            reason = "InstallButton"
        )

        val popUpBanner = FriendlyObstruction(
            view = binding.popupBanner,
            purpose = FriendlyObstructionPurpose.OTHER,
            reason = "PopUpBanner"
        )

        return mutableListOf(
            soundControl, skipAd, close, countdownClose, advertiserInfo, btnInstall, popUpBanner
        )
    }

    /**
     * Queues the dismiss button to appear after appearanceDelayMs. Unless removeCountdown is set,
     * it also shows countdown progress in the chosen style until then.
     */
    protected fun scheduleDismissButtonAppearance(
        buttonType: ButtonType,
        buttonViewType: DismissButtonView.ButtonType,
        appearanceDelayMs: Long,
        removeCountdown: Boolean = false,
        countDownType: CountDownView.CountDownType = CountDownView.CountDownType.CIRCLE
    ) {
        viewModel.viewScheduler.schedule(appearanceDelayMs) {
            val dismissButton = when (buttonType) {
                ButtonType.CLOSE -> binding.close
                ButtonType.SKIP -> binding.skipVideo
            }

            // Hiding first also removes the countdown view, so the countdown disappears at the
            // moment the button appears.
            hideControls()
            dismissButton.makeVisible()
            dismissButton.isEnabled = true
            dismissButton.setButtonType(buttonViewType)
        }
        if (removeCountdown.not()) {
            binding.countdownClose.setCountDownType(countDownType)
            // Show the countdown progress until the dismiss button appears
            viewModel.viewScheduler.scheduleTicks { currentTime ->
                if (currentTime < appearanceDelayMs) {
                    // Ticks at or past the delay are ignored. With a 5000 ms delay, a tick at 2000
                    // ms draws 2000 of 5000, while a tick at 5000 ms draws nothing.
                    binding.countdownClose.makeVisible()
                    binding.countdownClose.updateProgress(
                        currentMs = currentTime.toInt(),
                        totalMs = appearanceDelayMs.toInt()
                    )
                }
            }
        }
    }

    protected enum class ButtonType {
        CLOSE,
        SKIP
    }

    /**
     * Tells the view model first, then re-renders from its presentationMode, so the overlay shows
     * the state the click produced.
     */
    private fun onCloseClicked(view: View) {
        JoeLog.info(JoeLogTag.AdState, "Close button was clicked", *(viewModel.ad?.logParams() ?: emptyArray()))
        viewModel.onCloseButtonClicked()

        // Update view state operated by the ViewModel
        applyState(viewModel.presentationMode)
    }

    /**
     * prepareContent runs before the close listener is attached.
     */
    open fun initialize() {
        prepareContent()
        binding.close.setOnClickListener(::onCloseClicked)
    }
}
