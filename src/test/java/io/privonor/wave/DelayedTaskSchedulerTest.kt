package io.privonor.wave

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DelayedTaskSchedulerTest {
    @Test
    fun aBlockThatResetsTheSchedulerEndsItsTick() {
        val scheduler = DelayedTaskScheduler()
        val ran = mutableListOf<String>()
        // Both blocks are due at delay 0, in the same tick. A reset from the first must keep the
        // second from running.
        scheduler.schedule(0) { ran += "first"; scheduler.reset() }
        scheduler.schedule(0) { ran += "second" }
        scheduler.resume()
        awaitOnMain({ "the first block ran" }) { ran.isNotEmpty() }
        assertEquals(listOf("first"), ran)
    }
}
