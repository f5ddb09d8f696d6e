/*
 * Reads and writes SentryStacktrace as a JSON object with the single key "frames", whose value is
 * handled by a Moshi adapter for a List of StackFrame. fromJson records in mask0 whether "frames"
 * was read. If it was, fromJson calls the constructor directly; otherwise it calls the defaults
 * constructor through reflection, so frames takes its empty-list default. The reflected
 * constructor is cached in a volatile field.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

public class SentryStacktraceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SentryStacktrace>() {
  private val options: JsonReader.Options = JsonReader.Options.of("frames")

  private val framesAdapter: JsonAdapter<List<SentryStacktrace.StackFrame>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SentryStacktrace.StackFrame::class.java), emptySet(), "frames")

  @Volatile
  private var cachedConstructor: Constructor<SentryStacktrace>? = null

  override fun fromJson(reader: JsonReader): SentryStacktrace {
    var frames: List<SentryStacktrace.StackFrame>? = null
    // Bit 0 stands for frames; it stays set when the key is absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null for frames is rejected here rather than replaced by the
            // default.
            frames = framesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frames",
                "frames", reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so frames holds a non-null list read from the JSON.
    if (mask0 == 0xfffffffe.toInt()) {
      return SentryStacktrace(
        frames as List<SentryStacktrace.StackFrame>
      )
    } else {
      val localConstructor: Constructor<SentryStacktrace>? = cachedConstructor
      val constructor: Constructor<SentryStacktrace> = if (localConstructor == null) {
        val newConstructor: Constructor<SentryStacktrace> =
            SentryStacktrace::class.java.getDeclaredConstructor(List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        cachedConstructor = newConstructor
        newConstructor
      } else {
        localConstructor
      }
      // When frames was absent, frames is null here and mask0 is still -1, so the set bit 0 makes
      // the constructor use the empty-list default instead.
      return constructor.newInstance(
        frames,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: SentryStacktrace?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("frames")
    framesAdapter.toJson(writer, `value`.frames)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SentryStacktrace").append(')')
  }
}
