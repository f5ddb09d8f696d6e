/*
 * Reads and writes SentryStacktrace.StackFrame using the JSON keys function, module, abs_path,
 * filename, lineno and in_app. function and module share one non-null String adapter, and abs_path
 * and filename share a nullable one. fromJson tracks in mask0 only filename and in_app, the two
 * parameters with defaults. If both were present it calls the primary constructor; otherwise it
 * calls the reflective defaults constructor, cached in a volatile field. A missing function,
 * module or lineno fails with missingProperty on either path, and toJson writes all six names.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

public class SentryStacktrace_StackFrameJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SentryStacktrace.StackFrame>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("function", "module", "abs_path", "filename", "lineno", "in_app")

  private val functionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "function")

  private val absolutePathAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "absolutePath")

  private val lineNumberAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "lineNumber")

  private val inAppAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "inApp")

  @Volatile
  private var cachedConstructor: Constructor<SentryStacktrace.StackFrame>? = null

  override fun fromJson(reader: JsonReader): SentryStacktrace.StackFrame {
    var function: String? = null
    var module: String? = null
    var absolutePath: String? = null
    var filename: String? = null
    var lineNumber: Int? = null
    // Starts as false rather than null so the reflective call always gets a value for its
    // primitive boolean parameter; when in_app is absent, bit 5 stays set and the computed default
    // replaces this value.
    var inApp: Boolean? = false
    // Bit 3 stands for filename and bit 5 for in_app, matching their positions among the
    // constructor parameters; all other bits stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> function = functionAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("function", "function", reader)
        1 -> module = functionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("module", "module", reader)
        // absolutePath has no default, so an absent key and a JSON null both leave it null.
        2 -> absolutePath = absolutePathAdapter.fromJson(reader)
        3 -> {
            filename = absolutePathAdapter.fromJson(reader)
            // Clearing bit 3 even when the value is a JSON null keeps an explicit null filename
            // instead of falling back to absolutePath.
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> lineNumber = lineNumberAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lineNumber", "lineno", reader)
        5 -> {
            inApp = inAppAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inApp",
                "in_app", reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffd7 is -1 with bits 3 and 5 cleared, meaning both filename and in_app were read.
    // Example: a frame without in_app leaves 0xfffffff7 and takes the reflective path, where inApp
    // is computed from module.
    if (mask0 == 0xffffffd7.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return SentryStacktrace.StackFrame(
        function ?: throw Util.missingProperty("function", "function", reader),
        module ?: throw Util.missingProperty("module", "module", reader),
        absolutePath,
        filename,
        lineNumber ?: throw Util.missingProperty("lineNumber", "lineno", reader),
        inApp!!
      )
    } else {
      // Reflectively invoke a non-canonical constructor if present (one or more defaulted parameters)
      val localConstructor: Constructor<SentryStacktrace.StackFrame>? = cachedConstructor
      val constructor: Constructor<SentryStacktrace.StackFrame> = if (localConstructor == null) {
        val newConstructor: Constructor<SentryStacktrace.StackFrame> =
            SentryStacktrace.StackFrame::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        cachedConstructor = newConstructor
        newConstructor
      } else {
        localConstructor
      }
      // Bits still set in mask0 make the constructor compute filename from absolutePath and inApp
      // from module; the last argument fills the marker parameter.
      return constructor.newInstance(
        function ?: throw Util.missingProperty("function", "function", reader),
        module ?: throw Util.missingProperty("module", "module", reader),
        absolutePath,
        filename,
        lineNumber ?: throw Util.missingProperty("lineNumber", "lineno", reader),
      inApp,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: SentryStacktrace.StackFrame?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("function")
    functionAdapter.toJson(writer, `value`.function)
    writer.name("module")
    functionAdapter.toJson(writer, `value`.module)
    writer.name("abs_path")
    absolutePathAdapter.toJson(writer, `value`.absolutePath)
    writer.name("filename")
    absolutePathAdapter.toJson(writer, `value`.filename)
    writer.name("lineno")
    lineNumberAdapter.toJson(writer, `value`.lineNumber)
    writer.name("in_app")
    inAppAdapter.toJson(writer, `value`.inApp)
    writer.endObject()
  }

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("SentryStacktrace.StackFrame").append(')')
  }
}
