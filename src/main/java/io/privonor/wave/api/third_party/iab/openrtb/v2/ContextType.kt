/*
 * Holds the three top-level context families as protobuf enum numbers 1 to 3, and ADAPTER decodes
 * them through fromValue. These numbers match the tens digit of ContextSubtype values.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

/**
 *
 * Context types
 */
enum class ContextType(
    override val value: Int
) : WireEnum {
    CONTENT(1),

    SOCIAL(2),

    PRODUCT(3);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ContextType> = object : EnumAdapter<ContextType>(
            ContextType::class,
            Syntax.PROTO_2,
            null
        ) {
            override fun fromValue(value: Int): ContextType? = ContextType.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): ContextType? = when (value) {
            1 -> CONTENT
            2 -> SOCIAL
            3 -> PRODUCT
            else -> null
        }
    }
}
