/*
 * Defines the numeric codes of the bidding options this API carries, and the Wire enum adapter
 * that converts between those codes and the constants.
 */
package io.privonor.wave.api.shared.advanced_bidding.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

public enum class AdvancedBidding(
  public override val `value`: Int,
) : WireEnum {
  UNSUPPORTED(0),
  NONE(1),
  PRIVONOR(2),
  MINTEGRAL(3),
  VUNGLE(4),
  META(5),
  PANGLE(6),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AdvancedBidding> = object :
        EnumAdapter<AdvancedBidding>(AdvancedBidding::class, Syntax.PROTO_2, UNSUPPORTED) {
      public override fun fromValue(`value`: Int): AdvancedBidding? = AdvancedBidding.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): AdvancedBidding? = when (value) {
      0 -> UNSUPPORTED
      1 -> NONE
      2 -> PRIVONOR
      3 -> MINTEGRAL
      4 -> VUNGLE
      5 -> META
      6 -> PANGLE
      else -> null
    }
  }
}
