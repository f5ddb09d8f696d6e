/*
 * Collects a snapshot of hardware, system, network and installed-package facts from Android system
 * services, settings and Build constants, with one public getter for each fact. Most getters share
 * one shape: take a start timestamp, send a "started" trace event if a tracer is current, read the
 * value inside a try/catch that logs or reports any exception and substitutes a fallback, then
 * send a "finished" event with the elapsed milliseconds. The getters share no mutable state. The
 * only cached field is the lazily fetched window manager used by the screen size read. Callers
 * always get a plain value, with 0, false, an empty string or null standing in for anything that
 * could not be read.
 */
package io.privonor.wave

import android.Manifest
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.WebSettings
import androidx.core.app.ActivityCompat
import androidx.core.telephony.TelephonyManagerCompat
import java.util.Locale

/**
 * Every system service, setting and package manager lookup goes through the supplied context.
 * getConnectionType hands its work to the detector without adding any fallback of its own.
 */
internal class DeviceInfoProvider(
    private val context: Context,
    private val connectionInfoProvider: NetworkTypeDetector
) {

    fun getScreenSize(): ScreenSize {
        // The result may be null. When it is, each safe-call chain below short-circuits at the
        // first ?. and no trace events are sent, so tracing never changes the returned value.
        val tracer = currentTracer()
        // TimeElapsedMS in the finished event is this wall-clock value subtracted from a second
        // currentTimeMillis read. For example, 1000 and 1012 give 12.
        val startTime = System.currentTimeMillis()
        tracer?.event("Screen size fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        // The default instance is the fallback. If either branch throws, including the lazy
        // windowManager lookup, it is returned and is also what the finished event reports.
        var screenSize = ScreenSize()
        try {
            // API 30 (R) and later take the full window bounds from maximumWindowMetrics. Earlier
            // versions fill DisplayMetrics through getRealMetrics, which does not subtract the
            // system bars, and wrap the result in a Rect at the origin so both branches produce
            // the same type. A 1080x2400 panel yields ScreenSize(1080, 2400) either way.
            val bounds = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowManager.maximumWindowMetrics.bounds
            } else {
                val displayMetrics = DisplayMetrics()

                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getRealMetrics(displayMetrics)
                Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
            }
            screenSize = ScreenSize(bounds.width(), bounds.height())
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
        }
        // The measured width and height are merged into the timing map, so a failed read shows up
        // in the trace as the default size rather than as a missing entry.
        tracer?.event("Screen size fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(
                mapOf("Width" to screenSize.width, "Height" to screenSize.height) +
                    mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime)
            )
            ?.send()
        return screenSize
    }

    fun getScreenBrightness(): Int {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Screen brightness fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val brightness = try {
            // The getInt overload without a default throws SettingNotFoundException when the
            // setting is absent. The catch turns that, and any other failure, into 0. The value is
            // the raw stored setting and is not scaled.
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            0
        }
        tracer?.event("Screen brightness fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return brightness
    }

    fun isTablet(): Boolean {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("IsTablet fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val tablet = try {
            // The boolean resource can differ by resource qualifier, so the answer follows the
            // configuration that the context's resources resolve to.
            context.resources.getBoolean(R.bool.privonor_isTablet)
        } catch (e: Exception) {
            // treated as not a tablet, without logging
            false
        }
        tracer?.event("IsTablet fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return tablet
    }

    fun getDensityDpi(): Int {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("GP installed apps num fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        // Density comes from the system Resources rather than the context's, so an app-level
        // configuration override does not affect it. Typical values match the DisplayMetrics
        // buckets, such as 160 for mdpi or 480 for xxhdpi.
        val densityDpi = Resources.getSystem().displayMetrics.densityDpi
        tracer?.event("GP installed apps num fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return densityDpi
    }

    fun isAirplaneModeOn(): Boolean {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("AirplaneMode state fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val airplaneModeOn = try {
            // With a default of 0, a missing setting reads as off, and any non-zero stored value
            // counts as on.
            @Suppress("DEPRECATION")
            Settings.System.getInt(context.contentResolver, Settings.System.AIRPLANE_MODE_ON, 0) != 0
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            false
        }
        tracer?.event("AirplaneMode state fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return airplaneModeOn
    }

    fun getRunningAppsCount(): Int {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Running apps count fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val runningAppsCount = try {
            // The argument caps the returned list at 100 entries, so the count ranges from 0 to
            // 100. If the service is missing, the as? cast yields null and the Elvis operator
            // gives 0.
            @Suppress("DEPRECATION")
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                ?.getRunningServices(100)
                ?.size ?: 0
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            0
        }
        tracer?.event("Running apps count fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return runningAppsCount
    }

    fun getMemoryInfo(): ActivityManager.MemoryInfo? {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Memory info fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val memoryInfo = try {
            // getMemoryInfo fills the passed MemoryInfo in place. Both a missing ActivityManager
            // and an exception produce null, so callers cannot tell the two cases apart.
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (activityManager != null) {
                val info = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(info)
                info
            } else {
                null
            }
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            null
        }
        tracer?.event("Memory info fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return memoryInfo
    }

    /**
     * The return type is inferred from the detector, and the last expression of the run block is
     * the result. The detector call is not wrapped in try, so its exceptions propagate to the
     * caller and the finished event is skipped.
     */
    fun getConnectionType() = run {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("ConnectionTypeFetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val connectionType = connectionInfoProvider.getNetworkType()
        tracer?.event("ConnectionTypeFetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        connectionType
    }

    /**
     * This returns the language code of the process default locale, such as "en" for en_US. It
     * sends no trace events.
     */
    fun getLanguage(): String = Locale.getDefault().language

    fun isBluetoothEnabled(): Boolean? {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Bluetooth availability fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        // The result has three states. It is true only when the adapter reports STATE_ON, and
        // false for any other state, including turning on or off. It is null when the permission
        // gate fails, when there is no Bluetooth service or adapter, or when an exception is
        // thrown.
        val bluetoothEnabled: Boolean? = try {
            // Both permissions must be declared in the merged manifest and granted at runtime.
            // Because && short-circuits, each grant check runs only after its declaration check
            // has passed.
            if (hasDeclaredPermission(Manifest.permission.BLUETOOTH_CONNECT) &&
                hasGrantedPermission(Manifest.permission.BLUETOOTH_CONNECT) &&
                hasDeclaredPermission(Manifest.permission.BLUETOOTH) &&
                hasGrantedPermission(Manifest.permission.BLUETOOTH)
            ) {
                val bluetoothService = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
                bluetoothService?.adapter?.let { it.state == BluetoothAdapter.STATE_ON }
            } else {
                null
            }
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            null
        }
        tracer?.event("Bluetooth availability fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return bluetoothEnabled
    }

    fun isPowerSaveMode(): Boolean {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("PowerSaveMode state fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val powerSaveMode = try {
            (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isPowerSaveMode ?: false
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            false
        }
        tracer?.event("PowerSaveMode state fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return powerSaveMode
    }

    fun getDeviceName(): String = Build.DEVICE

    fun getModel(): String = Build.MODEL

    fun getCarrierName(): String? {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Carrier fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        // This list goes to reportError together with each caught exception, naming
        // SecurityException as the expected kind for telephony reads.
        val expectedErrors = listOf(SecurityException::class.java)
        val carrierName: String? = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName
        } catch (e: Exception) {
            reportError(e, expectedErrors)
            null
        }
        tracer?.event("Carrier fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return carrierName
    }

    fun getMccMnc(): String {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("MccMnc fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val expectedErrors = listOf(SecurityException::class.java)
        val mccMnc = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperator ?: ""
        } catch (e: Exception) {
            reportError(e, expectedErrors)
            ""
        }
        tracer?.event("MccMnc fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return mccMnc
    }

    fun getNearbyBluetoothDeviceCount(): Int {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Nearby bluetooth devices was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val deviceCount = try {
            // This uses the same permission gate as isBluetoothEnabled. When the gate fails, the
            // count is 0 instead of null, so a denied permission looks the same as having no
            // devices.
            if (hasDeclaredPermission(Manifest.permission.BLUETOOTH_CONNECT) &&
                hasGrantedPermission(Manifest.permission.BLUETOOTH_CONNECT) &&
                hasDeclaredPermission(Manifest.permission.BLUETOOTH) &&
                hasGrantedPermission(Manifest.permission.BLUETOOTH)
            ) {
                val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager

                // The count is the size of the adapter's bonded (paired) device set. No discovery
                // scan is run.
                bluetoothManager?.adapter?.bondedDevices?.size ?: 0
            } else {
                0
            }
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            0
        }
        tracer?.event("Nearby bluetooth devices was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return deviceCount
    }

    fun getDeviceId(): String {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Device id fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val expectedErrors = listOf(SecurityException::class.java)
        val deviceId = try {
            var imei: String? = null
            // A value is read only below API 29 (Q). From Q onward, the method returns an empty
            // string without touching telephony.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // The cast targets a nullable type, so a null service skips the read. A non-null
                // object of another type would throw ClassCastException, which the catch reports.
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (telephonyManager != null) {
                    // This needs READ_PHONE_STATE. Without it, the SecurityException is passed to
                    // reportError as an expected error and the result is an empty string.
                    imei = TelephonyManagerCompat.getImei(telephonyManager)
                }
            }
            imei ?: ""
        } catch (e: Exception) {
            reportError(e, expectedErrors)
            ""
        }
        tracer?.event("Device id fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return deviceId
    }

    fun getMacAddress(): String {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("MacAddress fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val expectedErrors = listOf(SecurityException::class.java)
        val macAddress = try {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            @Suppress("DEPRECATION")
            val fetchedMacAddress: String? = wifiManager?.connectionInfo?.macAddress
            fetchedMacAddress ?: ""
        } catch (e: Exception) {
            reportError(e, expectedErrors)
            ""
        }
        tracer?.event("MacAddress fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return macAddress
    }

    fun getManufacturer(): String = Build.MANUFACTURER


    fun getAndroidId(): String {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Android id fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val androidId = try {
            // getString returns null when the value is absent, and the Elvis operator maps that to
            // an empty string so the return type can stay non-null.
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            ""
        }
        tracer?.event("Android id fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return androidId
    }

    fun getOsVersion(): String {
        // RELEASE is the user-visible version string, such as "13", and not the numeric API level.
        return Build.VERSION.RELEASE
    }

    fun getUserAgent(): String {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("User agent fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val userAgent = try {
            // This builds the default WebView user agent, so it depends on a WebView
            // implementation being present. Any exception from it yields an empty string.
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            ""
        }
        tracer?.event("User agent fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return userAgent
    }

    fun getInstalledApplications(): List<InstalledApplication>? {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Installed apps count fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val installedApplications = try {
            // API 33 (TIRAMISU) requires the ApplicationInfoFlags overload, and older versions use
            // the int overload with the same GET_META_DATA flag. On API 30 and later, the list is
            // limited to packages visible to this app under the platform's package visibility
            // rules.
            val userAndSystemApps: List<ApplicationInfo> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getInstalledApplications(
                    PackageManager.ApplicationInfoFlags.of(
                        PackageManager.GET_META_DATA.toLong()
                    )
                )
            } else {

                @Suppress("DEPRECATION")
                context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            }
            // The installer is looked up separately for each package. If a package is removed
            // between listing and lookup, getInstallSourceInfo throws NameNotFoundException, which
            // aborts the whole map so the method returns null rather than a partial list.
            userAndSystemApps.map {
                val installer =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        context.packageManager.getInstallSourceInfo(it.packageName).installingPackageName
                    } else {
                        @Suppress("DEPRECATION")
                        context.packageManager.getInstallerPackageName(it.packageName)
                    }
                // The system flag is a bit test. For example, flags 0x81 AND FLAG_SYSTEM (0x1) is
                // non-zero, so the app counts as a system app. The installer stays null when the
                // platform reports no installer.
                InstalledApplication(it.packageName, (it.flags and ApplicationInfo.FLAG_SYSTEM) != 0, installer)
            }
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            null
        }
        tracer?.event("Installed apps count fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return installedApplications
    }

    fun getUptimeMillis(): Long {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Device uptime fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        // This is time since boot, excluding periods of deep sleep.
        val uptimeMillis = SystemClock.uptimeMillis()
        tracer?.event("Device uptime fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return uptimeMillis
    }

    /**
     * The first value is the charge level from the capacity property, and the second is the
     * platform status code. A value of -1 in either slot means it could not be read. The pair is
     * null only when an exception is thrown.
     */
    fun getBatteryInfo(): Pair<Int, Int>? {
        val tracer = currentTracer()
        val startTime = System.currentTimeMillis()
        tracer?.event("Battery info fetch was started")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime))
            ?.send()
        val batteryInfo: Pair<Int, Int>? = try {
            val batteryService = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager

            // A missing BatteryManager gives -1 through the Elvis operator, while the status may
            // still come from the sticky intent on older versions.
            val level = batteryService?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
            val status =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    batteryService?.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) ?: -1
                } else {
                    // Below API 26 (O), the status comes from the sticky battery broadcast.
                    // Passing a null receiver returns the last ACTION_BATTERY_CHANGED intent
                    // without registering anything, so nothing needs to be unregistered.
                    val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                    val batteryStatus: Intent? = context.registerReceiver(null, ifilter)

                    batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
                }

            // For example, a level of 57 with status BATTERY_STATUS_CHARGING (2) yields the pair
            // (57, 2).
            level to status
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            null
        }
        tracer?.event("Battery info fetch was finished")
            ?.scope(TraceScope.current())
            ?.tags()
            ?.data(mapOf("StartTime" to startTime, "TimeElapsedMS" to System.currentTimeMillis() - startTime))
            ?.send()
        return batteryInfo
    }

    /**
     * The window manager is fetched on the first getScreenSize call and then reused. If the hard
     * cast throws, Kotlin's lazy runs the initializer again on the next access, and
     * getScreenSize's catch handles each failure.
     */
    private val windowManager: WindowManager by lazy { context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }

    /**
     * This checks this app's own package info, requested with GET_PERMISSIONS, after manifest
     * merging. requestedPermissions is null when nothing is requested, so it becomes an empty
     * array and the answer is false. Any lookup failure is logged and also treated as not
     * declared.
     */
    private fun hasDeclaredPermission(permission: String): Boolean {
        return try {
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong()))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            }
            val requestedPermissions = packageInfo.requestedPermissions ?: emptyArray()
            requestedPermissions.any { it == permission }
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            false
        }
    }

    /**
     * checkSelfPermission returns the current grant state. Install-time permissions are granted
     * when they are declared, while runtime permissions also need the user's consent. A failure
     * counts as not granted.
     */
    private fun hasGrantedPermission(permission: String): Boolean {
        return try {
            ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            JoeLog.e(JoeLogTag.Unknown, "Unknown error happened", e)
            false
        }
    }

    /**
     * There is one entry per listed package. installer is null when the platform reports none, and
     * isSystemApp reflects the FLAG_SYSTEM bit taken from ApplicationInfo.flags.
     */
    data class InstalledApplication(
        val packageName: String?,
        val isSystemApp: Boolean,
        val installer: String?
    )
}
