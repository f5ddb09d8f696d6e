/*
 * Names eight ad position constants with wire codes 0 through 7. It also supplies the protobuf
 * adapter, which converts codes into constants by way of fromValue.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

enum class AdPosition(override val value: Int) : WireEnum {
  UNKNOWN(0),
  ABOVE_THE_FOLD(1),
  DEPRECATED_LIKELY_BELOW_THE_FOLD(2),
  BELOW_THE_FOLD(3),
  HEADER(4),
  FOOTER(5),
  SIDEBAR(6),
  AD_POSITION_FULLSCREEN(7),
  ;

  companion object {
    /**
     * UNKNOWN (code 0) is passed as this adapter's identity value. The other enums in this package
     * pass null instead, so only this enum has a designated default here.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<AdPosition> = object : EnumAdapter<AdPosition>(
      AdPosition::class,
      Syntax.PROTO_2,
      UNKNOWN
    ) {
      override fun fromValue(value: Int): AdPosition? = AdPosition.fromValue(value)
    }

    /**
     * Negative codes and codes of 8 or more return null rather than falling back to UNKNOWN.
     */
    @JvmStatic
    public fun fromValue(value: Int): AdPosition? = when (value) {
      0 -> UNKNOWN
      1 -> ABOVE_THE_FOLD
      2 -> DEPRECATED_LIKELY_BELOW_THE_FOLD
      3 -> BELOW_THE_FOLD
      4 -> HEADER
      5 -> FOOTER
      6 -> SIDEBAR
      7 -> AD_POSITION_FULLSCREEN
      else -> null
    }
  }
}
