/*
 * DeviceType maps proto2 wire numbers 1 to 7 onto device categories. Its ADAPTER turns numbers
 * into constants through fromValue and has no identity value.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class DeviceType(override val value: Int) : WireEnum {
    MOBILE(1),
    PERSONAL_COMPUTER(2),
    CONNECTED_TV(3),
    HIGHEND_PHONE(4),
    TABLET(5),
    CONNECTED_DEVICE(6),
    SET_TOP_BOX(7),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DeviceType> = object : EnumAdapter<DeviceType>(
            DeviceType::class,
            Syntax.PROTO_2,
            null
        ) {
            override fun fromValue(value: Int): DeviceType? = DeviceType.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): DeviceType? = when (value) {
            1 -> MOBILE
            2 -> PERSONAL_COMPUTER
            3 -> CONNECTED_TV
            4 -> HIGHEND_PHONE
            5 -> TABLET
            6 -> CONNECTED_DEVICE
            7 -> SET_TOP_BOX
            else -> null
        }
    }
}
