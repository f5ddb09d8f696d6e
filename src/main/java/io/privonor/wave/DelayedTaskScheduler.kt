/*
 * Runs callbacks against a virtual millisecond clock that moves forward by INTERVAL only on ticks
 * taken while resumed and running, so delays count active time rather than wall time. A
 * single-thread executor fires every INTERVAL ms and posts each tick to the main looper. There,
 * onTick advances currentTime and runs every due task. The scheduler starts paused: resume() lets
 * time pass, and pause() stops the executor until resume restarts it, provided tasks remain.
 */
package io.privonor.wave

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DelayedTaskScheduler {

    companion object {
        private const val INTERVAL: Long = 50
    }

    private var running = false

    // Virtual clock in milliseconds, advanced by INTERVAL on every tick while active
    private var currentTime = 0L
    /**
     * Replaced by a new executor in startExecutor, because a shut-down executor takes no new work;
     * the two policies drop pending delayed and periodic work on shutdown.
     */
    private var executor = ScheduledThreadPoolExecutor(1).apply {
        setExecuteExistingDelayedTasksAfterShutdownPolicy(false)
        setContinueExistingPeriodicTasksAfterShutdownPolicy(false)
    }
    private val handler = Handler(Looper.getMainLooper())

    private sealed class Task(private val startTime: Long, private val delay: Long) {

        protected abstract fun execute(value: Long)

        fun run(currentTime: Long) {
            // A task is due once the clock reaches startTime + delay; enqueued at 100 with delay
            // 120, it first fires on the tick that sets currentTime to 250, since 220 > 200 on the
            // tick before.
            if ((startTime + delay) <= currentTime) {
                execute(currentTime)
            }
        }

        class InvokeTask(private val block: () -> Unit, startTime: Long, delay: Long) : Task(startTime, delay) {
            /**
             * Invoke tasks stay in the list after firing, so this flag limits the block to one
             * call.
             */
            private var invoked = false

            override fun execute(value: Long) {
                if (!invoked) {
                    invoked = true
                    block()
                }
            }
        }

        class ElapsedTask(private val block: (Long) -> Unit, startTime: Long, delay: Long) : Task(startTime, delay) {
            override fun execute(value: Long) {
                // Called on every tick once due, with virtual time since enqueue; started at 100,
                // the tick at 250 passes 150.
                block(value - getStartTime())
            }
        }

        fun getDelay(): Long {
            return delay
        }

        fun getStartTime(): Long {
            return startTime
        }
    }

    private val tickTask = Runnable {
        onTick()
    }

    // Runs on the executor thread and hands each tick over to the main thread
    private val postTask = Runnable {
        postToHandler()
    }
    private val tasks = mutableListOf<Task>()
    /**
     * Starts true, so no time passes until resume() even though scheduling already starts the
     * executor.
     */
    private var paused = true

    private fun stopExecutor() {
        if (running) {
            handler.removeCallbacks(tickTask)
            executor.shutdownNow()
            running = false
        }
    }

    private fun onTick() {
        if (isActive()) {
            currentTime += INTERVAL
            for (task in tasks.toList()) {
                // Iterates a snapshot so blocks may enqueue more tasks; if a block clears the
                // list, the remaining snapshot tasks are skipped.
                if (tasks.isEmpty()) break
                task.run(currentTime)
            }
        }
    }

    private fun enqueueBlock(block: () -> Unit, delay: Long) {
        tasks += Task.InvokeTask(block, currentTime, delay)
        startIfNeeded()
    }

    private fun enqueueElapsedBlock(block: (Long) -> Unit, delay: Long) {
        tasks += Task.ElapsedTask(block, currentTime, delay)
        startIfNeeded()
    }

    /**
     * The enqueue is posted to the main looper, so the list is changed on the thread that runs
     * ticks.
     */
    fun schedule(delay: Long, block: () -> Unit) {
        handler.post { enqueueBlock(block, delay) }
    }

    fun scheduleTicks(delay: Long = 0, block: (Long) -> Unit) {
        handler.post { enqueueElapsedBlock(block, delay) }
    }

    fun reset() {
        tasks.clear()
        stopExecutor()
    }

    private fun postToHandler() {
        handler.post(tickTask)
    }

    private fun startIfNeeded() {
        if (!running && tasks.isNotEmpty()) {
            startExecutor()
        }
    }

    private fun isActive(): Boolean {
        return !paused && running
    }

    private fun startExecutor() {
        executor = ScheduledThreadPoolExecutor(1).apply {
            setExecuteExistingDelayedTasksAfterShutdownPolicy(false)
            setContinueExistingPeriodicTasksAfterShutdownPolicy(false)
        }
        executor.scheduleWithFixedDelay(postTask, INTERVAL, INTERVAL, TimeUnit.MILLISECONDS)
        running = true
    }

    fun clearAndShutdown() {
        tasks.clear()
        handler.removeCallbacks(tickTask)
        executor.shutdownNow()
        running = false
    }

    fun pause() {
        if (paused) {
            return
        }
        paused = true
        stopExecutor()
    }

    fun resume() {
        if (!paused) {
            return
        }
        paused = false
        startIfNeeded()
    }
}
