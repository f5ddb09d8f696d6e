/*
 * Converts production-quality integers to enum constants for Wire's proto2 encoding, with
 * fromValue as the single lookup that ADAPTER uses.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * Attribute describing the production quality of the content.
 */
enum class ProductionQuality(
    override val value: Int
) : WireEnum {
    QUALITY_UNKNOWN(0),

    PROFESSIONAL(1),

    PROSUMER(2),

    USER_GENERATED(3);

    companion object Lookup {
        /**
         * Unlike most of its neighbours, this adapter passes QUALITY_UNKNOWN, the constant with
         * value 0, as its identity value instead of null.
         */
        @JvmField val ADAPTER: ProtoAdapter<ProductionQuality> = object : EnumAdapter<ProductionQuality>(
            ProductionQuality::class,
            Syntax.PROTO_2,
            QUALITY_UNKNOWN) {
            override fun fromValue(value: Int): ProductionQuality? = ProductionQuality.Lookup.fromValue(value)
        }

        @JvmStatic
        fun fromValue(`value`: Int): ProductionQuality? = when (value) {
            0 -> QUALITY_UNKNOWN
            1 -> PROFESSIONAL
            2 -> PROSUMER
            3 -> USER_GENERATED
            else -> null
        }
    }
}
