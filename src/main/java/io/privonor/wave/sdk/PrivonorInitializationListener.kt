package io.privonor.wave.sdk

/**
 * Hears when [PrivonorWave.initialize] has finished.
 */
interface PrivonorInitializationListener {
    /**
     * Carries no result; it only signals that initialization is over.
     */
    fun onInitializationFinished()
}
