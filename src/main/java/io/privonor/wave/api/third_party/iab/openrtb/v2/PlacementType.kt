/*
 * Maps placement-type integers to enum constants and back, so Wire can encode and decode this
 * field as a proto2 enum. The ADAPTER hands decoding to fromValue, so each branch there must match
 * a constant's value.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class PlacementType(
    override val value: Int
) : WireEnum {
    IN_FEED(1),

    /**
     * In the content like banner.
     */
    ATOMIC_UNIT(2),

    /**
     * Outside the content
     */
    OUTSIDE(3),

    /**
     * Recommended content widget on site
     */
    RECOMMENDATION(4);

    companion object Lookup {
        @JvmField val ADAPTER: ProtoAdapter<PlacementType> = object : EnumAdapter<PlacementType>(
            PlacementType::class,
            Syntax.PROTO_2,
            null) {
            override fun fromValue(value: Int): PlacementType? = PlacementType.Lookup.fromValue(value)
        }

        /**
         * Only the numbers 1 to 4 resolve: fromValue(3) is OUTSIDE, while fromValue(0) or
         * fromValue(5) matches no branch and returns null.
         */
        @JvmStatic
        fun fromValue(`value`: Int): PlacementType? = when (value) {
            1 -> IN_FEED
            2 -> ATOMIC_UNIT
            3 -> OUTSIDE
            4 -> RECOMMENDATION
            else -> null
        }
    }
}
