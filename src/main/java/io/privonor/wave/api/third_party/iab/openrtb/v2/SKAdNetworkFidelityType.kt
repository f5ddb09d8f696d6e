/*
 * Maps the two fidelity-type integers to constants for Wire's proto2 encoding, with ADAPTER
 * delegating each lookup to fromValue.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * Attributed SKAdNetwork fidelity type.
 */
enum class SKAdNetworkFidelityType(
    override val value: Int
) : WireEnum {
    VIEW_THROUGH_ADS(0),

    STOREKIT_RENDERED_ADS(1);

    companion object Lookup {
        /**
         * VIEW_THROUGH_ADS, value 0, is passed as the adapter's identity; fromValue(1) is
         * STOREKIT_RENDERED_ADS, and any value other than 0 or 1 returns null.
         */
        @JvmField val ADAPTER: ProtoAdapter<SKAdNetworkFidelityType> = object : EnumAdapter<SKAdNetworkFidelityType>(
            SKAdNetworkFidelityType::class,
            Syntax.PROTO_2,
            VIEW_THROUGH_ADS) {
            override fun fromValue(value: Int): SKAdNetworkFidelityType? = SKAdNetworkFidelityType.Lookup.fromValue(value)
        }

        @JvmStatic
        fun fromValue(`value`: Int): SKAdNetworkFidelityType? = when (value) {
            0 -> VIEW_THROUGH_ADS
            1 -> STOREKIT_RENDERED_ADS
            else -> null
        }
    }
}
