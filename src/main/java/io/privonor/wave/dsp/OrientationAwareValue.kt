package io.privonor.wave.dsp

import com.squareup.moshi.JsonClass
import io.privonor.wave.ScreenSize

/**
 * Encapsulates a value that's device orientation specific.
 * If one of the fields is null, the other one is used.
 */
@JsonClass(generateAdapter = true)
data class OrientationAwareValue<T>(
  val portrait: T,
  val landscape: T,
) {

  fun getForDeviceSize(deviceSize: ScreenSize): T {
    return if (deviceSize.isPortrait()) {
      // T may be nullable at runtime, so a missing portrait falls back to landscape; if both are
      // null the result is null.
      portrait ?: landscape
    } else {
      landscape ?: portrait
    }
  }

  /**
   * Same fallback as getForDeviceSize, but driven by an explicit flag instead of a screen size.
   */
  fun getForOrientation(portrait: Boolean) = if (portrait) {
    this.portrait ?: landscape
  } else {
    landscape ?: this.portrait
  }

  /** This value, or null when neither orientation holds one. */
  fun nonEmptyOrientation(): OrientationAwareValue<T>? = takeIf { portrait != null || landscape != null }
}
