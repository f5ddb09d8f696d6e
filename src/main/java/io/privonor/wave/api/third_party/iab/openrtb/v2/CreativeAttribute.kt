/*
 * Lists seventeen creative attributes as protobuf enum constants numbered 1 to 17 without gaps.
 * Each constant carries its wire number as value, which is what gets written when encoding. For
 * decoding, ADAPTER reads a number and calls fromValue, which turns it back into a constant
 * through the explicit when table below.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

enum class CreativeAttribute(
    override val value: Int
) : WireEnum {
    AUDIO_AUTO_PLAY(1),

    AUDIO_USER_INITIATED(2),

    EXPANDABLE_AUTOMATIC(3),

    EXPANDABLE_CLICK_INITIATED(4),

    EXPANDABLE_ROLLOVER_INITIATED(5),

    VIDEO_IN_BANNER_AUTO_PLAY(6),

    VIDEO_IN_BANNER_USER_INITIATED(7),

    POP(8),

    PROVOCATIVE_OR_SUGGESTIVE(9),

    ANNOYING(10),

    SURVEYS(11),

    TEXT_ONLY(12),

    USER_INTERACTIVE(13),

    WINDOWS_DIALOG_OR_ALERT_STYLE(14),

    HAS_AUDIO_ON_OFF_BUTTON(15),

    AD_CAN_BE_SKIPPED(16),

    FLASH(17);

    companion object {
        /**
         * Built for proto2 syntax with a null identity value, and no attribute here uses number 0;
         * a null from fromValue is how the adapter learns that a number is unknown.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<CreativeAttribute> = object : EnumAdapter<CreativeAttribute>(
            CreativeAttribute::class,
            Syntax.PROTO_2,
            null
        ) {
            override fun fromValue(value: Int): CreativeAttribute? = CreativeAttribute.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): CreativeAttribute? = when (value) {
            1 -> AUDIO_AUTO_PLAY
            2 -> AUDIO_USER_INITIATED
            3 -> EXPANDABLE_AUTOMATIC
            4 -> EXPANDABLE_CLICK_INITIATED
            5 -> EXPANDABLE_ROLLOVER_INITIATED
            6 -> VIDEO_IN_BANNER_AUTO_PLAY
            7 -> VIDEO_IN_BANNER_USER_INITIATED
            8 -> POP
            9 -> PROVOCATIVE_OR_SUGGESTIVE
            10 -> ANNOYING
            11 -> SURVEYS
            12 -> TEXT_ONLY
            13 -> USER_INTERACTIVE
            14 -> WINDOWS_DIALOG_OR_ALERT_STYLE
            15 -> HAS_AUDIO_ON_OFF_BUTTON
            16 -> AD_CAN_BE_SKIPPED
            17 -> FLASH
            else -> null
        }
    }
}
