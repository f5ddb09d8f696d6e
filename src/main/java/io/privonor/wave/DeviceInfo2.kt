/*
 * Gathers device and process facts: the default display's size in pixels, the running process name
 * and its part before any colon, whether a class's package lies outside the app's own package, and
 * whether any of a fixed list of su paths exists. isForeignPackage takes the app package from the
 * application context and falls back to getMainProcessName, which builds on getProcessName. The
 * platform and file lookups catch exceptions and return an empty Point, null or false instead of
 * throwing.
 */
package io.privonor.wave

import android.app.Application
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

import java.io.File
import java.time.format.DateTimeFormatter

object DeviceInfo2 {


    /**
     * Null below API 26, where java.time is unavailable, or if building the pattern throws.
     */
    private val dateFormatter: DateTimeFormatter? = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
        } else
            null
    } catch (ignore: Exception) {
        null
    }

    /**
     * Any failure leaves the Point at 0,0.
     */
    fun getScreenSize(context: Context): Point {
        val result = Point()

        try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(displayMetrics)
            result.x = displayMetrics.widthPixels
            result.y = displayMetrics.heightPixels
        } catch (ignore: Exception) {}

        return result
    }

    fun getMainProcessName(): String? {
        val processName = getProcessName()

        if (processName != null) {
            // Example: "com.app:remote" gives "com.app"; a name with no colon comes back whole.
            val splittedProcessName = processName.split(":").toTypedArray()

            return if(splittedProcessName.isNotEmpty()) splittedProcessName[0] else null
        }

        return null
    }

    fun isForeignPackage(fqPackageName: String): Boolean {

        val prohibitedPackages = listOf("java", "android")
        // Plain prefix match with no dot boundary, so "javax.crypto" and "androidx.core" also
        // count as foreign.
        if (prohibitedPackages.any { fqPackageName.startsWith(it) })
            return true

        val packageName = try {
            ServiceLocator.instance.applicationContext.packageName ?: getMainProcessName()
        } catch(ignore: Exception) {
            null
        }

        // With no known own package, only the prefix check above can mark a name foreign.
        if (packageName == null)
            return false

        // Substring match: with package "com.app", "com.app.ui.Main" is not foreign, while
        // "org.lib.Util" is.
        return !fqPackageName.contains(packageName)
    }

    fun getProcessName(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            // Older platforms: read the process name from ActivityThread via reflection
            try {
                val activityThread = Class.forName("android.app.ActivityThread")
                val methodName = activityThread.getDeclaredMethod("currentProcessName")
                methodName.invoke(null) as String
            } catch (ignore: Exception) {
                null
            }
        }
    }

    /**
     * Splits at the last dot: "a.b.C" gives ("a.b", "C"), "C" gives ("", "C"), and "a.b." gives
     * ("a.b", "").
     */
    fun splitPackageAndClass(fqClassName: String): Pair<String, String>  {
        val index = fqClassName.lastIndexOf('.')

        if (index < 0)
            return Pair("", fqClassName)

        val packageName = fqClassName.substring(0, index)
        val className = fqClassName.substring(index + 1, fqClassName.length)

        return Pair(packageName, className)
    }

    /**
     * Returns true at the first listed path that exists; any exception during the checks yields
     * false.
     */
    fun isRooted(): Boolean {
        return try {
            val paths = arrayOf(
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
            )
            for (i in paths.indices) {
                if (File(paths[i]).exists()) return true
            }
            false
        } catch (ignore: java.lang.Exception) {
            false
        }
    }
}
