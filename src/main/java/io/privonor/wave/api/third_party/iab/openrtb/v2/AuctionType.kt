/*
 * Names three auction kinds with wire codes 1 through 3. It provides the protobuf adapter, which
 * maps codes to constants through fromValue.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

enum class AuctionType(override val value: Int) : WireEnum {
  FIRST_PRICE(1),
  SECOND_PRICE(2),
  FIXED_PRICE(3),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AuctionType> = object : EnumAdapter<AuctionType>(
      AuctionType::class,
      Syntax.PROTO_2,
      null
    ) {
      override fun fromValue(value: Int): AuctionType? = AuctionType.fromValue(value)
    }

    /**
     * Codes other than 1, 2 or 3, including 0, return null, and there is no default constant.
     */
    @JvmStatic
    public fun fromValue(value: Int): AuctionType? = when (value) {
      1 -> FIRST_PRICE
      2 -> SECOND_PRICE
      3 -> FIXED_PRICE
      else -> null
    }
  }
}
