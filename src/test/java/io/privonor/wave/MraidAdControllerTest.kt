package io.privonor.wave

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MraidAdControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val container = FrameLayout(context)
    private val calls = mutableListOf<String>()
    /**
     * Each callback is recorded as a string, so tests check both what was called and in what
     * order.
     */
    private val listener = object : MraidAdController.Listener {
        override val label: View.OnTouchListener? = null
        override fun onWebViewReady(webView: WebView) { calls += "ready" }
        override fun onOpenUrl(url: String?) { calls += "open $url" }
        override fun onError(error: MraidAdController.ShowException) { calls += "error ${error.cause?.javaClass?.simpleName}" }
        override fun close() { calls += "close" }
    }

    private fun controller(timeout: Long? = null, vararg processors: MraidAdController.HTMLPostProcessor) = MraidAdController(
        context,
        MediaCacheManager(HttpCall(OkHttpClient()), FileStorage(context, "mraid-test"), SharedPrefRepository(context, ObjectStore(SdkConfig.json))),
        "ad-1", FullscreenAd.AdMarkupType.MRAID, "<html><head></head><body>ad</body></html>", processors.toList(), timeout,
    )

    /** Runs the main looper until [done] (the HTML is prepared on an io thread). */
    private fun idleUntil(done: () -> Boolean) {
        // At most 200 rounds of about 10 ms; running out returns quietly and leaves the caller's
        // assertions to fail.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun shownWebView(controller: MraidAdController): WebView {
        controller.show(container, ScreenSize(1080, 1920), listener)
        // Stops on either an added view or any callback, so an early error does not wait out the
        // loop.
        idleUntil { container.childCount == 1 || calls.isNotEmpty() }
        // When no WebView was added the cast fails, so tests that expect a show error call show
        // directly.
        return container.getChildAt(0) as WebView
    }

    private fun request(url: String, gesture: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = gesture
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun rendersWithTheBridgeAndClosesOnTheCreativesCloseCall() {
        val webView = shownWebView(controller())
        val page = shadowOf(webView).lastLoadDataWithBaseURL
        assertEquals("https://mraid.example", page.baseUrl)
        assertTrue(page.data.contains("<script id=\"privonor-mraid-js\" src=\"mraid.js\"></script>"))
        val client = shadowOf(webView).webViewClient
        // The bridge script is served from shouldInterceptRequest, not fetched over the network.
        val script = client.shouldInterceptRequest(webView, request("https://mraid.example/mraid.js", false))!!
        assertTrue(script.data.bufferedReader().readText().contains("window.mraidbridge"))

        // The page finishing is what makes the WebView ready, visible (alpha 1) and viewable.
        client.onPageFinished(webView, "https://mraid.example")
        idleUntil { calls.isNotEmpty() }
        assertEquals(listOf("ready"), calls)
        assertEquals(1f, webView.alpha)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("mraidbridge.setViewable(true)"))

        // The close call is consumed (true), reaches the listener, and is acknowledged back to the
        // page with nativeCallComplete.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mraid://close"))
        assertEquals(listOf("ready", "close"), calls)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("nativeCallComplete(\"close\")"))
    }

    @Test
    fun routesOpenCallsStoreLinksAndOnlyGestureNavigations() {
        val webView = shownWebView(controller())
        val client = shadowOf(webView).webViewClient
        // The url parameter is percent-decoded before it reaches onOpenUrl.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mraid://open?url=https%3A%2F%2Fexample.com%2Fa"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"))
        // A navigation without a user gesture is left to the WebView (false) and is not reported.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.com/b", false)))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.com/c", true)))
        assertEquals(listOf("open https://example.com/a", "open market://details?id=x", "open https://example.com/c"), calls)
    }

    @Test
    fun reportsATimeoutWhenThePageNeverGetsReady() {
        shownWebView(controller(timeout = 1_000))
        // Advancing exactly 1_000 ms of looper time fires the timeout, which removes the WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertEquals(listOf("error TimeoutError"), calls)
        assertEquals(0, container.childCount)
    }

    @Test
    fun reportsNoTimeoutOnceDestroyed() {
        val controller = controller(timeout = 1_000)
        shownWebView(controller)
        // Destroying before the 1_000 ms pass must cancel the pending timeout.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun failsOnlyOnEssentialPostProcessors() {
        // The optional processor throws and is skipped; the essential marker after it must still
        // apply.
        val optional = MraidAdController.HTMLPostProcessor("optional", false) { error("broken") }
        val marker = MraidAdController.HTMLPostProcessor("marker", true) { Result.success("$it<!--marked-->") }
        assertTrue(shadowOf(shownWebView(controller(null, optional, marker))).lastLoadDataWithBaseURL.data.endsWith("<!--marked-->"))

        calls.clear()
        val essential = MraidAdController.HTMLPostProcessor("essential", true) { Result.failure(IllegalStateException()) }
        // A fresh container with a direct show is used because a failing essential processor adds
        // no WebView.
        controller(null, essential).show(FrameLayout(context), ScreenSize(1080, 1920), listener)
        idleUntil { calls.isNotEmpty() }
        assertEquals(listOf("error NamedPostProcessError"), calls)
    }
}
