/*
 * Names four banner ad formats with wire codes 1 through 4. It supplies the protobuf adapter,
 * which converts codes to constants via fromValue and back via each constant's value.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

enum class BannerAdType(override val value: Int) : WireEnum {
  XHTML_TEXT_AD(1),
  XHTML_BANNER_AD(2),
  JAVASCRIPT_AD(3),
  IFRAME(4),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BannerAdType> = object : EnumAdapter<BannerAdType>(
      BannerAdType::class,
      Syntax.PROTO_2,
      null
    ) {
      override fun fromValue(value: Int): BannerAdType? = BannerAdType.fromValue(value)
    }

    /**
     * Only 1 through 4 resolve to a constant; any other code returns null.
     */
    @JvmStatic
    public fun fromValue(value: Int): BannerAdType? = when (value) {
      1 -> XHTML_TEXT_AD
      2 -> XHTML_BANNER_AD
      3 -> JAVASCRIPT_AD
      4 -> IFRAME
      else -> null
    }
  }
}
