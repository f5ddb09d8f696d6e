package io.privonor.wave

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own preferences: plain values, and objects stored as JSON strings through [json].
 */
internal class SharedPrefRepository(context: Context, private val json: ObjectStore) {
    /**
     * One private file holds every SDK key, including PrefKeys and UserRepository entries.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("io.privonor.wave", Context.MODE_PRIVATE)

    /**
     * apply() writes to disk asynchronously; reads right after the call already see the new value.
     */
    private fun edit(block: SharedPreferences.Editor.() -> Unit) = prefs.edit().apply(block).apply()

    fun contains(key: String) = prefs.contains(key)
    fun remove(key: String) = edit { remove(key) }
    fun getString(key: String, default: String? = null): String? = prefs.getString(key, default)
    /**
     * A null value removes the key instead of storing null.
     */
    fun putString(key: String, value: String?) = edit { putString(key, value) }
    fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = edit { putBoolean(key, value) }
    fun getInt(key: String, default: Int) = prefs.getInt(key, default)
    fun putInt(key: String, value: Int) = edit { putInt(key, value) }
    fun getLong(key: String, default: Long) = prefs.getLong(key, default)
    fun putLong(key: String, value: Long) = edit { putLong(key, value) }
    /**
     * The returned set is copied, so callers never hold the preferences' own set; absence yields
     * default.
     */
    fun getStringSet(key: String, default: Set<String>): Set<String> = prefs.getStringSet(key, null)?.toSet() ?: default
    fun putStringSet(key: String, value: Set<String>) = edit { putStringSet(key, value) }

    /**
     * Null when nothing is stored under [key] or the stored JSON does not parse as [clazz].
     */
    fun <T> getObject(key: String, clazz: Class<T>): T? = getString(key)?.let { json.deserialize(clazz, it) }
    /**
     * defaultValue covers both a missing key and any null from the one-argument getObject.
     */
    fun <T : Any> getObject(key: String, clazz: Class<T>, defaultValue: T): T = getObject(key, clazz) ?: defaultValue
    fun <T> putObject(key: String, value: T, clazz: Class<T>) = putString(key, json.serialize(clazz, value))
}

internal object PrefKeys {
    /**
     * One key per error hash, e.g. hash "ab12" gives "io.privonor.wave.SENTRY_HASH_ab12".
     */
    fun sentryHashKey(hash: String) = "io.privonor.wave.SENTRY_HASH_$hash"
}
