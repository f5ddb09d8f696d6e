package io.privonor.wave

import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.threading.uiExecutor

/**
 * Start of [io.privonor.wave.dsp.ads.PrivonorAds] on the cpu executor: sets the hash, starts the
 * DSP services of the shared graph, then marks the SDK initialized and tells the listener on ui.
 */
internal class InitializationTask(
    private val sdkHash: String,
    private val listener: PrivonorAdsInitializationListener
) : () -> Unit {
    override fun invoke() {
        ServiceLocator.sdkInfoHolder.setSdkHash(sdkHash)
        ServiceLocator.createSdkComponent().startDsp()
        // Marked before the listener is told, so the callback already sees the SDK as initialized.
        SdkInitializer.markInitialized()
        uiExecutor { listener.onInitializationFinished() }
    }
}
