/*
 * Maps five normalization constants to protobuf numbers 0 through 4 and back. The adapter uses
 * fromValue for decoding and passes NONE, the 0 constant, as its identity value.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

/**
 * Defines the type of volume normalization function used.
 */
public enum class VolumeNormalizationMode(
  public override val `value`: Int
) : WireEnum {
  NONE(0),

  AVERAGE_VOLUME(1),

  PEAK_VOLUME(2),

  LOUDNESS(3),

  CUSTOM_VOLUME(4);

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<VolumeNormalizationMode> = object :
        EnumAdapter<VolumeNormalizationMode>(
      VolumeNormalizationMode::class, 
      Syntax.PROTO_2, 
      NONE
    ) {
      override fun fromValue(`value`: Int): VolumeNormalizationMode? =
          VolumeNormalizationMode.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): VolumeNormalizationMode? = when (value) {
      0 -> NONE
      1 -> AVERAGE_VOLUME
      2 -> PEAK_VOLUME
      3 -> LOUDNESS
      4 -> CUSTOM_VOLUME
      else -> null
    }
  }
}
