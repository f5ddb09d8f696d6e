/*
 * Models a stack trace as a list of frames for Moshi code generation, built either directly or
 * from a Throwable whose stack trace elements each become a StackFrame.
 */
package io.privonor.wave.sentry.model

import io.privonor.wave.DeviceInfo2
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class SentryStacktrace(
  val frames: List<StackFrame> = emptyList(),
) {
  @JsonClass(generateAdapter = true)
  data class StackFrame(
    val function: String,
    val module: String,
    @Json(name = "abs_path")
    val absolutePath: String?,
    val filename: String? = absolutePath,
    @Json(name = "lineno")
    val lineNumber: Int,
    @Json(name = "in_app")
    val inApp: Boolean = !DeviceInfo2.isForeignPackage(module),
  ) {
    /**
     * Only method, class, file name and line number are passed, so filename takes the file name
     * and inApp comes from DeviceInfo2.isForeignPackage on the class name.
     */
    constructor(stackTraceElement: StackTraceElement) : this(
        function = stackTraceElement.methodName,
        module = stackTraceElement.className,
        absolutePath = stackTraceElement.fileName,
        lineNumber = stackTraceElement.lineNumber,
    )
  }

  constructor(throwable: Throwable) : this(
      // Frames are stored in reverse order of the thrown stack trace.
      throwable.stackTrace.map { StackFrame(it) }.reversed(),
  )
}
