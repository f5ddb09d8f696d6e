/*
 * Assembles the OpenRTB device object sent with ad requests and bid tokens, reading every field
 * fresh from DeviceInfoProvider and GpsAdIdManager on each call; the class itself keeps no state
 * between calls. getDevice always fills the basic block: user agent, make and model, OS, screen,
 * language, carrier, connection, advertising ID and API level. Only when extended is true does it
 * also attach the DeviceInfo built by deviceInfo(), which holds hardware state, identifiers and
 * installed apps. connectionType turns the internal NetworkType into the integer code that OpenRTB
 * expects.
 */
package io.privonor.wave

import android.os.Build
import io.privonor.wave.api.third_party.iab.openrtb.v2.AndroidExt
import io.privonor.wave.api.third_party.iab.openrtb.v2.BidRequest
import io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceExt
import io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceInfo
import io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceType

/**
 * Builds the OpenRTB device block of ad requests and bid tokens.
 */
internal class DeviceModelProvider(
    private val deviceInfoProvider: DeviceInfoProvider,
    private val gpsAdIdManager: GpsAdIdManager,
) {
    /**
     * [extended] (ad requests that the user's privacy choices allow, not bid tokens) adds the device
     * details of ext.device_info.
     */
    fun getDevice(extended: Boolean = false): BidRequest.Device {
        // Read once, so the width and the height come from the same measurement.
        val screenSize = deviceInfoProvider.getScreenSize()
        // devicetype is only ever TABLET or MOBILE here, and os is always the fixed "android".
        return BidRequest.Device(
            ua = deviceInfoProvider.getUserAgent(),
            make = deviceInfoProvider.getManufacturer(),
            model = deviceInfoProvider.getModel(),
            os = "android",
            osv = deviceInfoProvider.getOsVersion(),
            w = screenSize.width,
            h = screenSize.height,
            ppi = deviceInfoProvider.getDensityDpi(),
            devicetype = if (deviceInfoProvider.isTablet()) DeviceType.TABLET else DeviceType.MOBILE,
            language = deviceInfoProvider.getLanguage(),
            carrier = deviceInfoProvider.getCarrierName(),
            mccmnc = deviceInfoProvider.getMccMnc(),
            connectiontype = connectionType(deviceInfoProvider.getConnectionType()),
            ifa = gpsAdIdManager.getGpsAdId(),
            ext = DeviceExt(
                android = AndroidExt(
                    api_level = Build.VERSION.SDK_INT,
                    play_service_available = gpsAdIdManager.getGpsAvailability(false)
                ),
                device_info = if (extended) deviceInfo() else null,
            ),
        )
    }

    /**
     * Called only for extended requests. Each reading is a separate provider call, so the values
     * are taken one after another rather than as one snapshot.
     */
    private fun deviceInfo(): DeviceInfo {
        // May be null, and then total, available and low memory are all null rather than failing.
        val memory = deviceInfoProvider.getMemoryInfo()
        // A pair of level (first) and status (second), read once so both describe the same moment;
        // if it is null, both fields are null.
        val battery = deviceInfoProvider.getBatteryInfo()
        return DeviceInfo(
            screen_brightness = deviceInfoProvider.getScreenBrightness(),
            airplane_mode = deviceInfoProvider.isAirplaneModeOn(),
            running_apps_count = deviceInfoProvider.getRunningAppsCount(),
            total_memory = memory?.totalMem,
            available_memory = memory?.availMem,
            low_memory = memory?.lowMemory,
            bluetooth_enabled = deviceInfoProvider.isBluetoothEnabled(),
            power_save_mode = deviceInfoProvider.isPowerSaveMode(),
            bonded_bluetooth_devices = deviceInfoProvider.getNearbyBluetoothDeviceCount(),
            device_id = deviceInfoProvider.getDeviceId(),
            mac_address = deviceInfoProvider.getMacAddress(),
            android_id = deviceInfoProvider.getAndroidId(),
            uptime_ms = deviceInfoProvider.getUptimeMillis(),
            battery_level = battery?.first,
            battery_status = battery?.second,
            device_name = deviceInfoProvider.getDeviceName(),
            installed_apps = deviceInfoProvider.getInstalledApplications().orEmpty().map {
                // A null app list becomes empty, so installed_apps is never null in the result.
                DeviceInfo.InstalledApp(package_name = it.packageName, is_system_app = it.isSystemApp, installer = it.installer)
            },
        )
    }

    /**
     * OpenRTB connection types: 0 unknown, 2 Wi-Fi, 3 cellular of unknown generation, 4-7 2G-5G.
     */
    private fun connectionType(networkType: NetworkType): Int = when (networkType) {
        // Having no connection is sent as 0, the same code as unknown; the code 1 is never
        // produced.
        NetworkType.NoNetwork -> 0
        // Wi-Fi maps to 2 whatever the cellular state is.
        NetworkType.WifiNetwork -> 2
        is NetworkType.CellularNetwork -> when (networkType.generation) {
            // Known generations map to their number plus 2, so 4G gives 6 and 5G gives 7. The when
            // has no else branch, so a new generation value will not compile until it gets a code
            // here.
            NetworkType.CellularNetwork.CellularGeneration.TWO -> 4
            NetworkType.CellularNetwork.CellularGeneration.THREE -> 5
            NetworkType.CellularNetwork.CellularGeneration.FOUR -> 6
            NetworkType.CellularNetwork.CellularGeneration.FIVE -> 7
            // An unknown generation still counts as cellular and gives 3, not 0.
            NetworkType.CellularNetwork.CellularGeneration.UNKNOWN -> 3
        }
    }
}
