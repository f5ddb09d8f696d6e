/*
 * Presents a VAST fullscreen ad in phases: a video, then an optional companion, then an end card
 * or close. getNextState decides which phase follows the current one, and onStateChanged routes
 * each state to the method that draws it. viewModel.presentationMode is the shared state here:
 * each show method sets it first, and skip, destroyVideo and the closing branch read it to pick
 * the next step. The player built in showVastVideo reports milestones to the view model, and its
 * completion or errors pass through destroyVideo into applyState. Install button, popup banner and
 * dismiss buttons appear later through viewModel.viewScheduler.
 */
package io.privonor.wave

import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebView
import io.privonor.wave.JoeLog.JoeLogTag
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.utils.media.JPlayer
import io.privonor.wave.utils.media.VastMediaPlayer
import io.privonor.wave.utils.media.VideoPlayer

/**
 * Draws the video and companion phases on top of FullscreenPresenter, which receives the view
 * model, binding and OM session manager unchanged.
 */
internal class VastAdPresenter(
    viewModel: FullscreenAdViewModel,
    binding: ActivityAdBinding,
    omSessionManager: OmSessionManager
) : FullscreenPresenter(viewModel, binding, omSessionManager) {

    /**
     * Assigned only in showVastVideo, and only when a media URI resolves; otherwise it stays null,
     * so the safe calls in mute, skip and destroyVideo do nothing.
     */
    private var player: VastMediaPlayer? = null

    override fun prepareShow() {
        JoeLog.debug(JoeLogTag.Show, "Preparing ad main page for show",
            *(viewModel.ad?.eventPairs ?: emptyArray()))
        super.prepareShow()
        // The skip button starts disabled, and the companion image holder starts unclickable;
        // showCompanionState sets it clickable only for a static companion.
        binding.skipVideo.isEnabled = false

        binding.skipVideo.setOnClickListener(::onSkipButtonClicked)
        binding.mute.makeVisible()
        binding.mute.setOnClickListener(::onMuteClicked)
        binding.adImageHolder.isClickable = false
        binding.videoInstallButtonContainer.setOnClickListener(::onInstallClicked)
    }

    /**
     * The video player built for the current ad, or null if none was built.
     */
    val currentPlayer: VastMediaPlayer? get() = player

    /**
     * Example: AdReadyState with no companion recurses as CompanionState, giving EndCardState if
     * an install is pending and ClosedState otherwise. With a companion it stops at
     * CompanionState. EndCardState and ClosedState both lead to ClosedState, so repeated calls
     * settle there.
     */
    override fun getNextState(currentState: ValueHolder): ValueHolder = when (currentState) {
        is AdReadyState -> if (viewModel.hasCompanion) CompanionState else getNextState(CompanionState)
        CompanionState -> if (viewModel.isInstallPending) EndCardState else ClosedState
        EndCardState, ClosedState -> ClosedState
    }

    private fun scheduleAutoHide(autoHideDelay: Long) {
        // After the delay the banner's expand() is called; the expand listener set in
        // setupPopupBanner schedules this again whenever the banner reports it is collapsed.
        viewModel.viewScheduler.schedule(autoHideDelay) {
            binding.popupBanner.expand()
        }
    }

    override fun setupTouchListeners() {
        super.setupTouchListeners()

        // The presenter itself is the touch listener here, added to those the base class sets up.
        listOf(binding.adImageHolder, binding.videoInstallButtonContainer)
            .forEach { it.setOnTouchListener(this) }

    }

    /**
     * Both views are cleared because setupInstallAnimation puts wobble and sparkles on
     * installAnimation but scale and opacity on installButton.
     */
    private fun hideInstallButton() {
        binding.videoInstallButtonContainer.makeGone()
        binding.installButton.clearAnimation()
        binding.installAnimation.clearAnimation()
        binding.installAnimation.stop()
    }

    private fun showCompanion() {
        binding.mute.makeGone()
        binding.close.makeGone()
        binding.skipVideo.makeGone()
        binding.videoContainer.makeInvisible()
        binding.popupBanner.makeGone()
        hideInstallButton()
    }

    private fun showVastVideo() {
        // The mode is set before the cast, so a non-VAST ad still leaves presentationMode at
        // AdReadyState while nothing is shown.
        viewModel.presentationMode = AdReadyState
        val ad = viewModel.ad as? FullscreenAd.Vast ?: return

        JoeLog.debug(JoeLogTag.Show, "Showing ad main page", *(viewModel.ad?.eventPairs ?: emptyArray()))

        binding.videoContainer.makeVisible()

        // Prepare media player and configure it
        val mediaUri = ad.videoAsset?.url?.let { viewModel.resolveMediaUri(it) }
        // It starts true only if the asset URL resolved. After the build it becomes whether
        // setVideoUri returned non-null, so a player that rejects the URI counts as not prepared.
        var mediaPrepared = mediaUri != null
        if (mediaPrepared) {
            player = VideoPlayer.Builder(
                type = JPlayer.PlayerType.VideoView,
                context = viewModel.application,
                container = binding.videoContainer
            ).apply {
                // Packed ARGB colour of the progress bar shown under the video.
                setProgressColor(-10264833)
                setLogger(JoeLog)
                addErrorListener { exception ->
                    dispatchEvent(MediaState.Error(exception))
                }
                // A timeout is set only when the ad gives a creative duration.
                ad.creativeDuration?.let { setTimeout(it, false) }

                setShutterColor(Color.BLACK)
                setPreparingView()

                // Looping, with its listener, is turned on only for LOOP; milestones fire on the first pass.
                if (ad.uiOptions?.video?.completionType == UIOptions.Video.CompletionType.LOOP) {
                    setLooping(false) { viewModel.onVideoLooped() }
                }

                addTouchListener(this@VastAdPresenter)
                addClickListener {
                    JoeLog.debug(JoeLogTag.Video, "Video was clicked",
                        *(viewModel.ad?.eventPairs ?: emptyArray()))
                    viewModel.onAdClicked()
                }
                addPreparationListener {
                    viewModel.onVideoLoaded()
                }
                // Only the first component of the progress value, the skip offset, goes to the
                // view model.
                addProgressListener { (videoSkipOffset, _) ->
                    viewModel.setSkipOffset(videoSkipOffset)
                }
                addStartListener {
                    viewModel.onVideoProgress(VideoProgress.START, it)
                }
                addQuarterListener {
                    viewModel.onVideoProgress(VideoProgress.FIRST_QUARTILE, it)
                }
                addHalfListener {
                    viewModel.onVideoProgress(VideoProgress.HALF, it)
                }
                addThreeQuarterListener {
                    viewModel.onVideoProgress(VideoProgress.THIRD_QUARTILE, it)
                }
                addCompletionListener {
                    // COMPLETE is reported before handleVideoEnd, which may release the player or
                    // apply the state.
                    viewModel.onVideoProgress(VideoProgress.COMPLETE, it)
                    handleVideoEnd()
                }

                setResizeMode(ResizeMode.FIT)
            }.build()

            mediaPrepared = player?.setVideoUri(mediaUri.toString()) != null

        }

        if (!mediaPrepared) {
            // dispatchEvent reports the error and then runs destroyVideo, so a missing URI still
            // moves the presentation on through applyState.
            dispatchEvent(MediaState.NotFound)
        }

        // The install button and popup banner are scheduled whether or not the media was prepared.
        setupInstallAnimation(ad)
        setupPopupBanner(ad)

        // --- VAST SKIP BUTTON ---
        if (ad.isSkippable) {

            // A skippable ad shows a skip button only if one is configured. Example: an offset of
            // null and no countdown config give a 10000 delay, countdown on, CIRCLE style.
            ad.uiOptions?.video?.skipButton?.let { skipButton ->
                val useCountdown = skipButton.countdown?.let { it.isEnabled == true } ?: true
                val buttonType = DismissButtonView.ButtonType.toButtonType(
                    skipButton.type, true
                )
                val countDownType = CountDownView.CountDownType.toCountDownType(
                    skipButton.countdown?.style ?: UIOptions.SkipButton.Countdown.UiType.CIRCLE,
                    true
                )

                scheduleDismissButtonAppearance(
                    ButtonType.SKIP,
                    buttonType,
                    skipButton.offset ?: 10000L,
                    useCountdown,
                    countDownType
                )
            }

        } else {
            // A non-skippable ad always schedules the button, with isSkippable false passed to
            // both converters. Here the countdown defaults to off and the type to SKIP.
            val buttonType = DismissButtonView.ButtonType.toButtonType(
                ad.uiOptions?.video?.skipButton?.type ?: UIOptions.SkipButton.UiType.SKIP, ad.isSkippable
            )
            val countDownType = CountDownView.CountDownType.toCountDownType(
                ad.uiOptions?.video?.skipButton?.countdown?.style ?: UIOptions.SkipButton.Countdown.UiType.CIRCLE,
                ad.isSkippable
            )

            // update UI
            scheduleDismissButtonAppearance(
                ButtonType.SKIP,
                buttonType,
                ad.uiOptions?.video?.skipButton?.offset ?: 10000L,
                ad.uiOptions?.video?.skipButton?.countdown?.isEnabled ?: false,
                countDownType
            )
        }

        if (ad.isOmEnabled) {
            // The session uses the video container and the ad's verifications, or an empty list
            // when there are none.
            omSessionManager.registerAdSession(ad.adId, OmAdType.NativeVideo, binding.videoContainer, ad.content.verifications ?: emptyList(), friendlyObstructions)
        }

    }

    /**
     * Every media failure goes to the view model first; destroyVideo then releases the player when
     * allowed and applies the current mode.
     */
    private fun dispatchEvent(event: MediaState) {
        viewModel.onShowError(event)

        destroyVideo()
    }

    private fun setupInstallAnimation(ad: FullscreenAd.Vast) {
        // run is inline, so the return inside it leaves setupInstallAnimation. An icon that is
        // missing or not locally available, a null result included, therefore schedules nothing.
        ad.uiOptions?.video?.installButton?.run {
            if (icon.isLocallyAvailable() != true) return
            viewModel.viewScheduler.schedule(timeout) {
                binding.videoInstallButtonContainer.makeVisible()
                binding.videoInstallButtonContainer
                    .startAnimation(AnimationUtils.loadAnimation(viewModel.application, R.anim.end_to_start_transition))
                // animate images
                ad.uiOptions?.video?.installButton?.animationType?.let { animationType ->
                    when (animationType) {
                        UIOptions.Video.InstallButton.AnimationType.WOBBLE -> {
                            binding.installAnimation.setAnimation(AnimationUtils.loadAnimation(viewModel.application, R.anim.wobble))
                        }
                        UIOptions.Video.InstallButton.AnimationType.SCALE -> {
                            binding.installButton.setAnimation(
                                AnimationUtils.loadAnimation(viewModel.application, R.anim.scale_in_out)
                            )
                        }
                        UIOptions.Video.InstallButton.AnimationType.OPACITY -> {
                            binding.installButton.setAnimation(
                                AnimationUtils.loadAnimation(viewModel.application, R.anim.fade_in_out)
                            )
                        }
                        UIOptions.Video.InstallButton.AnimationType.SPARKLES -> {
                            // Sparkles start the installAnimation view itself instead of attaching
                            // an Animation.
                            binding.installAnimation.start()
                        }
                    }
                }
            }
        }
    }

    private fun setupPopupBanner(ad: FullscreenAd.Vast) {
        ad.uiOptions?.video?.popUp?.run {
            // The same rule as the install button applies: no local icon, no scheduled banner.
            if (icon.isLocallyAvailable() != true) return

            viewModel.viewScheduler.schedule(timeout) {
                binding.popupBanner.makeVisible()
                binding.popupBanner
                    .startAnimation(
                        AnimationUtils.loadAnimation(viewModel.application, R.anim.top_to_bottom_transition)
                    )
                // The first auto-hide is scheduled right after the banner slides in.
                scheduleAutoHide(minimizeTimeout)

                // Each time the banner is collapsed again, a fresh auto-hide is scheduled with the
                // same delay.
                binding.popupBanner.setExpandListener { isCollapsed ->
                    if (isCollapsed) {
                        scheduleAutoHide(minimizeTimeout)
                    }
                }

                // The banner's install tap goes to the same view-model call as the video install
                // button.
                binding.popupBanner.setInstallClickListener { viewModel.onVideoInstallClicked() }
            }
        }
    }

    private fun onInstallClicked(view: View) {
        JoeLog.debug(
            JoeLogTag.Video, "Video install button was clicked",
            *(viewModel.ad?.eventPairs ?: emptyArray())
        )
        viewModel.onVideoInstallClicked()
    }

    private fun onMuteClicked(view: View) {
        // toggleMute returns the new muted flag. While muted, the icon offers unmute. With no
        // player, neither the icon nor the view model changes.
        player?.toggleMute()?.let { muted ->
            binding.mute.setImageResource(if (muted) R.drawable.privonor_btn_unmute_white else R.drawable.privonor_btn_mute_24)
            viewModel.onMuteChanged(muted)
        }
    }

    private fun onSkipButtonClicked(view: View) {
        JoeLog.debug(JoeLogTag.Show, "Video skip was clicked",
            *(viewModel.ad?.eventPairs ?: emptyArray()))
        JoeLog.debug(JoeLogTag.Video, "Destroying video", *(viewModel.ad?.eventPairs ?: emptyArray()))
        // The player is released before the view model hears of the skip, so playback stops
        // whatever the next state is.
        player?.release()

        viewModel.onSkipButtonClicked()

        // Example: skipping in AdReadyState with no companion and no pending install gives
        // ClosedState, so the ad closes; with a companion, CompanionState is rendered.
        val next = getNextState(viewModel.presentationMode)
        if (next == ClosedState) {
            viewModel.close()
        } else {
            renderState(next)
        }
    }

    private fun onCompanionClicked(view: View) {
        JoeLog.debug(
            JoeLogTag.Video,
            "Static companion was clicked",
            *(viewModel.ad?.eventPairs ?: emptyArray())
        )
        viewModel.onAdClicked()
    }

    /**
     * If the ad is not VAST or has no video options, the video is destroyed. Otherwise the
     * configured completion type decides.
     */
    private fun handleVideoEnd() {
        var endBehaviorHandled = false

        val ad = viewModel.ad
        var ad1 = if (ad is FullscreenAd.Vast) ad else null
        val videoOptions = ad1?.uiOptions?.video
        videoOptions?.let {
            applyVideoEndBehavior(it)
            endBehaviorHandled = true
        }

        if (!endBehaviorHandled) {
            destroyVideo()
        }
    }

    private fun applyVideoEndBehavior(videoOptions: UIOptions.Video) {
        // A missing completion type counts as SKIP. LOOP and FREEZE keep the video on screen and
        // show a close button right away.
        when (videoOptions.completionType ?: UIOptions.Video.CompletionType.SKIP) {
            UIOptions.Video.CompletionType.SKIP -> destroyVideo()
            UIOptions.Video.CompletionType.LOOP -> setupSkipButton(videoOptions)
            UIOptions.Video.CompletionType.FREEZE -> setupSkipButton(videoOptions)
        }
    }

    private fun setupSkipButton(videoOptions: UIOptions.Video) {
        scheduleDismissButtonAppearance(
            ButtonType.CLOSE,
            DismissButtonView.ButtonType.toButtonType(videoOptions.skipButton?.type ?: UIOptions.SkipButton.UiType.SKIP),
            0L
        )
    }

    private fun destroyVideo() {
        // The release is skipped when the next state would be ClosedState. Example: AdReadyState
        // with a companion gives CompanionState, so the player is released before applyState
        // receives AdReadyState.
        if (getNextState(viewModel.presentationMode) !is ClosedState) {

            JoeLog.debug(JoeLogTag.Video, "Destroying video", *(viewModel.ad?.eventPairs ?: emptyArray()))
            player?.release()
        }
        applyState(viewModel.presentationMode)
    }

    private fun showCompanionState() {
        // The mode is set first, so each early exit below passes CompanionState to applyState.
        viewModel.presentationMode = CompanionState
        if (viewModel.shouldSkipCompanion) {
            applyState(viewModel.presentationMode)
            return
        }
        val ad = viewModel.ad as? FullscreenAd.Vast ?: run {
            applyState(viewModel.presentationMode)
            return
        }
        val companion = viewModel.companion ?: run {
            applyState(viewModel.presentationMode)
            return
        }

        JoeLog.debug(JoeLogTag.Companion, "Showing vast ad companion", *(viewModel.ad?.eventPairs ?: emptyArray()))
        // A companion that is not ready counts as NotLoaded and is not drawn.
        if (!viewModel.isCompanionReady) {
            viewModel.onShowError(MediaState.NotLoaded)
            applyState(viewModel.presentationMode)
            return
        }

        when (companion) {
            is VastContent.Companion.Html -> {
                val product = viewModel.product
                if (product != null) {
                    // The controller receives the presenter as its touch listener through label.
                    product.show(binding.adContainer, viewModel.mraidContent, object : MraidAdController.Listener {
                        override val label: View.OnTouchListener get() = this@VastAdPresenter

                        override fun onWebViewReady(webView: WebView) {
                            // The video controls are hidden only once the web view is ready, so
                            // the video screen stays up while the HTML loads.
                            showCompanion()
                            viewModel.onCompanionShown()
                            if (ad.isOmEnabled) {
                                omSessionManager.registerAdSession(
                                    ad.adId,
                                    OmAdType.HtmlDisplay,
                                    webView,
                                    obstructions = friendlyObstructions
                                )
                            }
                        }

                        override fun onError(e: MraidAdController.ShowException) {
                            JoeLog.debug(JoeLogTag.Show, "Dismissing mraid because of onFailure call",
                                *(viewModel.ad?.eventPairs ?: emptyArray()))
                            showCompanion()
                            // The controls are hidden before the error is reported and the state
                            // applied.
                            viewModel.onShowError(MediaState.Error(e))
                            applyState(viewModel.presentationMode)
                        }

                        override fun onOpenUrl(url: String?) {
                            viewModel.onAdClicked(url)
                        }

                        override fun close() {
                            JoeLog.debug(JoeLogTag.Show, "Dismissing mraid because of close mraid call",
                                *(viewModel.ad?.eventPairs ?: emptyArray()))
                            // An MRAID close request applies the current mode, CompanionState,
                            // like the other exits.
                            applyState(viewModel.presentationMode)
                        }
                    })
                } else {
                    // Without a product the HTML companion is not drawn, but the close button
                    // below is still scheduled.
                    viewModel.onShowError(MediaState.PlayerNotFound)
                    applyState(viewModel.presentationMode)
                }
            }

            is VastContent.Companion.Static -> {
                binding.adImageHolder.makeVisible()
                showCompanion()
                viewModel.onCompanionShown()
                // Clicks reach onCompanionClicked, which prepareCompanionShow attached.
                binding.adImageHolder.isClickable = true
                if (ad.isOmEnabled) {
                    omSessionManager.registerAdSession(ad.adId, OmAdType.NativeDisplay, binding.adImageHolder, ad.content.verifications ?: emptyList(), friendlyObstructions)
                }
            }

            is VastContent.Companion.IFrame -> Unit
        }

        // The end-card options drive this button. When they are missing, the offset is 5000, the
        // countdown is off, and the type is CLOSE.
        val buttonType = DismissButtonView.ButtonType.toButtonType(
            ad.uiOptions?.endCard?.skipButton?.type ?: UIOptions.SkipButton.UiType.CLOSE, ad.isSkippable
        )
        val countDownType = CountDownView.CountDownType.toCountDownType(
            ad.uiOptions?.endCard?.skipButton?.countdown?.style ?: UIOptions.SkipButton.Countdown.UiType.CIRCLE,
            ad.isSkippable
        )
        scheduleDismissButtonAppearance(
            ButtonType.CLOSE,
            buttonType,
            ad.uiOptions?.endCard?.skipButton?.offset ?: 5000L,
            ad.uiOptions?.endCard?.skipButton?.countdown?.isEnabled ?: false,
            countDownType
        )
    }

    override fun onStateChanged(state: ValueHolder) {
        when (state) {
            is AdReadyState -> {
                showVastVideo()
            }
            is CompanionState -> showCompanionState()
            is EndCardState -> showEndCard()
            is ClosedState -> {
                // Reaching ClosedState while still in AdReadyState does not close the ad. It marks
                // the mode closed and shows a close button at once, styled from the video skip
                // button if one is configured. Any other mode closes immediately.
                if (viewModel.presentationMode is AdReadyState) {
                    viewModel.presentationMode = ClosedState
                    val ad = viewModel.ad as? FullscreenAd.Vast
                    val skipButton = ad?.uiOptions?.video?.skipButton
                    val buttonType = if (ad != null && skipButton != null) {
                        DismissButtonView.ButtonType.toButtonType(skipButton.type, ad.isSkippable)
                    } else null
                    scheduleDismissButtonAppearance(
                        ButtonType.CLOSE,
                        buttonType ?: DismissButtonView.ButtonType.CLOSE,
                        0L
                    )
                } else viewModel.close()
            }
        }
    }

    fun prepareCompanionShow() {
        JoeLog.debug(
            JoeLogTag.Companion,
            "Preparing vast ad companion for show",
            *(viewModel.ad?.eventPairs ?: emptyArray())
        )
        // Without a companion nothing is prepared, and none of the listeners below is attached.
        if (!viewModel.hasCompanion) return

        val companion = viewModel.companion
        when (companion) {
            is VastContent.Companion.Static -> with(binding.adImageHolder) {
                // The image is loaded while invisible; showCompanionState makes it visible when
                // the companion phase starts.
                visibility = View.INVISIBLE
                setImageURI(companion.resource.getLocalUri())
                setOnClickListener(::onCompanionClicked)
            }

            is VastContent.Companion.Html -> {
                // The HTML product reloads into adContainer ahead of time; showCompanionState
                // later calls show on that same container.
                viewModel.product?.retry(binding.adContainer)
            }

            is VastContent.Companion.IFrame -> {
                // nothing to prepare
            }

            null -> Unit
        }
    }

    companion object {
    }

    /** The ad's media file for the screen's orientation. */
    private val FullscreenAd.Vast.videoAsset: VastContent.Media?
        get() = content.media.getForDeviceSize(viewModel.mraidContent)
}
