/*
 * Converts a Throwable and its chain of causes into the list of exception values a Sentry event
 * carries, with one entry per throwable, outermost first.
 */
package io.privonor.wave.sentry.model

import io.privonor.wave.DeviceInfo2
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SentryEx(
    val values: List<SentryExceptionValue> = emptyList()
) {
  constructor(t: Throwable) : this(t.exceptionValues())

  @JsonClass(generateAdapter = true)
  data class SentryExceptionValue(
      val type: String,
      val value: String?,
      val module: String,
      val stacktrace: SentryStacktrace
  ) {
    companion object Factory {
      /**
       * Splits the runtime class name with DeviceInfo2.splitPackageAndClass, using the second part
       * as type and the first as module; value is the message and may be null.
       */
      fun create(throwable: Throwable): SentryExceptionValue {
        val className = DeviceInfo2.splitPackageAndClass(throwable.javaClass.name)
        return SentryExceptionValue(
            type = className.second,
            value = throwable.message,
            module = className.first,
            stacktrace = SentryStacktrace(throwable)
        )
      }
    }
  }
}

// Walks the cause chain, stopping at the first cycle.
private fun Throwable.exceptionValues(): List<SentryEx.SentryExceptionValue> {
  val exceptions = ArrayList<SentryEx.SentryExceptionValue>()
  var throwable: Throwable? = this
  val seen = HashSet<Throwable>()
  // Membership uses the Throwables' own equals; with A.cause = B and B.cause = A, the loop yields
  // [A, B] and then stops at A.
  while (throwable != null && seen.contains(throwable).not()) {
    exceptions.add(SentryEx.SentryExceptionValue.create(throwable))
    seen.add(throwable)
    throwable = throwable.cause
  }
  return exceptions
}
