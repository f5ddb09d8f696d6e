/*
 * Loads an ad's HTML markup on the I/O executor, adds an MRAID script tag and runs the
 * post-processors over it, then builds a WebView on the UI thread and attaches it to a container.
 * A private State moves from Idle through Loading, Loaded and OnScreen to Shown, or to Failed.
 * Each destroy bumps `generation`, so queued loader and timeout callbacks from an earlier run see
 * a mismatch and do nothing. show() places the view, optionally arms a timeout, and once the
 * bridge reports ready marks it Shown and pushes MRAID properties into the page. The WebViewClient
 * serves mraid.js from assets and turns mraid: URLs, market URLs and gesture-driven links into
 * listener calls.
 */
package io.privonor.wave

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import io.privonor.wave.ParamKey.AdIdKey
import io.privonor.wave.ParamKey.ContentTypeKey
import io.privonor.wave.ParamKey.UrlKey
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.threading.ioExecutor
import io.privonor.wave.threading.uiExecutor

/**
 * A null timeoutMillis means show() arms no timeout. `content` is either the markup itself or
 * carries a meta-refresh URL that is downloaded instead.
 */
internal class MraidAdController(
    private val context: Context,
    private val privonorFileDownloader: MediaCacheManager,
    private val adId: String,
    private val adType: FullscreenAd.AdMarkupType,
    private val content: String,
    private val htmlPostProcessors: List<HTMLPostProcessor>,
    private val timeoutMillis: Long?
) {

    /**
     * show() only fills this when it is null, so the first container passed wins, while retry()
     * always replaces it.
     */
    private var container: FrameLayout? = null
    private var listener: Listener? = null
    private var state: State = State.Idle

    private var cachedHtml: String? = null

    /**
     * Captured by each load and each timeout; a callback whose captured value differs from the
     * current one belongs to a destroyed run and returns early.
     */
    private var generation = 0

    /**
     * Loading starts at construction, so the WebView may already be Loaded by the time show() is
     * called.
     */
    init {
        uiExecutor { loadMraidScript() }
    }

    interface Listener {
        /**
         * Gets every touch on the WebView; its return value is ignored and the touch still reaches
         * the WebView.
         */
        val label: View.OnTouchListener?
        fun onWebViewReady(webView: WebView)
        fun onOpenUrl(url: String?)
        fun onError(error: ShowException)
        fun close()
    }

    /**
     * A Failed state is reported at once and nothing else runs, so callers must use retry() to
     * load again.
     */
    fun show(container: FrameLayout, screenSize: ScreenSize, listener: Listener) {
        this.listener = listener
        this.container = this.container ?: container
        val failedState = state as? State.Failed
        if (failedState != null) {
            listener.onError(failedState.exception)
            return
        }

        // If loading already finished, this attaches the view; if it has not, the loader attaches
        // it later through the container stored above.
        showOnScreen()
        (state as? State.OnScreen)?.let {
            val webView = it.webView
            webView.makeVisibleWithAlpha()
            onResume()
        }

        timeoutMillis?.let { timeout ->
            val armedGeneration = generation
            uiExecutor(delayMillis = timeout) {
                // Only the bridge ready callback below sets Shown, so a page that loads but never
                // signals ready still times out.
                if (generation == armedGeneration && state !is State.Shown)
                    reportError(MraidError.TimeoutError(state.label))
            }
        }

        // Acts only when the state is Loaded or a subclass; if the callback runs while Idle,
        // Loading or Failed, it is skipped.
        bridge.onReady {
            val loadedState = state as? State.Loaded
            if (loadedState != null) {
                val webView = loadedState.webView
                state = State.Shown(webView)
                webView.makeVisibleWithAlpha()
                onResume()
                // Each property is sent as a javascript: URL through evaluateScript, which
                // requires the Loaded state that is already in place here.
                with(MraidProperties.instance) {
                    evaluateScript(supports(video = true))
                    evaluateScript(placementType(PlacementType.DEFAULT))
                    evaluateScript(capabilities(false, false, false, false, false))
                    evaluateScript(binder(MraidWebViewBinder(context, screenSize, webView)))
                }

                listener.onWebViewReady(webView)
            }
        }
    }

    /**
     * From Failed, the state must be reset to Idle first, because loadMraidScript() returns unless
     * it is Idle; otherwise this only attaches an already loaded view to the new container.
     */
    fun retry(container: FrameLayout) {
        this.container = container
        val failedState = state as? State.Failed
        if (failedState != null) {
            state = State.Idle
            loadMraidScript()
        } else {
            showOnScreen()
        }
    }

    /**
     * The Loaded check also matches OnScreen and Shown, since both extend Loaded.
     */
    fun onResume() {
        (state as? State.Loaded)?.webView?.onResume()
    }

    fun onPause() {
        (state as? State.Loaded)?.webView?.onPause()
    }

    /**
     * The view is detached from its parent before being destroyed; bumping generation makes
     * pending load and timeout callbacks ignore their results.
     */
    fun destroy() {
        (state as? State.Loaded)?.webView?.apply {
            (parent as? ViewGroup)?.removeView(this)
            removeAllViews()
            destroy()
        }
        container = null
        state = State.Idle
        generation++
        bridge.reset()
    }

    /**
     * Created on first use, which is the onReady call in show() or a callback that touches it.
     */
    private val bridge: JsBridge by lazy {
        createJsBridge()
    }

    /**
     * Without a container the state stays Loaded until show() or retry() supplies one. The view is
     * added invisible and only becomes visible in show().
     */
    private fun showOnScreen() {
        container?.let { container ->
            when (val s = state) {
                is State.Loaded if s !is State.OnScreen -> {
                    s.webView.makeInvisibleWithAlpha()
                    container.addFillingView(s.webView)
                    state = State.OnScreen(s.webView)
                }

                else -> {}
            }
        }
    }

    /**
     * destroy() sets Idle and bumps generation first, then the state is set to Failed so that a
     * later show() reports this error.
     */
    private fun reportError(error: MraidError) {
        destroy()
        val e = ShowException.WrappedMraidError(error)
        state = State.Failed(e)
        listener?.onError(e)
    }

    private fun reportException(e: Exception) {
        destroy()
        val wrapped = ShowException.WrappedThrowable(e)
        state = State.Failed(wrapped)
        listener?.onError(wrapped)
    }

    private fun loadMraidScript() {
        // Stops a second concurrent load; retry() resets Failed to Idle so this guard lets it
        // through.
        if (state !is State.Idle) return

        state = State.Loading
        val loadGeneration = generation

        ioExecutor {
            // Pipeline: fetch or download the markup, inject the mraid.js tag, wrap script
            // failures as ScriptError, then thread the HTML through each post-processor in list
            // order.
            val html = parseMraidHtml()
                .flatMap {
                    HtmlScriptInjector.injectScript(html = it, src = "mraid.js", id = "privonor-mraid-js")
                }
                .mapFailure { MraidError.ScriptError(it) }
                .flatMap { baseHtml ->
                    htmlPostProcessors.fold(
                        Result.success(baseHtml)
                    ) { acc, hpp ->
                        acc.flatMap { currentHtml ->
                            runCatching { hpp.transform(currentHtml).getOrThrow() }
                                .fold(
                                    onSuccess = { Result.success(it) },
                                    onFailure = {
                                        if (hpp.essential.not()) {
                                            // Example: with processors A (succeeds), B
                                            // (non-essential, fails) and C, C receives A's output.
                                            // An essential failure stops the fold and every later
                                            // processor is skipped.
                                            JoeLog.instance.c(
                                                LogCategory.MRAID,
                                                "Non-essential MRAID post-processor '${hpp.name}' failed; ignoring.",
                                                it,
                                                "Name" to hpp.name,
                                                AdIdKey to adId,
                                                ContentTypeKey to adType,
                                            )
                                            Result.success(currentHtml)
                                        } else Result.failure<String>(
                                            MraidError.NamedPostProcessError(hpp.name)
                                        )
                                    }
                                )
                        }
                    }
                }

            html.onSuccess { baseHtml ->
                uiExecutor {
                    // A load whose run was destroyed, or whose state changed while it ran off the
                    // UI thread, is dropped.
                    if (generation != loadGeneration || state !is State.Loading) return@uiExecutor
                    try {
                        val webView = WebViewFactory.create(
                            context = context,
                            client = webViewClient
                        ).apply {
                            setOnTouchListener { view, motionEvent ->
                                listener?.label?.onTouch(view, motionEvent)
                                // Returning false lets the WebView handle the touch itself, such
                                // as scrolling and clicks.
                                false
                            }

                            // Loading the string with an https base URL gives the page that origin
                            // for relative URLs and the intercepted mraid.js request.
                            loadDataWithBaseURL(
                                MRAID_BASE_URL,
                                baseHtml,
                                "text/html",
                                "UTF-8",
                                null
                            )
                        }
                        // The state must be Loaded before showOnScreen(), which acts only on that
                        // state.
                        state = State.Loaded(webView)
                        showOnScreen()
                    } catch (e: Exception) {
                        reportError(MraidError.WebViewError(e))
                    }
                }
            }
            // A failure that is not already an MraidError is wrapped, so the listener always
            // receives a WrappedMraidError from this path.
            html.exceptionOrNull()?.let { error ->
                uiExecutor { reportError((error as? MraidError) ?: MraidError.UnexpectedError(error)) }
            }
        }
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            JoeLog.instance.d(
                LogCategory.WebView,
                "WebView onPageFinished was called",
                AdIdKey to adId,
                ContentTypeKey to adType
            )
            // The page is paused right after it finishes loading and is only resumed when show()
            // makes it visible.
            evaluateScript(MraidProperties.instance.readyScript())
            onPause()
            bridge.notifyPageFinished()
            super.onPageFinished(view, url)
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            JoeLog.instance.d(
                LogCategory.WebView,
                "WebView onReceivedHttpError was called",
                AdIdKey to adId,
                ContentTypeKey to adType,
                UrlKey to request?.url.toString()
            )
        }

        override fun onRenderProcessGone(
            view: WebView?,
            detail: RenderProcessGoneDetail?
        ): Boolean {
            // didCrash() exists only from API 26, so on older devices the message reports null.
            val crashed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) detail?.didCrash() else null
            val errorMsg = "WebView renderer was terminated, crashed: $crashed"
            reportException(AdException(errorMsg))
            // Returning true tells the WebView the renderer loss was handled, so the app process
            // is not killed; the ad moves to Failed instead.
            return true
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            val url = request?.url
            if (url != null) {
                JoeLog.instance.d(
                    LogCategory.WebView,
                    "WebView shouldInterceptRequest was called",
                    AdIdKey to adId,
                    ContentTypeKey to adType,
                    UrlKey to url.toString()
                )
                when (
                    // only the file name is compared, not the full url
                    url.lastPathSegment?.lowercase()
                ) {
                    "mraid.js" -> {
                        JoeLog.instance.d(
                            LogCategory.WebView,
                            "Intercepting MRAID script src call",
                            AdIdKey to adId,
                            ContentTypeKey to adType
                        )
                        // The error is posted to the UI thread because this callback runs off it;
                        // the request then falls back to the default network load.
                        val mraidContent = try {
                            context.assets.open("privonor/mraid.js")
                        } catch (t: Exception) {
                            uiExecutor { reportError(MraidError.ScriptError(t)) }
                            null
                        }

                        return mraidContent?.let {
                            WebResourceResponse("application/javascript", "UTF-8", mraidContent)
                        } ?: super.shouldInterceptRequest(view, request)
                    }

                    else -> {}
                }
            }
            return super.shouldInterceptRequest(view, request)
        }

        // Requests with a null URL go to the default handling.
        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url
            return if (url != null) {
                handleUrl(url, request.hasGesture())
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        // This older overload has no gesture information, so plain links are never opened through
        // it.
        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return if (url.isNullOrEmpty().not()) {
                val uri = Uri.parse(url)
                return handleUrl(uri, false)
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        private fun handleUrl(uri: Uri, hasGesture: Boolean): Boolean {
            JoeLog.instance.d(
                LogCategory.WebView,
                "WebView called for loading a url",
                AdIdKey to adId,
                ContentTypeKey to adType,
                UrlKey to uri.toString()
            )
            return if (uri.scheme == MRAID_SCHEME) {
                uri.host?.let { method ->
                    when (MraidCommand.parse(method)) {
                        MraidCommand.OPEN -> {
                            JoeLog.instance.d(
                                LogCategory.WebView,
                                "WebView called MRAID open method",
                                AdIdKey to adId,
                                ContentTypeKey to adType,
                                UrlKey to uri.toString()
                            )
                            val url = uri.queryParameterMap()["url"]
                            listener?.onOpenUrl(url)
                        }

                        MraidCommand.CLOSE -> {
                            JoeLog.instance.d(
                                LogCategory.WebView,
                                "WebView called MRAID close method",
                                AdIdKey to adId,
                                ContentTypeKey to adType
                            )
                            listener?.close()
                        }

                        else -> JoeLog.instance.e(
                            LogCategory.WebView,
                            "Unsupported MRAID method was called",
                            "Method" to method,
                            AdIdKey to adId,
                            ContentTypeKey to adType
                        )
                    }
                    // Runs after every command, supported or not, so the page hears back for each
                    // method it calls.
                    evaluateScript(MraidProperties.instance.forCommand(method))
                }
                // mraid: URLs are always consumed, even when the host is null and no command runs.
                true
            } else if (uri.isMarketUri()) {
                JoeLog.instance.d(
                    LogCategory.WebView,
                    "WebView called market url",
                    AdIdKey to adId,
                    ContentTypeKey to adType,
                    UrlKey to uri.toString()
                )
                listener?.onOpenUrl(uri.toString())
                true
            } else if (hasGesture) {
                JoeLog.instance.d(
                    LogCategory.WebView,
                    "WebView called url with gesture.",
                    AdIdKey to adId,
                    ContentTypeKey to adType,
                    UrlKey to uri.toString()
                )
                listener?.onOpenUrl(uri.toString())
                true
            } else {
                false
            }
        }
    }

    /**
     * Calls made before the view is Loaded or after destroy() do nothing.
     */
    private fun evaluateScript(js: String) {
        when (val s = state) {
            is State.Loaded -> s.webView.loadUrl("javascript:$js")
            else -> {}
        }
    }

    /**
     * When the content names a refresh URL it must be http or https and is downloaded; otherwise
     * the content itself is the markup.
     */
    private fun parseMraidHtml(): Result<String> {
        JoeLog.instance.d(LogCategory.MRAID, "Parsing MRAID html", AdIdKey to adId, ContentTypeKey to adType)

        return try {
            fetchContent()
                .mapFailure { MraidError.MessageError("Error trying to get wrapped html url", it) }
                .flatMap { wrappedHtmlUrl ->
                    if (wrappedHtmlUrl != null) {
                        if (URLUtil.isNetworkUrl(wrappedHtmlUrl))
                            privonorFileDownloader.loadMedia(wrappedHtmlUrl)
                                .mapFailure { MraidError.LoadError(it) }
                        else Result.failure<String>(
                            MraidError.MessageError("Invalid html wrapper element provided", null)
                        )
                    } else Result.success(content)
                }
        } catch (e: Exception) {
            Result.failure(MraidError.MessageError("Unknown", e))
        }
    }

    private fun fetchContent(): Result<String?> {
        // Once a URL has been found, later calls such as a retry skip re-parsing the content.
        cachedHtml?.let { return Result.success(it) }

        // a url found in the content is kept for later calls
        val refreshUrl = HtmlScriptInjector.extractMetaRefreshUrl(content)

        refreshUrl.onSuccess { url -> url?.let { cachedHtml = it } }

        return refreshUrl
    }

    /**
     * Everything reported to Listener.onError is one of these two wrappers.
     */
    sealed class ShowException(cause: Throwable) : Exception(cause) {
        class WrappedThrowable(cause: Throwable) : ShowException(cause)
        class WrappedMraidError(override val cause: MraidError) : ShowException(cause)
    }

    /**
     * A non-essential processor may fail without failing the load; an essential one fails it with
     * NamedPostProcessError.
     */
    data class HTMLPostProcessor(
        val name: String,
        val essential: Boolean,
        val transform: (String) -> Result<String>
    )

    sealed class MraidError(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
        class NamedPostProcessError(
            val name: String,
            cause: Throwable? = null
        ) : MraidError(cause = cause)

        class TimeoutError(currentState: String) : MraidError("Timeout while in $currentState state")
        class WebViewError(cause: Throwable?) : MraidError(cause = cause)
        class UnexpectedError(cause: Throwable?) : MraidError(cause = cause)
        class MessageError(message: String? = null, cause: Throwable? = null) : MraidError(message, cause)
        class ScriptError(cause: Throwable?) : MraidError(cause = cause)
        class LoadError(cause: Throwable?) : MraidError(cause = cause)
    }

    /**
     * The Loaded, OnScreen and Shown chain matters: `is Loaded` checks match all three, and `is
     * OnScreen` checks match Shown too.
     */
    private sealed class State(val label: String) {
        data object Idle : State("Idle")
        data object Loading : State("Loading")
        open class Loaded(val webView: WebView, label: String = "Loaded") : State(label)
        open class OnScreen(webView: WebView, label: String = "OnScreen") : Loaded(webView, label)
        class Shown(webView: WebView) : OnScreen(webView, "Shown")
        class Failed(val exception: ShowException) : State("Failed")
    }

    companion object {
        private const val MRAID_SCHEME = "mraid"
        /**
         * Used only as the base URL for the loaded HTML string.
         */
        private const val MRAID_BASE_URL = "https://mraid.example"
    }
}
