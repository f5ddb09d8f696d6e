package io.privonor.wave

/**
 * Preference keys under which a placement's ready ad is kept.
 */
internal object PlacementKeys {
    fun cacheKey(placementId: String): String = "io.privonor.wave.PLACEMENT_AD_$placementId"
    /**
     * Same key as cacheKey, so both names read and write the same entry.
     */
    fun storageKey(placementId: String): String = cacheKey(placementId)
}
