package io.privonor.wave.dsp.ads

/**
 * Represents a reward given to the user for a rewarded ad.
 */
public data class PrivonorAdsReward(
    public val amount: Float,
    /**
     * The currency of the reward.
     */
    public val currency: String,
)
