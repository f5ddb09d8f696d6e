/*
 * EventTrackingMethod maps wire numbers 1 and 2 onto tracking methods. Its ADAPTER resolves
 * numbers through fromValue and has no identity value.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class EventTrackingMethod(override val value: Int) : WireEnum {
    IMG(1),
    JS(2),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<EventTrackingMethod> = object : EnumAdapter<EventTrackingMethod>(
            EventTrackingMethod::class,
            Syntax.PROTO_2,
            null
        ) {
            override fun fromValue(value: Int): EventTrackingMethod? = EventTrackingMethod.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): EventTrackingMethod? = when (value) {
            // Every number other than 1 or 2, including 0, returns null here.
            1 -> IMG
            2 -> JS
            else -> null
        }
    }
}
