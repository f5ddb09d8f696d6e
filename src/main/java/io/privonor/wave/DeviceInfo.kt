package io.privonor.wave

/**
 * A snapshot of device, app and SDK values for error reports (built by SentryDeviceInfoProvider).
 */
interface DeviceInfo {
    fun sdkVersion(): String
    fun environmentUrl(): String
    fun environment(): String
    fun model(): String
    fun brand(): String
    fun deviceModel(): String
    fun buildId(): String
    fun cpuAbi(): String
    fun manufacturer(): String
    fun isSupported(): Boolean
    fun internalTotalBytes(): Long
    fun internalAvailableBytes(): Long
    fun environmentLabel(): String
    fun buildVariant(): String
    fun advertisingId(): String
    fun batteryPercent(): Double
    fun userId(): String
    fun isCharging(): Boolean
    fun isEmulator(): Boolean
    fun screenHeight(): Int
    fun screenWidth(): Int
    fun screenSize(): String
    fun deviceType(): String
    fun isRooted(): Boolean
    fun freeMemory(): Long
    fun androidId(): String
    fun packageName(): String
    fun appName(): String
    fun totalMemory(): Long
    fun timeZoneId(): String
    fun maxMemory(): Long
    fun locale(): String
    fun appVersion(): String?
    fun cpuCount(): Int
    fun bootTime(): String
    /**
     * The external storage figures may be null; the internal ones may not.
     */
    fun externalAvailableBytes(): Long?
    fun externalTotalBytes(): Long?

    val deviceId: String get() = androidId()
    val userName: String get() = userId()
    fun release(): String = sdkVersion()
    fun serverName(): String = deviceModel()
}
