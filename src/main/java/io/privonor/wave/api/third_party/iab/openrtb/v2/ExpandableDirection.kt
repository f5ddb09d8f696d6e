/*
 * Maps the protobuf integers 1 through 5 to five expandable-direction constants and back, for use
 * in proto2 messages. The companion ADAPTER hands every decode lookup to fromValue, so the adapter
 * and Java callers read numbers the same way.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class ExpandableDirection(
  override val value: Int,
) : WireEnum {
    LEFT(1),

    RIGHT(2),

    UP(3),

    DOWN(4),

    EXPANDABLE_FULLSCREEN(5),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ExpandableDirection> =
            object : EnumAdapter<ExpandableDirection>(
                ExpandableDirection::class,
                Syntax.PROTO_2,
                null
            ) {
                override fun fromValue(value: Int): ExpandableDirection? =
                    ExpandableDirection.fromValue(
                        value
                    )
            }

        @JvmStatic
        fun fromValue(value: Int): ExpandableDirection? = when (value) {
            1 -> LEFT
            2 -> RIGHT
            3 -> UP
            4 -> DOWN
            5 -> EXPANDABLE_FULLSCREEN
            else -> null
        }
    }
}
