package io.privonor.wave

import io.privonor.wave.threading.cpuExecutor
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs one pending task per key: a new schedule for a key replaces the one still waiting.
 */
internal class RefreshScheduler {
    private val pending = ConcurrentHashMap<String, Any>()

    fun schedule(key: String, delayMs: Long, task: () -> Unit) {
        // A new object each time, so schedules with equal delays still tell apart.
        val token = Any()
        pending[key] = token
        cpuExecutor(delayMs) {
            // remove(key, token) succeeds only if no later schedule replaced the token, so a
            // superseded task is skipped.
            if (pending.remove(key, token)) task()
        }
    }
}
