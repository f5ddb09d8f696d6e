/*
 * A debug-facing singleton that reports a fixed SDK version name and lets callers watch for
 * environment switches, receiving each one as a name and URL pair. Members marked @JvmStatic can
 * be called from Java as static methods without going through INSTANCE.
 */
package io.privonor.wave.debug

import android.app.Activity
import android.content.Context
import io.privonor.wave.Environment
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor

object PrivonorWaveDebug {
  /**
   * This returns a string literal on every call rather than reading it from any build setting.
   */
  val versionName: String
    get() = "1.8.0"

  fun loadMockedMraid(isPrivonor: Boolean, placementId: String, rawId: Int, listener: PrivonorAdListener?) {
  }

  fun triggerFileLogger(context: Context) {
  }

  fun loadMockedRewardedVast(isPrivonor: Boolean, placementId: String, rawId: Int, listener: PrivonorAdListener?) {
  }

  fun loadMockedInterstitialVast(isPrivonor: Boolean, placementId: String, rawId: Int, listener: PrivonorAdListener?) {
  }

  fun loadMockedBanner(isPrivonor: Boolean, activity: Activity, placementId: String, bannerConfig: PrivonorBannerConfig, rawId: Int, listener: PrivonorBannerAdListener?) {
  }

  fun updateEnvironment(environment: String) {
  }

  @JvmStatic
  fun setCustomIP(ip: String?) {
  }

  @JvmStatic
  fun setCustomDeviceModel(model: String?) {
  }

  @JvmStatic
  fun setCustomDeviceSize(size: Pair<Int, Int>?) {
  }

  @JvmStatic
  fun setCustomScreenPPI(ppi: Int?) {
  }

  @JvmStatic
  fun setCustomOSVersion(version: String?) {
  }

  @JvmStatic
  fun setCustomLanguage(language: String?) {
  }

  @JvmStatic
  fun setCustomCarrier(carrier: String?) {
  }

  @JvmStatic
  fun crash() {
  }

  @JvmStatic
  fun throwUnhandledException() {
  }

  @JvmStatic
  fun setTestUser(checked: Boolean) {
  }

  @JvmStatic
  fun setTabletDeviceType(isTablet: Boolean?) {
  }

  fun listenToEnvironmentChange(action: (Pair<String, String>) -> Unit) {
    // Registering the listener is handed to cpuExecutor, and each notification is handed on to
    // uiExecutor before action sees it. The caller therefore never invokes Environment directly.
    cpuExecutor {
      Environment.addChangeListener {
        // The pair's first element is the environment name and its second is its url.
        uiExecutor { action(it.name to it.url) }
      }
    }
  }
}
