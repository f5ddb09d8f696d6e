/*
 * Gives Wire a proto2 enum for the playback cessation mode, converting between the wire integers 1
 * to 3 and these constants.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class PlaybackCessationMode(
    override val value: Int
) : WireEnum {
    COMPLETION_OR_USER(1),

    LEAVING_OR_USER(2),

    LEAVING_CONTINUES_OR_USER(3);

    companion object Lookup {
        /**
         * Decoding goes through fromValue; when it returns null, Wire's EnumAdapter throws instead
         * of producing a constant.
         */
        @JvmField val ADAPTER: ProtoAdapter<PlaybackCessationMode> = object : EnumAdapter<PlaybackCessationMode>(
            PlaybackCessationMode::class,
            Syntax.PROTO_2,
            null) {
            override fun fromValue(value: Int): PlaybackCessationMode? = PlaybackCessationMode.Lookup.fromValue(value)
        }

        /**
         * A new constant needs its own branch here, or it will encode but never decode.
         */
        @JvmStatic
        fun fromValue(`value`: Int): PlaybackCessationMode? = when (value) {
            1 -> COMPLETION_OR_USER
            2 -> LEAVING_OR_USER
            3 -> LEAVING_CONTINUES_OR_USER
            else -> null
        }
    }
}
