package io.privonor.wave.ui.license

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import io.privonor.wave.readTextUtf8

/**
 * Shows the licences of the software the SDK includes (assets/privonor/licenses.txt); back closes it.
 */
class LicenseActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read on the main thread during creation; a missing asset makes assets.open throw an
        // IOException here.
        val text = assets.open("privonor/licenses.txt").readTextUtf8()
        setContentView(ScrollView(this).apply {
            addView(TextView(this@LicenseActivity).apply {
                this.text = text
                // The padding is in pixels, not dp.
                setPadding(32, 32, 32, 32)
            })
        })
    }
}
