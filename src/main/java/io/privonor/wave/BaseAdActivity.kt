package io.privonor.wave

import android.os.Bundle
import androidx.activity.ComponentActivity

/**
 * The SDK's ad screens: drawn edge to edge, into the display cutout.
 */
abstract class BaseAdActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The styles go on the window before super.onCreate, so they are in place before any
        // content is set.
        applyStyles(window)
        super.onCreate(savedInstanceState)
    }
}
