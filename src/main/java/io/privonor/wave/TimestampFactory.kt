package io.privonor.wave

import io.privonor.wave.api.shared.timestamp.v1.Timestamp

internal object TimestampFactory {
    fun now(): Timestamp = fromMillis(System.currentTimeMillis())

    fun create(): Timestamp = now()

    /**
     * Example: 1,500 ms gives seconds 1 and nanos 500,000,000.
     */
    fun fromMillis(ms: Long): Timestamp = Timestamp(seconds = ms / 1000, nanos = ((ms % 1000) * 1_000_000).toInt())
}
