/*
 * Maps the media-rating integers 1 to 3 to constants so Wire can encode and decode them as a
 * proto2 enum through ADAPTER and fromValue.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * The 1-based index of the suggested media rating:
 * 1: All audiences
 * 2: Everyone age 12 and older
 * 3: Mature audiences
 */
enum class QAGMediaRating(
    override val value: Int
) : WireEnum {
    ALL_AUDIENCES(1),

    EVERYONE_OVER_12(2),

    MATURE(3);

    companion object Lookup {
        /**
         * The identity value is null, and decoding 0 or 4 finds no branch in fromValue, so Wire's
         * EnumAdapter throws.
         */
        @JvmField val ADAPTER: ProtoAdapter<QAGMediaRating> = object : EnumAdapter<QAGMediaRating>(
            QAGMediaRating::class,
            Syntax.PROTO_2,
            null) {
            override fun fromValue(value: Int): QAGMediaRating? = QAGMediaRating.Lookup.fromValue(value)
        }

        @JvmStatic
        fun fromValue(`value`: Int): QAGMediaRating? = when (value) {
            1 -> ALL_AUDIENCES
            2 -> EVERYONE_OVER_12
            3 -> MATURE
            else -> null
        }
    }
}
