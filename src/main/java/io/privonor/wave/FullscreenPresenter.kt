package io.privonor.wave

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView

/**
 * Shows an HTML (MRAID) ad; [VastAdPresenter] builds the video ad on it. The states run from
 * [AdReadyState] to the end card when an install is pending, then to [ClosedState].
 */
internal open class FullscreenPresenter(
    viewModel: FullscreenAdViewModel,
    binding: ActivityAdBinding,
    protected val omSessionManager: OmSessionManager,
) : AdOverlayController(viewModel, binding), View.OnTouchListener {

    protected val friendlyObstructions by lazy { createFriendlyObstructions() }

    /**
     * These map the base class's hooks onto the open methods below. release() installs the touch
     * listeners.
     */
    final override fun prepareContent() = prepareShow()
    final override fun resolveState(state: ValueHolder) = getNextState(state)
    final override fun applyStateToViews(state: ValueHolder) = onStateChanged(state)
    final override fun release() = setupTouchListeners()

    /** The views start hidden but for the ad's own container. */
    open fun prepareShow() {
        listOf(binding.countdownClose, binding.close, binding.skipVideo, binding.mute, binding.popupBanner,
            binding.videoInstallButtonContainer).forEach { it.makeGone() }
        binding.adContainer.makeVisible()
    }

    /**
     * From ready, the next state is the end card if an install is pending, and closed otherwise.
     * Every other state leads to closed.
     */
    open fun getNextState(currentState: ValueHolder): ValueHolder = when (currentState) {
        is AdReadyState -> if (viewModel.isInstallPending) EndCardState else ClosedState
        else -> ClosedState
    }

    open fun setupTouchListeners() {
        listOf(binding.adContainer, binding.close, binding.skipVideo).forEach { it.setOnTouchListener(this) }
    }

    open fun onStateChanged(state: ValueHolder) {
        when (state) {
            is AdReadyState -> {
                // presentationMode is set first, so events dispatched during the show carry the
                // ready state.
                viewModel.presentationMode = state
                val ad = viewModel.ad ?: return
                // With no MRAID controller for the current orientation, the show reports
                // PlayerNotFound and moves to the next state.
                viewModel.product?.show(binding.adContainer, viewModel.mraidContent, object : MraidAdController.Listener {
                    override val label: View.OnTouchListener get() = this@FullscreenPresenter

                    override fun onWebViewReady(webView: WebView) {
                        // The web view becoming ready counts as the impression. The close button
                        // appears after DEFAULT_CLOSE_DELAY_MS, which is 5 s.
                        viewModel.onImpression()
                        if (ad.isOmEnabled) {
                            omSessionManager.registerAdSession(ad.adId, OmAdType.HtmlDisplay, webView, obstructions = friendlyObstructions)
                        }
                        scheduleDismissButtonAppearance(ButtonType.CLOSE, DismissButtonView.ButtonType.CLOSE, DEFAULT_CLOSE_DELAY_MS)
                    }

                    override fun onOpenUrl(url: String?) = viewModel.onAdClicked(url)

                    override fun onError(error: MraidAdController.ShowException) {
                        viewModel.onShowError(MediaState.Error(error))
                        // Like close(), an error moves on to the next state.
                        applyState(viewModel.presentationMode)
                    }

                    override fun close() = applyState(viewModel.presentationMode)
                }) ?: run {
                    viewModel.onShowError(MediaState.PlayerNotFound)
                    applyState(viewModel.presentationMode)
                }
            }

            is EndCardState -> showEndCard()
            else -> viewModel.close()
        }
    }

    /** The install prompt: the ad's click-through, then the ad closes. */
    protected fun showEndCard() {
        viewModel.presentationMode = EndCardState
        // Opening the end card counts as the install click, so isInstallPending turns false. The
        // close button shows with no delay.
        viewModel.onVideoInstallClicked()
        scheduleDismissButtonAppearance(ButtonType.CLOSE, DismissButtonView.ButtonType.CLOSE, 0, removeCountdown = true)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Records the raw screen position of each press for click reporting. Returning false
        // leaves the event to the view.
        if (event.action == MotionEvent.ACTION_DOWN) viewModel.clickPosition.set(PointF(event.rawX, event.rawY))
        return false
    }

    private companion object {
        const val DEFAULT_CLOSE_DELAY_MS = 5000L
    }
}
