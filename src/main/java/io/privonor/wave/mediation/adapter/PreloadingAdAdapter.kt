package io.privonor.wave.mediation.adapter

import android.app.Activity
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener

sealed class PreloadingAdAdapter : Adapter() {

    /**
     * The activity defaults to null because preloading may happen without a visible Activity.
     */
    abstract fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration,
        activity: Activity? = null,
        listener: MediationAdLoadListener.Preloading
    )

    /**
     * Releases the resources held for the given id.
     *
     * @param id is an internal identifier to be able to maintain ad objects.
     */
    abstract fun release(id: String)

    /**
     * Shared by subclasses to report a configuration that does not match their ad type as an
     * invalid adapter load failure.
     */
    protected fun invokeInvalidAdapterError(listener: MediationAdLoadListener) {
        listener.onAdLoadFailed(AdapterAdLoadFailureException.InvalidAdapter)
    }
}
