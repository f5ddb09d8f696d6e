package io.privonor.wave

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DelayedTaskSchedulerTest {
    @Test
    fun aBlockThatResetsTheSchedulerEndsItsTick() {
        val scheduler = DelayedTaskScheduler()
        val ran = mutableListOf<String>()
        scheduler.schedule(0) { ran += "first"; scheduler.reset() }
        scheduler.schedule(0) { ran += "second" }
        scheduler.resume()
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("first"), ran)
    }
}
