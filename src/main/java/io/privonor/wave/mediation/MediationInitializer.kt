/*
 * Starts each configured mediation adapter and tells the lifecycle once every one of them has
 * succeeded, failed or timed out. invoke first sets up the privacy notifier, then waits for the
 * adapter config. Enabled manifests are registered with the state holder and placed in a pending
 * list. Each initializer is loaded by class name through reflection and given a callback. Every
 * result removes its manifest from the pending list, and the removal that empties it triggers the
 * completion notice. Successful adapters also have their privacy listener registered with the
 * notifier.
 */
package io.privonor.wave.mediation

import android.content.Context
import io.privonor.wave.PrivacyPreferenceProvider
import io.privonor.wave.WaveLifecycle
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.config.AdapterConfig
import io.privonor.wave.mediation.adapter.config.AdapterConfigRepository
import io.privonor.wave.mediation.adapter.init.AdapterInitializationConfig
import io.privonor.wave.mediation.adapter.init.AdapterInitializationException
import io.privonor.wave.mediation.adapter.init.AdapterInitializationListener
import io.privonor.wave.mediation.adapter.init.AdapterInitializer
import io.privonor.wave.mediation.adapter.init.AdapterRegistry
import io.privonor.wave.threading.cpuExecutor

internal class MediationInitializer(
    private val context: Context,
    private val adapterConfigRepository: AdapterConfigRepository,
    private val adapterStateHolder: AdapterStateHolder,
    private val privacyPreferenceProvider: PrivacyPreferenceProvider,
    private val mediationPrivacyPreferenceNotifier: MediationPrivacyPreferenceNotifier,
    private val waveLifecycle: WaveLifecycle,
) {
    /**
     * Manifests still awaiting a result; every change to it is made while synchronized on the list
     * itself.
     */
    private val pendingInitializationAdapters = mutableListOf<AdapterManifest>()

    private fun checkForInitializationCompletion() {
        // Runs when the list is empty, either because the config had no adapters or because the
        // last pending manifest was removed.
        if (pendingInitializationAdapters.isEmpty()) {
            waveLifecycle.notifyInitializationComplete()
        }
    }

    /**
     * Returns null when the class is absent, has no usable no-arg constructor, or is not an
     * AdapterInitializer; each of these cases is later reported as NotImplemented.
     */
    private fun createAdapterInitializerInstance(adapterManifest: AdapterManifest): AdapterInitializer? {
        return try {
            Class.forName(adapterManifest.initializerClass)
        } catch (exception: ClassNotFoundException) {
            null
        }?.let {
            try {
                it.newInstance() as? AdapterInitializer
            } catch (exception: Exception) {
                null
            }
        }
    }

    private fun initializeAdapters() {
        adapterConfigRepository.onAdaptersConfigReady {
            adapterStateHolder.registerEnabledAdapters(it.map { adapterConfig -> adapterConfig.manifest })
            synchronized(pendingInitializationAdapters) {
                // Every manifest is added before any initializer starts, so an early result cannot
                // empty the list while other manifests are still being added.
                pendingInitializationAdapters.addAll(it.map { adapterConfig -> adapterConfig.manifest })
            }
            // An empty list has nothing to report back, so it completes here.
            if (it.isEmpty()) checkForInitializationCompletion()
            it.forEach { adapterConfig ->
                val adapterInitializer = createAdapterInitializerInstance(adapterConfig.manifest)

                // The result is null when no initializer instance was created, and that case is
                // reported as NotImplemented right away. The callback, and so its timeout, exists
                // only when an instance was created.
                val isAdapterInitialized = adapterInitializer?.let { initializer ->
                    initializer.initialize(
                        context,
                        adapterConfig.toInitializationConfig(),
                        AdapterInitializationCallback(adapterConfig, adapterConfig.timeout)
                    )
                }

                if (isAdapterInitialized == null) {
                    onFailedAdapterInitialization(
                        adapterConfig.manifest,
                        AdapterInitializationException.NotImplemented
                    )
                }
            }
        }
    }


    private fun onFailedAdapterInitialization(
        adapterManifest: AdapterManifest,
        exception: AdapterInitializationException
    ) {
        adapterStateHolder.adapterInitializationFailed(adapterManifest, exception)
        synchronized(pendingInitializationAdapters) {
            // remove returns false if the manifest already left the list, so a repeated report
            // does not rerun the completion check.
            if (pendingInitializationAdapters.remove(adapterManifest)) checkForInitializationCompletion()
        }
    }


    private fun onSuccessFullAdapterInitialization(
        appId: String?,
        extraKey: String?,
        registry: AdapterRegistry
    ) {
        adapterStateHolder.adapterInitialized(appId, extraKey, registry)
        // Only adapters that initialized successfully receive later privacy changes.
        mediationPrivacyPreferenceNotifier.registerListener(registry.privacyPreferenceListener)
        synchronized(pendingInitializationAdapters) {
            if (pendingInitializationAdapters.remove(registry.adapterManifest)) checkForInitializationCompletion()
        }
    }

    /**
     * Consent values are read from the provider at the moment each adapter is initialized.
     */
    private fun AdapterConfig.toInitializationConfig(): AdapterInitializationConfig {
        return AdapterInitializationConfig(
            appId = appId,
            extra = extra,
            privacyPreference = AdapterPrivacyPreference(
                hasUserConsent = privacyPreferenceProvider.gdprConsent(),
                doNotSell = privacyPreferenceProvider.ccpaConsent(),
                coppa = privacyPreferenceProvider.coppaConsent()
            )
        )
    }

    private inner class AdapterInitializationCallback(
        private val adapterConfig: AdapterConfig,
        timeout: Long
    ) : StateFullAdapterInitializationListener(timeout) {
        override fun success(registry: AdapterRegistry) {
            onSuccessFullAdapterInitialization(
                adapterConfig.appId,
                adapterConfig.extra,
                registry
            )
        }

        override fun failure(exception: AdapterInitializationException) {
            onFailedAdapterInitialization(adapterConfig.manifest, exception)
        }
    }

    /**
     * Reports a timeout failure unless a result arrives first; only the first result is forwarded.
     */
    private abstract class StateFullAdapterInitializationListener(timeout: Long) :
        AdapterInitializationListener {
        /**
         * A gate shared by the timeout block and both result paths. The first of them to arrive
         * clears it, and the rest return early.
         */
        private var active = true

        init {
            // The Timeout failure goes through onFailure, so it is dropped if a result has already
            // cleared the gate.
            cpuExecutor(timeout) {
                onFailure(
                    AdapterInitializationException.Timeout
                )
            }
        }

        fun deActive() {
            active = false
        }

        abstract fun failure(exception: AdapterInitializationException)

        val isActive get() = active

        final override fun onFailure(exception: AdapterInitializationException) {
            if (!isActive) return
            deActive()
            failure(exception)
        }

        abstract fun success(registry: AdapterRegistry)

        final override fun onSuccess(registry: AdapterRegistry) {
            if (!isActive) return
            deActive()
            success(registry)
        }
    }

    /**
     * The notifier is set up before adapters start, so it is ready when successful adapters
     * register their listeners.
     */
    internal operator fun invoke() {
        mediationPrivacyPreferenceNotifier.initialize()
        initializeAdapters()
    }
}
