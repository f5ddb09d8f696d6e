/*
 * Maps the two linearity constants to their protobuf numbers, 1 and 2, and back. The adapter
 * defers to fromValue and passes null as its identity value, so no constant stands for 0.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

/**
 * Indicates the ad's relationship to the video content or stream.
 */
public enum class VideoLinearity(
  public override val `value`: Int
) : WireEnum {
  /**
   * Linear (in-stream)
   */
  LINEAR(1),

  /**
   * Non-linear (overlay)
   */
  NON_LINEAR(2);

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<VideoLinearity> = object : EnumAdapter<VideoLinearity>(
      VideoLinearity::class, 
      Syntax.PROTO_2, 
      null
    ) {
      override fun fromValue(`value`: Int): VideoLinearity? = VideoLinearity.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): VideoLinearity? = when (value) {
      1 -> LINEAR
      2 -> NON_LINEAR
      else -> null
    }
  }
}
