package io.privonor.wave

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * An abstract logger class.
 * @param minLevel The minimum level to log. Any [LogItem]s below this level will not be processed.
 * @param parent The parent logger. Does not need to be of the same implementation.
 */
internal abstract class AsyncLogger(
    private val minLevel: LogSeverity = LogSeverity.TRACE,
    private val parent: AsyncLogger? = null,
    private val executor: Executor,
) {

    /**
     * Logger Data class
     */
    data class LogItem(
        val timestamp: Long = TimeUtils.Clock.now(),
        val level: LogSeverity,
        val message: String,
        val tags: Set<NamePath> = emptySet(),
        val throwable: Throwable? = null,
        val logData: Map<String, Any?> = emptyMap(),
    )

    /**
     * Log message with [LogSeverity.ERROR] level.
     */
    fun error(message: String): LogBuilder {
        return LogBuilder(LogSeverity.ERROR, message)
    }

    /**
     * Log message with [LogSeverity.WARN] level.
     */
    fun warn(message: String): LogBuilder {
        return LogBuilder(LogSeverity.WARN, message)
    }

    /**
     * Log message with [LogSeverity.DEBUG] level.
     */
    fun debug(message: String): LogBuilder {
        return LogBuilder(LogSeverity.DEBUG, message)
    }

    /**
     * Log message with [LogSeverity.TRACE] level.
     */
    fun trace(message: String): LogBuilder {
        return LogBuilder(LogSeverity.TRACE, message)
    }

    /**
     * Custom log message builder
     */
    inner class LogBuilder(
        private val level: LogSeverity,
        private val message: String,
        private val timestamp: Long = TimeUtils.Clock.now()
    ) {
        /**
         * This is a set, so adding the same tag twice keeps one entry.
         */
        private val tags = mutableSetOf<NamePath>()
        private val logData = mutableMapOf<String, Any?>()
        private var throwable: Throwable? = null

        /**
         * Set log attached throwable
         */
        fun withThrowable(throwable: Throwable): LogBuilder {
            // A second call replaces the earlier throwable.
            this.throwable = throwable
            return this
        }

        /**
         * Add log tag
         */
        fun addTags(vararg tags: NamePath): LogBuilder {
            this.tags.addAll(tags)
            return this
        }

        /**
         * Add log tag
         */
        fun addTags(tags: List<NamePath>): LogBuilder {
            this.tags.addAll(tags)
            return this
        }

        /**
         * Add custom log attributes
         */
        fun addLogData(logData: Map<String, Any?>): LogBuilder {
            // If a key is already present, the later value replaces the earlier one.
            this.logData.putAll(logData)
            return this
        }

        /**
         * Add custom log attributes
         */
        fun put(key: String, value: Any?): LogBuilder {
            // A null value is kept as an entry. A repeated key replaces the earlier value.
            this.logData[key] = value
            return this
        }

        /**
         * Sends the log message to this logger
         */
        fun withTags(vararg tags: NamePath) = addTags(*tags)
        /**
         * These are aliases that return this builder, so calls can chain. Only send and log
         * enqueue an item.
         */
        fun withTags(tags: List<NamePath>) = addTags(tags)
        fun scope(tag: NamePath) = addTags(tag)
        fun tags(vararg tags: NamePath) = addTags(*tags)
        fun data(logData: Map<String, Any?>) = addLogData(logData)
        fun withFields(logData: Map<String, Any?>) = addLogData(logData)
        fun send() = log()

        /**
         * The item carries the time the builder was created, not the time log() runs. Tags and
         * data are copied into the item, so later changes to the builder do not reach it, and a
         * builder can be logged more than once.
         */
        fun log() = enqueue(
            LogItem(
                timestamp = timestamp,
                level = level,
                message = message,
                tags = tags.toSet(),
                throwable = throwable,
                logData = logData.toMap(),
            )
        )
    }

    /**
     * Copy-on-write lets addListener run while dispatch iterates on the executor thread. A loop
     * that is already running keeps the list it started with.
     */
    private val listeners = CopyOnWriteArrayList<LogHandler>()

    /**
     * Registers a listener to be called when a new [LogItem] is processed.
     */
    fun addListener(listener: LogHandler) {
        // A listener added twice is called twice for each item. A listener added after an item was
        // dispatched never sees that item.
        listeners.add(listener)
    }

    /**
     * Processes a [LogItem] asynchronously on the executor.
     */
    protected fun enqueue(logItem: LogItem) {
        // Every item goes through the executor, so log() returns before any listener runs, and
        // minLevel is checked there rather than at the call site, so messages below it still cost
        // a builder and a task.
        executor.execute {
            // Listeners run on the executor's thread, not the caller's.
            dispatch(logItem)
        }
    }

    /**
     * Processes the [item] by forwarding it to listeners and the parent.
     */
    private fun dispatch(item: LogItem) {
        // Each logger filters with its own minLevel. A parent never sees an item its child
        // dropped, and it can drop items the child kept.
        if (item.level < minLevel) return

        // If a listener throws, the exception leaves dispatch, so the remaining listeners and the
        // parent miss this item.
        for (listener in listeners) {
            listener.handle(item)
        }

        // The parent receives the same item and schedules it on its own executor, so its listeners
        // run after this logger's listeners, on whatever thread that executor uses.
        parent?.enqueue(item)
    }

}

/** Levels in ascending order; [AsyncLogger] compares them with `<`. */
internal enum class LogSeverity { TRACE, DEBUG, INFO, WARN, ERROR, CRITICAL }

/**
 * This is a fun interface, so addListener accepts a lambda.
 */
internal fun interface LogHandler {
    fun handle(logItem: AsyncLogger.LogItem)
}
