package io.privonor.wave

import android.content.Context
import android.widget.ProgressBar

/** The spinner shown while a video prepares. */
internal class PreparingView(context: Context) : ProgressBar(context) {
    init {
        // Indeterminate: it spins without a progress value.
        isIndeterminate = true
    }
}
