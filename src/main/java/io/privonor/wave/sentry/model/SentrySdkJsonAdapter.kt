/*
 * Reads and writes SentrySdk as a JSON object with the keys "name" and "version", both non-null
 * strings read through one shared String adapter. fromJson clears one bit of mask0 for each key it
 * reads, then picks a constructor. When both keys were read, it calls the primary constructor
 * directly. Otherwise it calls, through reflection, a constructor that also takes the mask and a
 * marker, and caches it in a volatile field so the lookup is normally done once per adapter.
 * toJson writes both keys.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

public class SentrySdkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SentrySdk>() {
  /**
   * Indices from selectName follow this order: 0 for "name" and 1 for "version"; any other key
   * gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "version")

  private val sdkNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sdkName")

  @Volatile
  private var cachedConstructor: Constructor<SentrySdk>? = null

  override fun fromJson(reader: JsonReader): SentrySdk {
    var sdkName: String? = null
    var sdkVersion: String? = null
    // All bits start set; bit 0 stands for name and bit 1 for version, and each bit is cleared
    // once its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            sdkName = sdkNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdkName",
                "name", reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            sdkVersion = sdkNameAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("sdkVersion", "version", reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: reading both keys leaves -1 with bits 0 and 1 cleared, which is 0xfffffffc, so the
    // direct constructor applies; reading only name leaves 0xfffffffe and takes the reflective
    // path.
    if (mask0 == 0xfffffffc.toInt()) {
      return SentrySdk(
        sdkName as String,
        sdkVersion as String
      )
    } else {
      // The volatile field is read once into a local; two threads may both look up the
      // constructor, and each stores the same lookup result.
      val localConstructor: Constructor<SentrySdk>? = cachedConstructor
      val constructor: Constructor<SentrySdk> = if (localConstructor == null) {
        val newConstructor: Constructor<SentrySdk> =
            SentrySdk::class.java.getDeclaredConstructor(String::class.java,
            String::class.java,
      Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        cachedConstructor = newConstructor
        newConstructor
      } else {
        localConstructor
      }
      // Bits still set in mask0 tell the constructor which parameters were not read, and the
      // trailing null fills the marker parameter.
      return constructor.newInstance(
        sdkName,
        sdkVersion,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: SentrySdk?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    sdkNameAdapter.toJson(writer, `value`.sdkName)
    writer.name("version")
    sdkNameAdapter.toJson(writer, `value`.sdkVersion)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("SentrySdk").append(')')
  }
}
