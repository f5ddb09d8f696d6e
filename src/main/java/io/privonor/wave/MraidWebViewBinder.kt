package io.privonor.wave

import android.content.Context
import android.webkit.WebView

/** The screen size and the WebView's place on screen, in dp as MRAID counts them. */
internal class MraidWebViewBinder(context: Context, screenSize: ScreenSize, webView: WebView) {
    private val density = context.resources.displayMetrics.density
    /**
     * Pixels over density, truncated. For example, 1080 px at density 2.75 gives 392 dp.
     */
    val screenWidth = (screenSize.width / density).toInt()
    val screenHeight = (screenSize.height / density).toInt()
    val x: Int
    val y: Int
    val width: Int
    val height: Int

    init {
        // Read once in init, so the values are those at construction. A later move needs a new
        // binder.
        val location = IntArray(2).also { webView.getLocationOnScreen(it) }
        // A WebView that is not laid out yet is taken to fill the screen.
        val laidOut = webView.width > 0
        x = if (laidOut) (location[0] / density).toInt() else 0
        y = if (laidOut) (location[1] / density).toInt() else 0
        width = if (laidOut) (webView.width / density).toInt() else screenWidth
        height = if (laidOut) (webView.height / density).toInt() else screenHeight
    }
}
