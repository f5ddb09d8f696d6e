package io.privonor.wave.mediation.adapter.init

import android.content.Context

/**
 * Created by class name ([io.privonor.wave.mediation.AdapterManifest.initializerClass]), so an
 * implementation needs a public no-argument constructor.
 */
interface AdapterInitializer {
    fun initialize(context: Context, config: AdapterInitializationConfig, listener: AdapterInitializationListener)
}

/**
 * Reports the outcome of initialize: onSuccess hands over the registry, onFailure the cause.
 */
interface AdapterInitializationListener {
    fun onSuccess(registry: AdapterRegistry)
    fun onFailure(exception: AdapterInitializationException)
}
