package io.privonor.wave

import android.app.Activity
import io.privonor.wave.api.config.service.v1.ConfigResponse
import io.privonor.wave.api.config.service.v1.VideoPlayerSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WaveLifecycleTest {
    private val lifecycle = WaveLifecycle()
    private val seen = mutableListOf<Any?>()

    @Test
    fun workQueuedBeforeStartRunsWithTheHashAndLaterWorkAtOnce() {
        // Work queued before start() is held, then run with the hash that start() is given.
        lifecycle.runWhenReady { seen += "queued $it" }
        lifecycle.observeConfig { seen += "config" }
        // Config listeners wait for complete(), not start(), so neither block has run yet.
        assertEquals(emptyList<Any?>(), seen)
        lifecycle.start("hash")
        lifecycle.runWhenReady { seen += "now $it" }
        assertEquals(listOf("queued hash", "now hash"), seen)
    }

    @Test
    fun onlyTheFirstConfigCountsAndLateListenersHearIt() {
        val config = ConfigResponse(video_player_settings = VideoPlayerSettings())
        lifecycle.observeConfig { seen += it }
        lifecycle.complete(config)
        // A second complete(), even with null, is ignored: each listener hears the first config
        // once.
        lifecycle.complete(null)
        lifecycle.observeConfig { seen += it }
        lifecycle.doOnInitialized { seen += "init" }
        lifecycle.notifyInitializationComplete()
        // Initialization is announced twice, but "init" is recorded only once.
        lifecycle.notifyInitializationComplete()
        assertEquals(listOf(config, config, "init"), seen)
    }

    @Test
    fun aNewSessionStartsOnFirstResumeAndAfterHalfAnHourAway() {
        val activity = Activity()
        lifecycle.doOnAppForeground { seen += "session" }
        lifecycle.onActivityResumed(activity)
        lifecycle.onActivityResumed(activity)
        assertEquals(1, seen.size)
        // Two resumes in a row gave one session; 31 minutes back is past the half-hour gap, so the
        // next resume starts another.
        lifecycle.updateLastActiveTime(Clock.now() - 31 * 60_000)
        lifecycle.onActivityResumed(activity)
        assertEquals(2, seen.size)
    }
}
