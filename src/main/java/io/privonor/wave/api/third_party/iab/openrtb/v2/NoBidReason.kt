/*
 * Maps proto2 wire integers 0 through 10 to no-bid reason constants. ADAPTER turns numbers into
 * constants with fromValue, and value gives the number for each constant.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

enum class NoBidReason(
        override val value: Int) : WireEnum {
    UNKNOWN_ERROR(0),
    TECHNICAL_ERROR(1),
    INVALID_REQUEST(2),
    KNOWN_WEB_SPIDER(3),
    SUSPECTED_NONHUMAN_TRAFFIC(4),
    CLOUD_DATACENTER_PROXYIP(5),
    UNSUPPORTED_DEVICE(6),
    BLOCKED_PUBLISHER(7),
    UNMATCHED_USER(8),
    DAILY_READER_CAP(9),
    DAILY_DOMAIN_CAP(10),
    ;

    companion object {
        /**
         * UNKNOWN_ERROR, with value 0, is supplied as the identity constant for EnumAdapter.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<NoBidReason> = object : EnumAdapter<NoBidReason>(
            NoBidReason::class,
            Syntax.PROTO_2,
            UNKNOWN_ERROR
        ) {
            override fun fromValue(value: Int): NoBidReason? = NoBidReason.fromValue(value)
        }

        /**
         * Each number from 0 to 10 has its own branch; negative numbers and anything from 11 up
         * return null.
         */
        @JvmStatic
        fun fromValue(value: Int): NoBidReason? = when (value) {
            0 -> UNKNOWN_ERROR
            1 -> TECHNICAL_ERROR
            2 -> INVALID_REQUEST
            3 -> KNOWN_WEB_SPIDER
            4 -> SUSPECTED_NONHUMAN_TRAFFIC
            5 -> CLOUD_DATACENTER_PROXYIP
            6 -> UNSUPPORTED_DEVICE
            7 -> BLOCKED_PUBLISHER
            8 -> UNMATCHED_USER
            9 -> DAILY_READER_CAP
            10 -> DAILY_DOMAIN_CAP
            else -> null
        }
    }
}
