package io.privonor.wave

import com.squareup.moshi.Moshi

/**
 * Turns values into JSON and back through the SDK's one Moshi instance. Reading and toJson give
 * null instead of throwing, so a bad stored entry is simply dropped by the callers.
 */
class ObjectStore(private val json: Moshi) {
    /**
     * Unlike the other two, serialize lets an adapter error propagate.
     */
    fun <T> serialize(type: Class<T>, value: T): String = json.adapter(type).toJson(value)

    fun <T> deserialize(type: Class<T>, raw: String): T? =
        runCatching { json.adapter(type).fromJson(raw) }.getOrNull()

    /**
     * The adapter for Any writes each value by its runtime class.
     */
    fun toJson(value: Any?): String? = runCatching { json.adapter(Any::class.java).toJson(value) }.getOrNull()
}
