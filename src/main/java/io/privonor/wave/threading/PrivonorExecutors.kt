/*
 * Top-level shortcuts that hand work to the shared cpu, io and ui executors held by
 * AppExecutors.ExecutorHolder. Each pool has three forms: one returns the ScheduledExecutor, one
 * runs a block at once through execute, and one forwards a delay, a TimeUnit and the block to
 * schedule.
 */
package io.privonor.wave.threading

import io.privonor.wave.AppExecutors
import io.privonor.wave.ScheduledExecutor
import java.util.concurrent.TimeUnit

// launching using cpu executor
fun cpuExecutor(cmd: () -> Unit) = cpuExecutor().execute(cmd)
fun cpuExecutor(): ScheduledExecutor = AppExecutors.ExecutorHolder.cpu()
/**
 * The unit defaults to milliseconds, so cpuExecutor(500) { ... } schedules after 500 ms; a
 * different unit makes the first argument count in that unit.
 */
fun cpuExecutor(
    delayMillis: Long,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    cmd: () -> Unit,
) = AppExecutors.ExecutorHolder.cpu().schedule(delayMillis, timeUnit, cmd)

fun ioExecutor(cmd: () -> Unit) = ioExecutor().execute(cmd)
fun ioExecutor(): ScheduledExecutor = AppExecutors.ExecutorHolder.io()

fun ioExecutor(
    delay: Long,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    cmd: () -> Unit,
) = AppExecutors.ExecutorHolder.io().schedule(delay, timeUnit, cmd)

fun uiExecutor(cmd: () -> Unit) = uiExecutor().execute(cmd)
fun uiExecutor(): ScheduledExecutor = AppExecutors.ExecutorHolder.ui()

fun uiExecutor(
    delayMillis: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS, cmd: () -> Unit,
) = AppExecutors.ExecutorHolder.ui().schedule(delayMillis, timeUnit, cmd)
