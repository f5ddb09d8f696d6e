/*
 * Gathers device, app, battery, screen and storage details into a DeviceInfo. getDeviceInfo reads
 * the battery broadcast, the tablet resource flag, package data, root flag, Android ID and screen
 * size once, then passes them, with a reference to itself, into a private DeviceInfoSnapshot. The
 * snapshot also fixes build fields and internal storage sizes when it is constructed. Memory, time
 * zone, locale, advertising ID, user ID, boot time and external storage are read again on every
 * call, partly through the provider's helpers.
 */
package io.privonor.wave

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Point
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import java.util.Locale
import java.util.TimeZone

internal class SentryDeviceInfoProvider(
    private val context: Context,
    private val googlePlayServicesDataProvider: GpsAdIdManager,
    private val userRepository: UserRepository
) {

    /**
     * Constructor values are frozen at getDeviceInfo time; the provider reference lets later calls
     * reach the ad ID manager, user repository and external storage helpers.
     */
    private class DeviceInfoSnapshot(
        val provider: SentryDeviceInfoProvider,
        val charging: Boolean,
        val level: Int,
        val scale: Int,
        val screen: Point,
        val typeName: String,
        val rooted: Boolean,
        val ssaid: String,
        val pkgName: String,
        val label: CharSequence,
        val packageInfo: PackageInfo?,
    ) : DeviceInfo {

        private val sdkVer = "1.8.0"
        private val envUrl = Environment2.current().url
        private val envName = Environment2.current().name.lowercase()
        private val modelName = Build.MODEL
        private val brandName = Build.BRAND
        private val deviceModelName = Build.MODEL
        private val buildIdValue = Build.ID
        private val cpuAbiValue = Build.CPU_ABI
        private val manufacturerName = Build.MANUFACTURER
        private val supported = true
        /**
         * Internal storage sizes are queried once here, so they stay fixed for the life of this
         * snapshot even if the disk fills.
         */
        private val internalTotal = provider.getDataTotalBytes()
        private val internalAvailable = provider.getDataAvailableBytes()
        private val envLabel = Environment2.current().name.lowercase()

        override fun sdkVersion(): String = sdkVer
        override fun environmentUrl(): String = envUrl
        override fun environment(): String = envName
        override fun model(): String = modelName
        override fun brand(): String = brandName
        override fun deviceModel(): String = deviceModelName
        override fun buildId(): String = buildIdValue
        override fun cpuAbi(): String = cpuAbiValue
        override fun manufacturer(): String = manufacturerName
        override fun isSupported(): Boolean = supported
        override fun internalTotalBytes(): Long = internalTotal
        override fun internalAvailableBytes(): Long = internalAvailable
        override fun environmentLabel(): String = envLabel

        // Environment name followed by the capitalized build type, e.g. "prodRelease"
        override fun buildVariant(): String =
            Environment2.current().name.lowercase() + "release".replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }

        /**
         * Passes fetchIfMissing = false to the ad ID manager; a null result is turned into an
         * empty string.
         */
        override fun advertisingId(): String =
            provider.googlePlayServicesDataProvider.getGpsAdId(fetchIfMissing = false) ?: ""

        /**
         * Level is scaled to a percentage, e.g. level 45 with scale 50 gives 4500 / 50 = 90.0.
         */
        override fun batteryPercent(): Double = (100 * level).toDouble() / scale
        override fun userId(): String = provider.userRepository.userId
        override fun isCharging(): Boolean = charging
        /**
         * Counts as an emulator whenever the build fingerprint contains "generic" anywhere.
         */
        override fun isEmulator(): Boolean = Build.FINGERPRINT.contains("generic")
        override fun screenHeight(): Int = screen.y
        override fun screenWidth(): Int = screen.x
        override fun screenSize(): String = "${screen.x}x${screen.y}"
        override fun deviceType(): String = typeName
        override fun isRooted(): Boolean = rooted
        /**
         * This and the other Runtime-based values describe the JVM heap at the moment of the call,
         * not at snapshot time.
         */
        override fun freeMemory(): Long = Runtime.getRuntime().freeMemory()
        override fun androidId(): String = ssaid
        override fun packageName(): String = pkgName
        override fun appName(): String = label.toString()
        override fun totalMemory(): Long = Runtime.getRuntime().totalMemory()
        override fun timeZoneId(): String = TimeZone.getDefault().id
        override fun maxMemory(): Long = Runtime.getRuntime().maxMemory()
        override fun locale(): String = Locale.getDefault().toString()
        override fun appVersion(): String? = packageInfo?.run { versionName }
        override fun cpuCount(): Int = Runtime.getRuntime().availableProcessors()

        override fun bootTime(): String {
            // Wall-clock time minus time since boot, e.g. 1,000,000 ms now and 400,000 ms elapsed
            // gives 600,000 ms.
            val boot = System.currentTimeMillis() - SystemClock.elapsedRealtime()
            return Clock.format(boot)
        }

        override fun externalAvailableBytes(): Long? = provider.getExternalAvailableBytes()
        override fun externalTotalBytes(): Long? = provider.getExternalTotalBytes()
    }

    /**
     * Any exception from the package manager yields null, which makes appVersion return null.
     */
    private fun getPackageInfo(context: Context): PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }

    /**
     * Returns null unless the external storage state is exactly MEDIA_MOUNTED.
     */
    private fun getExternalAvailableBytes(): Long? {
        if (!isExternalStorageMounted()) return null

        val dir = Environment.getExternalStorageDirectory()
        val fs = StatFs(dir.path)
        // Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4,096,000.
        return fs.blockSizeLong * fs.availableBlocksLong
    }

    private fun getDataAvailableBytes(): Long {
        val dir = Environment.getDataDirectory()
        val fs = StatFs(dir.path)
        return fs.blockSizeLong * fs.availableBlocksLong
    }

    private fun getExternalTotalBytes(): Long? {
        if (!isExternalStorageMounted()) return null

        val dir = Environment.getExternalStorageDirectory()
        val fs = StatFs(dir.path)
        return fs.blockSizeLong * fs.blockCountLong
    }

    private fun getDataTotalBytes(): Long {
        val dir = Environment.getDataDirectory()
        val fs = StatFs(dir.path)
        // Total size uses the full block count instead of the available blocks.
        return fs.blockSizeLong * fs.blockCountLong
    }

    private fun isExternalStorageMounted(): Boolean =
        Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    fun getDeviceInfo(): DeviceInfo {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Registering a null receiver only returns the current sticky battery intent without
        // subscribing; it can be null.
        val intent = context.registerReceiver(null, filter)
        // With no intent the status is null, which matches neither constant, so charging is false;
        // a full battery also counts as charging.
        val isCharging = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1).let {
            it == BatteryManager.BATTERY_STATUS_CHARGING || it == BatteryManager.BATTERY_STATUS_FULL
        }
        val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // A missing resource or any lookup error falls back to "MOBILE".
        val type = try {
            if (context.resources.getBoolean(R.bool.privonor_isTablet)) "TABLET" else "MOBILE"
        } catch (e: Exception) {
            "MOBILE"
        }
        val packageName = context.packageName
        val packageInfo = getPackageInfo(context)
        val label = context.packageManager.getApplicationLabel(context.applicationInfo)
        val rootedFlag = DeviceInfo2.isRooted()
        // A null Android ID is stored as an empty string.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val screenSize = DeviceInfo2.getScreenSize(context)

        return DeviceInfoSnapshot(
            this,
            isCharging,
            level,
            scale,
            screenSize,
            type,
            rootedFlag,
            androidId,
            packageName,
            label,
            packageInfo
        )
    }
}
