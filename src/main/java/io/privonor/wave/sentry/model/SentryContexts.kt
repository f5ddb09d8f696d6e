package io.privonor.wave.sentry.model

import android.os.Build
import com.squareup.moshi.JsonClass
import io.privonor.wave.DeviceInfo

/** The device, OS and app state sent with a report, each part one flat JSON object. */
@JsonClass(generateAdapter = true)
class SentryContexts(
  val device: Map<String, Any?>,
  val os: Map<String, Any?>,
  val app: Map<String, Any?>,
  val extra: Map<String, Any?>?,
) {
  /**
   * Samples the device once, when called. The os name is fixed to Android, with the version from
   * Build.VERSION.RELEASE. Keys and values of extra are turned into strings; a null value stays
   * null, and a null map leaves extra null.
   */
  constructor(provider: DeviceInfo, extra: Map<*, *>?) : this(
      device = mapOf(
          "model" to provider.model(), "brand" to provider.brand(),
          "manufacturer" to provider.manufacturer(), "arch" to provider.cpuAbi(),
          "battery_level" to provider.batteryPercent(), "charging" to provider.isCharging(),
          "simulator" to provider.isEmulator(), "rooted" to provider.isRooted(),
          "screen_resolution" to provider.screenSize(), "processor_count" to provider.cpuCount(),
          "memory_size" to provider.totalMemory(), "free_memory" to provider.freeMemory(),
          "storage_size" to provider.internalTotalBytes(), "free_storage" to provider.internalAvailableBytes(),
          "boot_time" to provider.bootTime(), "timezone" to provider.timeZoneId(), "locale" to provider.locale(),
      ),
      os = mapOf("name" to "Android", "version" to Build.VERSION.RELEASE, "build" to provider.buildId()),
      app = mapOf(
          "app_identifier" to provider.packageName(), "app_name" to provider.appName(),
          "app_version" to provider.appVersion(),
      ),
      extra = extra?.entries?.associate { (key, value) -> key.toString() to value?.toString() },
  )
}
