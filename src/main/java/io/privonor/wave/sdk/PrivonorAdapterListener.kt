package io.privonor.wave.sdk

/**
 * Listener of the deprecated adapter enable calls; the SDK never calls it.
 */
interface PrivonorAdapterListener
