package io.privonor.wave

/** Why an ad's creative could not be shown. */
internal sealed class MediaState {
    data object NotFound : MediaState()
    data object NotLoaded : MediaState()
    data object PlayerNotFound : MediaState()
    /**
     * The only case that carries a cause. The others are plain singleton states.
     */
    data class Error(val cause: Throwable) : MediaState()
}
