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

    /**
     * IABTCF_gdprApplies is 1 or 0 as the consent management platform stored it; null when absent.
     */
    fun getGdprApplies(): Boolean? {
        val preferences = preferencesLazy.value
        return if (preferences.contains("IABTCF_gdprApplies")) preferences.getInt("IABTCF_gdprApplies", 0) == 1 else null
    }

    companion object
}

/**
 * Opens the app's default preferences, where consent management platforms store the IAB TCF keys.
 */
internal class TcfPreferencesInitializer(
    private val context: Context,
    private val applicationInfoProvider: PackageInfoReader,
) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences =
        context.getSharedPreferences(applicationInfoProvider.getOwnPackageName() + "_preferences", Context.MODE_PRIVATE)
}
