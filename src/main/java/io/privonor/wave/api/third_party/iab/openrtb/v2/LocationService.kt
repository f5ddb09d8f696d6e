/*
 * Maps wire integers 1 through 4 to location service constants for proto2 encoding. ADAPTER
 * decodes numbers by calling fromValue.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

enum class LocationService(
        override val value: Int) : WireEnum {
    IP2LOCATION(1),
    NEUSTAR(2),
    MAXMIND(3),
    NETACUITY(4),
    ;

    companion object {
        /**
         * Passes null as the identity constant, since 0 belongs to no member.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<LocationService> = object : EnumAdapter<LocationService>(
            LocationService::class,
            Syntax.PROTO_2,
            null
        ) {
            override fun fromValue(value: Int): LocationService? = LocationService.fromValue(value)
        }

        /**
         * Any number other than 1, 2, 3 or 4 yields null.
         */
        @JvmStatic
        fun fromValue(value: Int): LocationService? = when (value) {
            1 -> IP2LOCATION
            2 -> NEUSTAR
            3 -> MAXMIND
            4 -> NETACUITY
            else -> null
        }
    }
}
