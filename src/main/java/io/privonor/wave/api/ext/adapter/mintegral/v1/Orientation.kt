/*
 * Maps the wire integers 1, 2 and 3 to the three Orientation constants. ADAPTER delegates to
 * fromValue, which returns null for any other number, so a decoder can detect values outside this
 * enum and handle them itself.
 */
package io.privonor.wave.api.ext.adapter.mintegral.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public enum class Orientation(
  override val `value`: Int,
) : WireEnum {
  PORTRAIT(1),
  LANDSCAPE(2),
  UNKNOWN(3),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Orientation> = object : EnumAdapter<Orientation>(
      Orientation::class, 
      Syntax.PROTO_2, 
      null
    ) {
      override fun fromValue(`value`: Int): Orientation? = Orientation.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): Orientation? = when (value) {
      1 -> PORTRAIT
      2 -> LANDSCAPE
      3 -> UNKNOWN
      else -> null
    }
  }
}
