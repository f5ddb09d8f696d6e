package io.privonor.wave

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/**
 * Runs a task now or after a delay on one of the SDK's threads.
 */
interface ScheduledExecutor {
    fun execute(cmd: () -> Unit)
    fun schedule(delay: Long, unit: TimeUnit, cmd: () -> Unit)
}

/**
 * The SDK's three executors: cpu is one thread, so its tasks run one at a time in the order they
 * were queued; io is a pool for blocking work; ui posts to the main looper.
 */
object AppExecutors {
    /**
     * Wraps a java.util.concurrent scheduler. schedule drops the returned future, so a task
     * scheduled through this interface cannot be cancelled.
     */
    private class ServiceExecutor(private val service: ScheduledExecutorService) : ScheduledExecutor {
        override fun execute(cmd: () -> Unit) = service.execute(cmd)
        override fun schedule(delay: Long, unit: TimeUnit, cmd: () -> Unit) {
            service.schedule(cmd, delay, unit)
        }
    }

    /**
     * Posts to the main looper with a new Handler on each call. Each delay is counted from the
     * call and converted to milliseconds.
     */
    private object MainExecutor : ScheduledExecutor {
        override fun execute(cmd: () -> Unit) {
            Handler(Looper.getMainLooper()).post(cmd)
        }

        override fun schedule(delay: Long, unit: TimeUnit, cmd: () -> Unit) {
            Handler(Looper.getMainLooper()).postDelayed(cmd, unit.toMillis(delay))
        }
    }

    /**
     * Daemon threads do not keep the JVM alive. Every thread of the io pool gets the same name.
     */
    private fun threads(name: String) = ThreadFactory { Thread(it, name).apply { isDaemon = true } }

    object ExecutorHolder {
        /**
         * Built on first use. The lazy delegate is synchronized, so concurrent first calls share
         * one executor.
         */
        private val cpu: ScheduledExecutor by lazy {
            ServiceExecutor(Executors.newSingleThreadScheduledExecutor(threads("privonor-cpu")))
        }
        private val io: ScheduledExecutor by lazy {
            ServiceExecutor(Executors.newScheduledThreadPool(4, threads("privonor-io")))
        }

        fun cpu(): ScheduledExecutor = cpu
        fun io(): ScheduledExecutor = io
        fun ui(): ScheduledExecutor = MainExecutor
    }
}
