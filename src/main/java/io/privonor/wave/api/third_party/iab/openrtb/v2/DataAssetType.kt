/*
 * Gives the twelve native data asset types their protobuf numbers 1 to 12 in declaration order.
 * ADAPTER converts between wire numbers and constants and hands the number-to-constant step to the
 * companion fromValue, so both decoding paths share one table.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

/**
 *
 * Native ad types for Data asset
 */
enum class DataAssetType(
    override val value: Int
) : WireEnum {
    SPONSORED(1),

    DESC(2),

    RATING(3),

    LIKES(4),

    DOWNLOADS(5),

    PRICE(6),

    SALEPRICE(7),

    PHONE(8),

    ADDRESS(9),

    DESC2(10),

    DISPLAYURL(11),

    CTATEXT(12);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DataAssetType> = object : EnumAdapter<DataAssetType>(
            DataAssetType::class,
            Syntax.PROTO_2,
            null
        ) {
            override fun fromValue(value: Int): DataAssetType? = DataAssetType.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): DataAssetType? = when (value) {
            1 -> SPONSORED
            2 -> DESC
            3 -> RATING
            4 -> LIKES
            5 -> DOWNLOADS
            6 -> PRICE
            7 -> SALEPRICE
            8 -> PHONE
            9 -> ADDRESS
            10 -> DESC2
            11 -> DISPLAYURL
            12 -> CTATEXT
            else -> null
        }
    }
}
