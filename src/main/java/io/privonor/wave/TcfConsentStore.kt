package io.privonor.wave

import android.content.Context
import android.content.SharedPreferences

internal class TcfConsentStore(
    context: Context,
    applicationInfoProvider: PackageInfoReader,
) {

    /**
     * The preferences are resolved on first read, not when the store is built.
     */
    private val preferencesLazy: Lazy<SharedPreferences> = lazy(
        initializer = TcfPreferencesInitializer(
            context = context,
            applicationInfoProvider = applicationInfoProvider,
        )
    )

    fun getTcfConsentString(): String? {
        val preferences = preferencesLazy.value
        // Returns null when no TC string has been stored under the IAB TCF key.
        return preferences.getString("IABTCF_TCString", null)
    }

    companion object
}
