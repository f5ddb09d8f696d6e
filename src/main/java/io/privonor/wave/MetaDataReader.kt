/*
 * Reads values from the app's manifest meta-data bundle, which is loaded from the package manager
 * on first use and then cached for the life of the instance. If loading fails, the exception is
 * logged and every lookup returns its default.
 */
package io.privonor.wave

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

internal class MetaDataReader(private val context: Context) {
    /**
     * lazy runs loadMetaData once and caches even a null result, so a failed load is not retried.
     */
    private val metaDataLazy: Lazy<Bundle?> = lazy {
        loadMetaData()
    }

    private fun getCachedMetaData(): Bundle? = metaDataLazy.value

    fun getStringMetaData(key: String, default: String? = null): String? {
        return getCachedMetaData()?.getString(key, default)
    }

    /**
     * Tries a string form, then an int 0 or 1, then a real boolean. A string "Yes" gives true, an
     * int 0 gives false, and an int 5 falls through to getBoolean's default.
     */
    fun getBooleanValue(key: String, default: Boolean): Boolean {
        return parseBooleanMetaData(key)
            ?: getBooleanMetaData(key)
            ?: getCachedMetaData()?.getBoolean(key, default)
            ?: default
    }

    private fun getBooleanMetaData(key: String): Boolean? {
        // -1 marks a missing or non-int value, so only 1 and 0 map to a boolean.
        return when (getCachedMetaData()?.getInt(key, -1)) {
            1 -> true
            0 -> false
            else -> null
        }
    }

    private fun parseBooleanMetaData(key: String): Boolean? {
        // The value is lowercased first, so "TRUE" and "No" match too.
        return when (getCachedMetaData()?.getString(key)?.lowercase()) {
            "1", "yes", "true" -> true
            "0", "no", "false" -> false
            else -> null
        }
    }

    private fun loadMetaData(): Bundle? {
        return try {
            // API 33 and later need the ApplicationInfoFlags overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager
                    .getApplicationInfo(
                        context.packageName,
                        PackageManager.ApplicationInfoFlags.of(
                            PackageManager.GET_META_DATA.toLong()
                        )
                    ).metaData
            } else {
                context.packageManager
                    .getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    ).metaData
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, emptyList())
            null
        }
    }
}
