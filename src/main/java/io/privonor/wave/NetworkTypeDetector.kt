/*
 * Classifies the current connection as Wi-Fi, cellular of a given generation, or no network, and
 * reports whether a common transport is online. Construction registers at once for telephony
 * display-info updates: TelephonyCallback on API 31 and above, the deprecated PhoneStateListener
 * on API 30. Each successful register call schedules reregister on the shared executor one minute
 * later, and reregister calls register again, so the listener is refreshed every minute.
 * Display-info callbacks set the is5gNsa flag, which getCellularGeneration reads to report LTE as
 * fifth generation. Caught exceptions go to handleException, and the result falls back to UNKNOWN
 * or NoNetwork.
 */
package io.privonor.wave

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import io.privonor.wave.NetworkType.CellularNetwork
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class NetworkTypeDetector @RequiresPermission(
    allOf = ["android.permission.ACCESS_NETWORK_STATE", Manifest.permission.READ_PHONE_STATE]
) internal constructor(
    private val context: Context,
    private val executor: ScheduledThreadPoolExecutor
) {
    /**
     * The system service is fetched lazily on first use. The safe cast gives null if the service
     * is missing, and every caller then skips its telephony work through ?.
     */
    private val telephonyManagerLazy = lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager }
    private val telephonyManager get() = telephonyManagerLazy.value

    /**
     * The callback is created lazily, so it exists only on API levels that use it. The same
     * instance must reach both the register and unregister calls for unregistering to match.
     */
    private val telephonyCallbackLazy = lazy { TelephonyCallbackImpl(this) }
    private val telephonyCallback get() = telephonyCallbackLazy.value

    /**
     * Its callbacks are delivered on the shared scheduled executor passed to PhoneStateListener.
     */
    private val phoneStateListenerLazy = lazy { LegacyPhoneStateListener(this, executor) }
    private val phoneStateListener get() = phoneStateListenerLazy.value

    /**
     * This stays false until the first display-info callback, so LTE is reported as FOUR until
     * then.
     */
    private var is5gNsa: Boolean = false

    /**
     * Registration happens during construction, so display-info updates begin without a separate
     * start call.
     */
    init {
        register()
    }

    private fun updateNrState(info: TelephonyDisplayInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Any override type at or above NR_NSA counts as 5G non-standalone. A later update
            // with a lower override clears the flag again.
            is5gNsa = info.overrideNetworkType >= TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun getCellularGeneration(context: Context): CellularNetwork.CellularGeneration = try {
        telephonyManager?.let {
            when (it.dataNetworkType) {
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_GSM,
                TelephonyManager.NETWORK_TYPE_CDMA -> CellularNetwork.CellularGeneration.TWO
                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> CellularNetwork.CellularGeneration.THREE
                // LTE counts as FIVE when the most recent display info reported an NR NSA
                // override, and as FOUR otherwise.
                TelephonyManager.NETWORK_TYPE_LTE -> if (is5gNsa) CellularNetwork.CellularGeneration.FIVE else CellularNetwork.CellularGeneration.FOUR
                TelephonyManager.NETWORK_TYPE_IWLAN,
                19 -> CellularNetwork.CellularGeneration.FOUR // 19 is the hidden NETWORK_TYPE_LTE_CA
                TelephonyManager.NETWORK_TYPE_NR -> CellularNetwork.CellularGeneration.FIVE
                else -> CellularNetwork.CellularGeneration.UNKNOWN
            }
        }
    } catch (e: Exception) {
        // SecurityException is the listed type for handleException. The null that follows makes
        // the elvis return UNKNOWN.
        e.handleException(listOf(SecurityException::class.java))
        null
    } ?: CellularNetwork.CellularGeneration.UNKNOWN

    /**
     * Pre-Q path using the deprecated NetworkInfo. A missing active network, or any type other
     * than Wi-Fi or mobile (for example ethernet), yields NoNetwork.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun resolveLegacyNetworkType(
        context: Context,
        connectivityManager: ConnectivityManager
    ): NetworkType {
        @Suppress("deprecation")
        val connectivityType = connectivityManager.activeNetworkInfo
            ?: return NetworkType.NoNetwork

        @Suppress("deprecation")
        return when (connectivityType.type) {
            ConnectivityManager.TYPE_WIFI -> NetworkType.WifiNetwork
            ConnectivityManager.TYPE_MOBILE -> CellularNetwork(getCellularGeneration(context))
            else -> NetworkType.NoNetwork
        }
    }

    /**
     * Cellular is checked before Wi-Fi, so a network reporting both transports is classified as
     * cellular. A missing network or missing capabilities gives NoNetwork.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    @RequiresPermission(allOf = ["android.permission.ACCESS_NETWORK_STATE"])
    private fun resolveNetworkType(
        context: Context,
        connectivityManager: ConnectivityManager
    ): NetworkType {
        val network = connectivityManager.activeNetwork ?: return NetworkType.NoNetwork
        val capabilities =
            connectivityManager.getNetworkCapabilities(network) ?: return NetworkType.NoNetwork
        return if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            CellularNetwork(getCellularGeneration(context))
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            NetworkType.WifiNetwork
        } else {
            NetworkType.NoNetwork
        }
    }

    /**
     * Below R nothing is registered, but the one-minute reregister is still scheduled. If
     * registration throws, the schedule call is skipped and no further rounds follow.
     */
    private fun register() {
        try {
            val sdkVersion = Build.VERSION.SDK_INT
            if (sdkVersion >= Build.VERSION_CODES.S) {
                telephonyManager?.registerTelephonyCallback(executor, telephonyCallback)
            } else if (sdkVersion >= Build.VERSION_CODES.R) {
                @Suppress("DEPRECATION")
                telephonyManager?.listen(
                    phoneStateListener,
                    PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED
                )
            }

            // Re-register the listeners after one minute; reregister() schedules the next round
            executor.schedule({ reregister() }, 1, TimeUnit.MINUTES)
        } catch (e: Exception) {
            e.handleException(listOf(SecurityException::class.java))
        }
    }

    /**
     * Removes the existing callback or listener before register adds it again, so the same object
     * is not registered twice.
     */
    private fun reregister() {
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion >= Build.VERSION_CODES.S) {
            telephonyManager?.unregisterTelephonyCallback(telephonyCallback)
        } else if (sdkVersion >= Build.VERSION_CODES.R) {
            @Suppress("DEPRECATION")
            telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        }
        register()
    }

    /**
     * Uses the capability-based resolver on Q and above and the NetworkInfo resolver below Q. Any
     * exception, including a failed cast of the connectivity service, ends in NoNetwork.
     */
    @RequiresPermission(allOf = ["android.permission.ACCESS_NETWORK_STATE"])
    @Suppress("DEPRECATION")
    fun getNetworkType(): NetworkType = try {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolveNetworkType(context, connectivityManager)
        } else {
            resolveLegacyNetworkType(context, connectivityManager)
        }
    } catch (e: Exception) {
        e.handleException(listOf(SecurityException::class.java))
        null
    } ?: NetworkType.NoNetwork

    /**
     * Online means the active network has a cellular, Wi-Fi, ethernet or Bluetooth transport. Null
     * capabilities give false, and defaultValue is returned only when an exception is caught. The
     * context argument is used here, not the constructor's context.
     */
    fun isOnline(context: Context, defaultValue: Boolean = false): Boolean {
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
        } catch (ex: Exception) {
            // An empty list is passed here, unlike the other catch blocks, which list
            // SecurityException.
            ex.handleException(emptyList())
            null
        } ?: defaultValue
    }

    /**
     * The API 31+ form used by register on S and above. It forwards each display-info change to
     * updateNrState.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    @RequiresApi(Build.VERSION_CODES.R)
    private class TelephonyCallbackImpl(
        private val networkTypeDetector: NetworkTypeDetector
    ) : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
        @RequiresApi(Build.VERSION_CODES.R)
        override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
            networkTypeDetector.updateNrState(telephonyDisplayInfo)
        }
    }

    /**
     * Used by register on R only. It forwards display-info changes to updateNrState on the shared
     * executor.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    @Suppress("DEPRECATION")
    private class LegacyPhoneStateListener(
        private val networkTypeDetector: NetworkTypeDetector,
        executorService: Executor
    ) : PhoneStateListener(executorService) {
        @RequiresApi(Build.VERSION_CODES.R)
        override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
            networkTypeDetector.updateNrState(telephonyDisplayInfo)
        }
    }
}
