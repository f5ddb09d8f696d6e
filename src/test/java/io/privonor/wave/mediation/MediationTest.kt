package io.privonor.wave.mediation

import android.os.Looper
import io.privonor.wave.ObjectStore
import io.privonor.wave.PackageInfoReader
import io.privonor.wave.PrivacyPreferenceProvider
import io.privonor.wave.SdkConfig
import io.privonor.wave.SharedPrefRepository
import io.privonor.wave.TcfConsentStore
import io.privonor.wave.WaveLifecycle
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.adapter.PrivonorInterstitialAdapter
import io.privonor.wave.dsp.adapter.PrivonorRewardedAdapter
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference
import io.privonor.wave.mediation.adapter.AdapterState
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.config.AdapterConfig
import io.privonor.wave.mediation.adapter.config.AdapterConfigRepository
import io.privonor.wave.mediation.adapter.init.AdapterInitializationException
import io.privonor.wave.mediation.adapter.mintegral.MintegralInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediationTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifier = MediationPrivacyPreferenceNotifier()
    private val privacy = PrivacyPreferenceProvider(
        SharedPrefRepository(context, ObjectStore(SdkConfig.json)), TcfConsentStore(context, PackageInfoReader(context)), notifier
    )
    private val states = AdapterStateHolder()
    private val lifecycle = WaveLifecycle()

    /**
     * Runs the initializer and pumps the main looper until doOnInitialized fires, giving up after
     * 5 seconds; returns whether it fired.
     */
    private fun start(vararg configs: AdapterConfig): Boolean {
        var complete = false
        // Registered before the initializer is invoked, so its completion is heard however soon it
        // comes.
        lifecycle.doOnInitialized { complete = true }
        MediationInitializer(context, AdapterConfigRepository(configs.toList()), states, privacy, notifier, lifecycle)()
        val end = System.currentTimeMillis() + 5000
        while (!complete && System.currentTimeMillis() < end) {
            // Idling runs the work posted to the main looper, and the sleep gives other threads
            // time to post more before the next pass.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return complete
    }

    @Test
    fun startRegistersTheSdkAdapterAndCompletes() {
        // With no configs at all, the SDK's own adapter is still registered for both fullscreen ad
        // types.
        assertTrue(start())
        assertTrue(states.getAdapter(AdapterManifest.PRIVONOR, AdType.INTERSTITIAL) is PrivonorInterstitialAdapter)
        assertTrue(states.getAdapter(AdapterManifest.PRIVONOR, AdType.VIDEO_REWARDED) is PrivonorRewardedAdapter)
    }

    @Test
    fun privacyReachesTheAdaptersEachFlagInItsPlace() {
        privacy.setHasUserConsent(true)
        privacy.setDoNotSell(false)
        assertTrue(start(AdapterConfig(AdapterManifest.MINTEGRAL, "app-1", "extra-1", 1000)))
        // The initializer's lists live in its companion and keep entries from earlier tests, so
        // only the last entry belongs to this run.
        val config = MintegralInitializer.configs.last()
        assertEquals("extra-1", config.extra)
        // Each flag must land in its own field: doNotSell false, consent true, and COPPA still
        // unset.
        assertEquals(AdapterPrivacyPreference(doNotSell = false, coppa = null, hasUserConsent = true), config.privacyPreference)
        // A flag changed after start reaches the adapter through its registry callback, with the
        // other two flags kept.
        privacy.setCoppa(true)
        assertEquals(AdapterPrivacyPreference(doNotSell = false, coppa = true, hasUserConsent = true), MintegralInitializer.changes.last())
    }

    @Test
    fun anAdapterWhoseInitializerIsAbsentEndsAsNotImplemented() {
        // VUNGLE has no initializer class here, yet start still completes; only that adapter's
        // state records the failure.
        assertTrue(start(AdapterConfig(AdapterManifest.VUNGLE, null, null, 1000)))
        assertEquals(
            AdapterState.InitializationError(AdapterInitializationException.NotImplemented),
            states.getState(AdapterManifest.VUNGLE, AdType.BANNER)
        )
    }
}
