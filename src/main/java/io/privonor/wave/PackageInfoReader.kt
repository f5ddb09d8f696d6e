package io.privonor.wave

import android.content.Context
import android.content.pm.InstallSourceInfo
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

/**
 * Every getter here catches exceptions, logs them and returns a fallback: null, 0L or an empty
 * string.
 */
internal class PackageInfoReader(private val context: Context) {

    /**
     * Getter for `InstallSourceInfo.getPackageSource()`, which is only
     * available in API level 33+. Returns `null` if the API is not available.
     *
     * @param installSourceInfo the `InstallSourceInfo` retrieved via
     * `PackageManager.getInstallSourceInfo(...)`.
     * @return an integer representing the source of installation, or `null` if not available.
     */
    private fun getPackageSourceOrNull(installSourceInfo: InstallSourceInfo): Int? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return installSourceInfo.packageSource
        }
        return null
    }

    /**
     * A package that is not installed fails in getPackageInfo and yields null.
     */
    internal fun getInstallTimes(packageName: String = context.packageName): AppInfo? = try {
        val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        val installTime = packageInfo.firstInstallTime
        val updateTime = packageInfo.lastUpdateTime
        AppInfo(installTime, updateTime)
    } catch (ex: Exception) {
        ErrorLogger.log(ex, emptyList())
        null
    }

    internal fun getOwnPackageName() = context.packageName

    internal fun getInstallSource(packageName: String = context.packageName): InstallSource? = try {
        // getInstallSourceInfo exists from API 30. Older devices get only the installer name, with
        // initiator, originator and source left null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val installSourceInfo = context.packageManager.getInstallSourceInfo(packageName)
            val packageSource: Int? = getPackageSourceOrNull(installSourceInfo)

            InstallSource(
                installer = installSourceInfo.installingPackageName,
                initiator = installSourceInfo.initiatingPackageName,
                originator = installSourceInfo.originatingPackageName,
                source = packageSource,
            )

        } else {
            InstallSource(
                installer = context.packageManager.getInstallerPackageName(packageName),
            )
        }
    } catch (ex: Exception) {
        ErrorLogger.log(ex, emptyList())
        null
    }

    internal fun getVersionCode(packageName: String = context.packageName): Long = try {
        // Returns 0L on any failure, so callers cannot tell an error from a version code of 0.
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(packageName, 0))
    } catch (ex: Exception) {
        ErrorLogger.log(ex, emptyList())
        0L
    }

    internal fun getVersionName(packageName: String = context.packageName): String =
        try {
            // A null versionName and a failure both give an empty string.
            context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (ex: Exception) {
            ErrorLogger.log(ex, emptyList())
            ""
        }

}

/**
 * Both times are epoch milliseconds as reported by PackageInfo.
 */
internal data class AppInfo(val installTime: Long, val updateTime: Long)

/**
 * Who installed the app: the installer package, and from API 30 the initiating and originating
 * packages, from API 33 the package source.
 */
internal data class InstallSource(
    val installer: String?,
    val initiator: String? = null,
    val originator: String? = null,
    val source: Int? = null,
)
