/*
 * Creates or reconfigures a WebView for ad content. It enables JavaScript, database storage,
 * autoplay without a user gesture and cache-first loading, hides scrolling, and attaches the
 * supplied clients. By default the console is silenced and the background is transparent.
 */
package io.privonor.wave

import android.content.Context
import android.graphics.Color
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

object WebViewFactory {

    fun create(
        context: Context,
        client: WebViewClient,
        transparentBackground: Boolean = true,
        chromeClient: WebChromeClient = SilentChromeClient(),
        view: WebView? = null,
    ): WebView {
        // A passed-in view is configured in place and returned; context is used only when a new
        // view must be built.
        val webView = view
            ?: WebView(context)
        with(webView) {
            settings.apply {
                javaScriptEnabled = true
                databaseEnabled = true
                mediaPlaybackRequiresUserGesture = false
                // Cached resources are used even if expired; the network is hit only when nothing
                // is cached.
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            }
            isScrollContainer = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            webViewClient = client
            webChromeClient = chromeClient
            // When false, the view's existing background is left unchanged.
            if (transparentBackground) setBackgroundColor(Color.TRANSPARENT)
        }
        return webView
    }

    /**
     * Swallows all console messages.
     */
    class SilentChromeClient : WebChromeClient() {
        /**
         * Returning true marks each message handled, so the WebView does not log it itself.
         */
        override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
            return true
        }
    }
}
