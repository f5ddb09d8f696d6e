package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonClass
import io.privonor.wave.api.ssp.service.v1.UiOptions
import io.privonor.wave.dsp.domain.ImageResource

/**
 * How the ad screen looks and behaves, built from the ad response's UiOptions (toUIOptions).
 * Timeouts and offsets are milliseconds. Countdown.isEnabled carries the proto's hide flag: true
 * means no countdown is drawn while the button waits.
 */
internal data class UIOptions(val video: Video?, val endCard: EndCard?) {
    /**
     * A null part means the response lacked it, or toUIOptions dropped it for a missing icon or
     * title.
     */
    @JsonClass(generateAdapter = true)
    data class Video(
        val installButton: InstallButton?,
        val skipButton: SkipButton?,
        val completionType: CompletionType?,
        val popUp: PopUp?,
    ) {
        /**
         * Filled by valueOf on the proto name, so the names must match exactly or an
         * IllegalArgumentException is thrown.
         */
        enum class CompletionType { SKIP, LOOP, FREEZE }

        @JsonClass(generateAdapter = true)
        data class InstallButton(val icon: ImageResource, val timeout: Long, val animationType: AnimationType?) {
            /**
             * Also mapped by name with valueOf; a proto value without a match here throws.
             */
            enum class AnimationType { WOBBLE, SCALE, OPACITY, SPARKLES }
        }

        @JsonClass(generateAdapter = true)
        data class PopUp(
            val title: String,
            val icon: ImageResource,
            val rating: String?,
            val timeout: Long,
            val minimizeTimeout: Long,
        )
    }

    @JsonClass(generateAdapter = true)
    data class SkipButton(val type: UiType, val offset: Long?, val countdown: Countdown?) {
        /**
         * Mapped by name from the proto enum; names must stay in step.
         */
        enum class UiType { FAST_FORWARD, SKIP, CLOSE, REWARD_GRANTED_SKIP, REWARD_GRANTED_CLOSE }

        @JsonClass(generateAdapter = true)
        data class Countdown(val style: UiType, val isEnabled: Boolean?) {
            /**
             * Mapped by name from the proto countdown type.
             */
            enum class UiType { CIRCLE, REWARD, REWARD_CIRCLE }
        }
    }

    /**
     * Reuses the video's SkipButton shape.
     */
    data class EndCard(val skipButton: SkipButton?)
}

/** An install button or pop-up without an icon (a pop-up also without a title) is left out. */
internal fun UiOptions.toUIOptions(adId: String) = UIOptions(
    video = video?.let { v ->
        UIOptions.Video(
            installButton = v.install_button?.let { b ->
                b.icon?.let {
                    // A missing timeout becomes 0 ms, so the button is not delayed.
                    UIOptions.Video.InstallButton(
                        ImageResource(it, adId),
                        b.timeout?.toLong() ?: 0L,
                        b.animated?.let { a -> UIOptions.Video.InstallButton.AnimationType.valueOf(a.name) },
                    )
                }
            },
            skipButton = v.skip_button?.toSkipButton(),
            completionType = v.completion?.let { UIOptions.Video.CompletionType.valueOf(it.name) },
            popUp = v.pop_up?.let { p ->
                if (p.title == null || p.icon == null) return@let null
                // Missing timeouts become 0 ms, as for the install button.
                UIOptions.Video.PopUp(
                    p.title,
                    ImageResource(p.icon, adId),
                    p.rating,
                    p.timeout?.toLong() ?: 0L,
                    p.minimize_timeout?.toLong() ?: 0L,
                )
            },
        )
    },
    endCard = ec?.let { UIOptions.EndCard(it.skip_button?.toSkipButton()) },
)

/**
 * The proto timeout becomes offset; it stays null when absent rather than 0.
 */
private fun UiOptions.SkipButton.toSkipButton() = UIOptions.SkipButton(
    UIOptions.SkipButton.UiType.valueOf(type.name),
    timeout?.toLong(),
    countdown?.let { UIOptions.SkipButton.Countdown(UIOptions.SkipButton.Countdown.UiType.valueOf(it.type.name), it.hide) },
)
