/*
 * Small extension helpers for chaining Results, reading UTF-8 streams, capitalizing a first
 * letter, flattening URI query parameters and adding to a map of sets.
 */
package io.privonor.wave

import android.net.Uri
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale

/**
 * Only a failure is rewrapped; a success is returned as the same instance.
 */
internal inline fun <T> Result<T>.mapFailure(
    transform: (Throwable) -> Throwable
): Result<T> = exceptionOrNull()?.let {
    Result.failure(transform(it))
} ?: this

internal inline fun <T, R> Result<T>.flatMap(transform: (T) -> Result<R>): Result<R> =
    fold(onSuccess = transform, onFailure = { Result.failure(it) })

/**
 * use closes the reader, and with it the stream, after reading.
 */
internal fun InputStream.readTextUtf8(): String =
    InputStreamReader(this, Charsets.UTF_8).buffered().use { it.readText() }

/**
 * Only a lowercase first character is title-cased with the default locale, so "abc" becomes "Abc".
 * An empty string is returned unchanged.
 */
internal fun String.capitalize(): String {
    return if (isNotEmpty()) {
        StringBuilder().append(
            this[0].let { firstChar ->
                if (firstChar.isLowerCase()) {
                    firstChar.titlecase(Locale.getDefault())
                } else {
                    firstChar.toString()
                }
            }
        ).append(
            substring(1)
        ).toString()
    } else {
        this
    }
}

/**
 * Repeated parameters are joined with commas: ?a=1&a=2 maps a to "1,2". A null set of names gives
 * an empty map.
 */
internal fun Uri.queryParameterMap(): Map<String, String> {
    return buildMap {
        queryParameterNames?.forEach { paramName ->
            put(paramName, getQueryParameters(paramName).joinToString(","))
        }
    }
}

/**
 * The set is created on first use, and duplicate values are absorbed by the set.
 */
fun <K, V> MutableMap<K, MutableSet<V>>.addToSet(key: K, vararg value: V) {
    getOrPut(key) { mutableSetOf() }.let { it.addAll(value) }
}
