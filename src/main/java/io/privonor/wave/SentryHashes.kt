package io.privonor.wave

import java.security.MessageDigest

/** A stable digest of an error; it keys the report URL and the cache that drops repeats. */
internal object SentryHashes {
    /**
     * Null stays null; otherwise the SHA-256 digest as 64 lowercase hex characters.
     */
    fun hash(value: String?): String? = value?.let {
        MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).joinToString("") { b -> "%02x".format(b) }
    }
}
