/*
 * Lists the protocol versions as a proto2 enum for Wire, with ADAPTER resolving wire integers
 * through fromValue.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * VAST and DAAST protocol versions, including their wrapper variants.
 */
enum class Protocol(
    override val value: Int
) : WireEnum {
    /**
     * A wrapper's number cannot be derived from its base version: 1.0 to 3.0 add 3 (1 becomes 4, 3
     * becomes 6), but VAST_4_0_WRAPPER is 7 plus 1, and DAAST takes 9 and 10.
     */
    VAST_1_0(1),

    VAST_2_0(2),

    VAST_3_0(3),

    VAST_1_0_WRAPPER(4),

    VAST_2_0_WRAPPER(5),

    VAST_3_0_WRAPPER(6),

    VAST_4_0(7),

    VAST_4_0_WRAPPER(8),

    DAAST_1_0(9),

    DAAST_1_0_WRAPPER(10);

    companion object Lookup {
        @JvmField val ADAPTER: ProtoAdapter<Protocol> = object : EnumAdapter<Protocol>(
            Protocol::class,
            Syntax.PROTO_2,
            null) {
            override fun fromValue(value: Int): Protocol? = Protocol.Lookup.fromValue(value)
        }

        @JvmStatic
        fun fromValue(`value`: Int): Protocol? = when (value) {
            1 -> VAST_1_0
            2 -> VAST_2_0
            3 -> VAST_3_0
            4 -> VAST_1_0_WRAPPER
            5 -> VAST_2_0_WRAPPER
            6 -> VAST_3_0_WRAPPER
            7 -> VAST_4_0
            8 -> VAST_4_0_WRAPPER
            9 -> DAAST_1_0
            10 -> DAAST_1_0_WRAPPER
            else -> null
        }
    }
}
