/*
 * Maps the three start-delay codes 0, -1 and -2 to enum constants and back for proto2 encoding
 * through Wire, and any other code gives null.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

enum class StartDelay(
  override val value: Int
) : WireEnum {
  PRE_ROLL(0),
  GENERIC_MID_ROLL(-1),
  GENERIC_POST_ROLL(-2);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StartDelay> = object : EnumAdapter<StartDelay>(
      StartDelay::class, Syntax.PROTO_2, PRE_ROLL
    ) {
      // The adapter and the static lookup both route through fromValue32, so a new constant needs
      // only one new branch there.
      override fun fromValue(value: Int): StartDelay? = fromValue32(value)
    }

    @JvmStatic
    fun fromValue(value: Int): StartDelay? = fromValue32(value)
    fun fromValue32(value: Int): StartDelay? = when (value) {
      0 -> PRE_ROLL
      -1 -> GENERIC_MID_ROLL
      -2 -> GENERIC_POST_ROLL
      else -> null
    }
  }
}
