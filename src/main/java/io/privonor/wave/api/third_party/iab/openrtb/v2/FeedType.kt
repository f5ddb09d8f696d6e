/*
 * Gives three feed-type constants the protobuf numbers 1, 2 and 3 and turns numbers back into
 * constants. The proto2 ADAPTER uses the same fromValue lookup, so the adapter and fromValue agree
 * on which numbers are known.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class FeedType(
  override val value: Int,
) : WireEnum {
    MUSIC_SERVICE(1),

    BROADCAST(2),

    PODCAST(3),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<FeedType> = object : EnumAdapter<FeedType>(FeedType::class,
                Syntax.PROTO_2, null) {
            override fun fromValue(value: Int): FeedType? = FeedType.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): FeedType? = when (value) {
            1 -> MUSIC_SERVICE
            2 -> BROADCAST
            3 -> PODCAST
            else -> null
        }
    }
}
