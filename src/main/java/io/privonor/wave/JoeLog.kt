package io.privonor.wave

import java.util.concurrent.Executors

/**
 * The root logger of the SDK. Every item goes to its listeners (Logcat, error reports, server
 * logs) on one daemon thread, in the order it was logged.
 */
internal object JoeLog : AsyncLogger(
    executor = Executors.newSingleThreadExecutor { Thread(it, "JoeLog").apply { isDaemon = true } }
) {
    // Aliases of the object itself, so call sites that use these names reach the same logger.
    val eventBus: JoeLog get() = this
    // JvmName keeps this getter apart from the one for eventBus, as both would otherwise compile
    // to getEventBus.
    @get:JvmName("getEventBusUpper")
    val EventBus: JoeLog get() = this
    val instance: JoeLog get() = this

    // The entry names are the tag text that the listeners and the server log carry, so renaming an
    // entry changes the logged tags.
    enum class JoeLogTag {
        API, Activity, AdResource, AdState, AppOpen, BURL, BidToken, BottomSheet, Cache, Callback, Companion,
        Config, GPS, Init, LicencePage, Load, Logger, MRAID, Meta, Network, OM, PrivonorAds, Show, Tracking,
        Unknown, VASTProcessing, Video, WebView;

        /**
         * Lazy, so each tag builds its NamePath from its name at most once and then shares it.
         */
        val path: NamePath by lazy { NamePath(name) }
        val label: String get() = path.label
        fun toJoeLogTag(): NamePath = path
    }

    // The single path of every helper. Tags keep the given order, so the first one is the main
    // category. Keys become strings, and a repeated key keeps its last value.
    private fun send(
        level: LogSeverity,
        tags: List<JoeLogTag>,
        message: String,
        throwable: Throwable?,
        pairs: Array<out Pair<CharSequence, Any?>>,
    ) {
        val builder = LogBuilder(level, message)
            .addTags(tags.map { it.path })
            .addLogData(pairs.associate { it.first.toString() to it.second })
        // A null throwable logs exactly like an overload without one.
        throwable?.let { builder.withThrowable(it) }
        builder.log()
    }

    // The overloads take one to three tags. The vararg pairs become the item's data.
    fun debug(category: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        send(LogSeverity.DEBUG, listOf(category), message, null, pairs)

    fun debug(category: JoeLogTag, subCategory: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        send(LogSeverity.DEBUG, listOf(category, subCategory), message, null, pairs)

    fun info(category: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        send(LogSeverity.INFO, listOf(category), message, null, pairs)

    fun info(category: JoeLogTag, subCategory: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        send(LogSeverity.INFO, listOf(category, subCategory), message, null, pairs)

    fun info(
        category: JoeLogTag, subCategory: JoeLogTag, message: String, throwable: Throwable?,
        vararg pairs: Pair<CharSequence, Any?>,
    ) = send(LogSeverity.INFO, listOf(category, subCategory), message, throwable, pairs)

    fun info(
        category: JoeLogTag, subCategory: JoeLogTag, subCategory2: JoeLogTag, message: String,
        vararg pairs: Pair<CharSequence, Any?>,
    ) = send(LogSeverity.INFO, listOf(category, subCategory, subCategory2), message, null, pairs)

    fun warn(category: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        send(LogSeverity.WARN, listOf(category), message, null, pairs)

    fun warn(category: JoeLogTag, subCategory: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        send(LogSeverity.WARN, listOf(category, subCategory), message, null, pairs)

    fun warn(
        category: JoeLogTag, subCategory: JoeLogTag, message: String, throwable: Throwable?,
        vararg pairs: Pair<CharSequence, Any?>,
    ) = send(LogSeverity.WARN, listOf(category, subCategory), message, throwable, pairs)

    fun error(category: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        send(LogSeverity.ERROR, listOf(category), message, null, pairs)

    fun error(category: JoeLogTag, message: String, throwable: Throwable?, vararg pairs: Pair<CharSequence, Any?>) =
        send(LogSeverity.ERROR, listOf(category), message, throwable, pairs)

    fun error(
        category: JoeLogTag, subCategory: JoeLogTag, message: String, throwable: Throwable?,
        vararg pairs: Pair<CharSequence, Any?>,
    ) = send(LogSeverity.ERROR, listOf(category, subCategory), message, throwable, pairs)

    // The only way to log at CRITICAL. c is its short form.
    fun critical(category: JoeLogTag, message: String, throwable: Throwable?, vararg pairs: Pair<CharSequence, Any?>) =
        send(LogSeverity.CRITICAL, listOf(category), message, throwable, pairs)

    // The other spellings used across the SDK.
    fun d(category: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) = debug(category, message, *pairs)
    fun d(category: JoeLogTag, subCategory: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        debug(category, subCategory, message, *pairs)
    fun i(category: JoeLogTag, subCategory: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        info(category, subCategory, message, *pairs)
    fun i(
        category: JoeLogTag, subCategory: JoeLogTag, subCategory2: JoeLogTag, message: String,
        vararg pairs: Pair<CharSequence, Any?>,
    ) = info(category, subCategory, subCategory2, message, *pairs)
    fun e(category: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) = error(category, message, *pairs)
    fun e(category: JoeLogTag, message: String, throwable: Throwable?, vararg pairs: Pair<CharSequence, Any?>) =
        error(category, message, throwable, *pairs)
    fun e(
        category: JoeLogTag, subCategory: JoeLogTag, message: String, throwable: Throwable?,
        vararg pairs: Pair<CharSequence, Any?>,
    ) = error(category, subCategory, message, throwable, *pairs)
    fun c(category: JoeLogTag, message: String, throwable: Throwable?, vararg pairs: Pair<CharSequence, Any?>) =
        critical(category, message, throwable, *pairs)
    // log, logSub, event, notice and report all log at INFO, not at a level of their own.
    fun log(category: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) = info(category, message, *pairs)
    fun log(category: JoeLogTag, subCategory: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        info(category, subCategory, message, *pairs)
    fun log(
        category: JoeLogTag, subCategory: JoeLogTag, subCategory2: JoeLogTag, message: String,
        vararg pairs: Pair<CharSequence, Any?>,
    ) = info(category, subCategory, subCategory2, message, *pairs)
    fun logSub(category: JoeLogTag, subCategory: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        info(category, subCategory, message, *pairs)
    fun event(category: JoeLogTag, subCategory: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        info(category, subCategory, message, *pairs)
    // Unlike the other event overloads, this returns a trace builder. Nothing is logged until the
    // caller calls log() on it.
    fun event(message: String): LogBuilder = trace(message)
    fun notice(category: JoeLogTag, subCategory: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        info(category, subCategory, message, *pairs)
    fun report(category: JoeLogTag, subCategory: JoeLogTag, message: String, vararg pairs: Pair<CharSequence, Any?>) =
        info(category, subCategory, message, *pairs)
    // This is the logging call, not the top-level reportError(throwable) in LogSupport.
    fun reportError(
        category: JoeLogTag, subCategory: JoeLogTag, message: String, throwable: Throwable?,
        vararg pairs: Pair<CharSequence, Any?>,
    ) = error(category, subCategory, message, throwable, *pairs)
    fun logError(category: JoeLogTag, message: String, throwable: Throwable?, vararg pairs: Pair<CharSequence, Any?>) =
        error(category, message, throwable, *pairs)
}

/**
 * Every alias names the same enum or object and adds no type of its own.
 */
internal typealias JoeLogTag = JoeLog.JoeLogTag
internal typealias LogCategory = JoeLog.JoeLogTag
internal typealias LogTag = JoeLog.JoeLogTag
internal typealias Logger = JoeLog
internal typealias SdkLog = JoeLog
internal typealias SdkLogger = JoeLog
internal typealias WaveLogger = JoeLog
internal typealias EventBus = JoeLog
