/*
 * Maps wire integers 1 through 3 to location type constants for proto2 encoding. ADAPTER resolves
 * numbers through fromValue.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

enum class LocationType(
        override val value: Int) : WireEnum {
    GPS_LOCATION(1),
    IP(2),
    USER_PROVIDED(3),
    ;

    companion object {
        /**
         * Passes null as the identity constant, because numbering starts at 1.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<LocationType> = object : EnumAdapter<LocationType>(
            LocationType::class,
            Syntax.PROTO_2,
            null
        ) {
            override fun fromValue(value: Int): LocationType? = LocationType.fromValue(value)
        }

        /**
         * Returns null for 0, for negative numbers and for anything above 3.
         */
        @JvmStatic
        fun fromValue(value: Int): LocationType? = when (value) {
            1 -> GPS_LOCATION
            2 -> IP
            3 -> USER_PROVIDED
            else -> null
        }
    }
}
