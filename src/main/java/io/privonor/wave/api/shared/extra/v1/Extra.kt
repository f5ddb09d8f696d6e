/*
 * Defines a protocol-buffer message that holds a string-keyed map of typed values, plus the nested
 * value message. Each class has its own ProtoAdapter that computes sizes, encodes forward and in
 * reverse, decodes and redacts. Extra's adapter hands every map entry to ExtraValue.ADAPTER
 * through a map adapter built on first use. Both classes are immutable: the map is copied on
 * construction, changes go through copy, and hashCode is cached after its first computation. Each
 * class also exposes a Parcelable CREATOR built from its adapter, so instances can travel through
 * Android parcels.
 */
package io.privonor.wave.api.shared.extra.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.AnyMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.countNonNull
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Unknown fields captured during decode are kept and written back on encode, so fields this schema
 * does not know survive a decode-encode round trip.
 */
class Extra(
  extra: Map<String, ExtraValue> = emptyMap(),
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Extra, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
    adapter = "io.privonor.wave.api.shared.extra.v1.Extra${'$'}ExtraValue#ADAPTER",
    schemaIndex = 0,
  )
  /**
   * The caller's map is copied into an immutable one, so later changes to the map that was passed
   * in do not reach this message.
   */
  val extra: Map<String, ExtraValue> = immutableCopyOf("extra", extra)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; derive changed instances with copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes take part in equality, so two messages with the same map but different unknown
   * fields are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Extra) return false
    if (unknownFields != other.unknownFields) return false
    if (extra != other.extra) return false
    return true
  }

  /**
   * The hash is cached in the inherited field, where 0 means "not computed yet". A message whose
   * real hash is 0 therefore recomputes it on each call, which gives the same result but does the
   * work again.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + extra.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * An empty map is left out, so an empty message prints as "Extra{}".
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (extra.isNotEmpty()) result += """extra=$extra"""
    return result.joinToString(prefix = "Extra{", separator = ", ", postfix = "}")
  }

  /**
   * Builds a new instance, so the map is copied again and the constructor's rules apply once more.
   */
  fun copy(extra: Map<String, ExtraValue> = this.extra, unknownFields: ByteString =
      this.unknownFields): Extra = Extra(extra, unknownFields)

  /**
   * The five fields form the oneof "val", so at most one may be set. All null is allowed and
   * encodes to nothing except the unknown bytes.
   */
  class ExtraValue(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.AnyMessage#ADAPTER",
      oneofName = "val",
      schemaIndex = 0,
    )
    val any: AnyMessage? = null,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      declaredName = "string",
      oneofName = "val",
      schemaIndex = 1,
    )
    val shared_extra_v1_string: String? = null,
    @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      declaredName = "int64",
      oneofName = "val",
      schemaIndex = 2,
    )
    val shared_extra_v1_int64: Long? = null,
    @field:WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      declaredName = "int32",
      oneofName = "val",
      schemaIndex = 3,
    )
    val shared_extra_v1_int32: Int? = null,
    @field:WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
      declaredName = "float",
      oneofName = "val",
      schemaIndex = 4,
    )
    val shared_extra_v1_float: Float? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<ExtraValue, Nothing>(ADAPTER, unknownFields) {
    init {
      // Throws IllegalArgumentException when two or more fields are non-null. For example,
      // ExtraValue(shared_extra_v1_int32 = 1, shared_extra_v1_float = 1f) fails. Because copy also
      // goes through this check, setting a second field without nulling the first fails too.
      require(countNonNull(any, shared_extra_v1_string, shared_extra_v1_int64,
          shared_extra_v1_int32, shared_extra_v1_float) <= 1) {
        "At most one of any, shared_extra_v1_string, shared_extra_v1_int64, shared_extra_v1_int32, shared_extra_v1_float may be non-null"
      }
    }

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is ExtraValue) return false
      if (unknownFields != other.unknownFields) return false
      if (any != other.any) return false
      if (shared_extra_v1_string != other.shared_extra_v1_string) return false
      if (shared_extra_v1_int64 != other.shared_extra_v1_int64) return false
      if (shared_extra_v1_int32 != other.shared_extra_v1_int32) return false
      if (shared_extra_v1_float != other.shared_extra_v1_float) return false
      return true
    }

    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        // Null fields add 0, and the fields are mixed in a fixed order with factor 37, matching
        // the field list used by equals.
        result = result * 37 + (any?.hashCode() ?: 0)
        result = result * 37 + (shared_extra_v1_string?.hashCode() ?: 0)
        result = result * 37 + (shared_extra_v1_int64?.hashCode() ?: 0)
        result = result * 37 + (shared_extra_v1_int32?.hashCode() ?: 0)
        result = result * 37 + (shared_extra_v1_float?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      if (any != null) result += """any=$any"""
      // sanitize escapes the text so that characters this output format uses as delimiters, if
      // they occur inside the value, are not confused with the delimiters themselves.
      if (shared_extra_v1_string != null) result +=
          """shared_extra_v1_string=${sanitize(shared_extra_v1_string)}"""
      if (shared_extra_v1_int64 != null) result += """shared_extra_v1_int64=$shared_extra_v1_int64"""
      if (shared_extra_v1_int32 != null) result += """shared_extra_v1_int32=$shared_extra_v1_int32"""
      if (shared_extra_v1_float != null) result += """shared_extra_v1_float=$shared_extra_v1_float"""
      return result.joinToString(prefix = "ExtraValue{", separator = ", ", postfix = "}")
    }

    fun copy(
      any: AnyMessage? = this.any,
      shared_extra_v1_string: String? = this.shared_extra_v1_string,
      shared_extra_v1_int64: Long? = this.shared_extra_v1_int64,
      shared_extra_v1_int32: Int? = this.shared_extra_v1_int32,
      shared_extra_v1_float: Float? = this.shared_extra_v1_float,
      unknownFields: ByteString = this.unknownFields,
    ): ExtraValue = ExtraValue(any, shared_extra_v1_string, shared_extra_v1_int64,
        shared_extra_v1_int32, shared_extra_v1_float, unknownFields)

    companion object {
      // JvmField exposes the adapter to Java as a static field rather than a getter.
      @JvmField
      val ADAPTER: ProtoAdapter<ExtraValue> = object : ProtoAdapter<ExtraValue>(
        FieldEncoding.LENGTH_DELIMITED, 
        ExtraValue::class, 
        "type.googleapis.com/shared.extra.v1.Extra.ExtraValue", 
        PROTO_2, 
        null, 
        "shared/extra/v1/extra.proto"
      ) {
        // encodedSizeWithTag gives 0 for a null value, so only the set field and the unknown bytes
        // count. This size must match exactly what encode writes.
        override fun encodedSize(value: ExtraValue): Int {
          var size = value.unknownFields.size
          size += AnyMessage.ADAPTER.encodedSizeWithTag(1, value.any)
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.shared_extra_v1_string)
          size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.shared_extra_v1_int64)
          size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.shared_extra_v1_int32)
          size += ProtoAdapter.FLOAT.encodedSizeWithTag(5, value.shared_extra_v1_float)
          return size
        }

        // Writes the fields in tag order, then the unknown bytes.
        override fun encode(writer: ProtoWriter, value: ExtraValue) {
          AnyMessage.ADAPTER.encodeWithTag(writer, 1, value.any)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.shared_extra_v1_string)
          ProtoAdapter.INT64.encodeWithTag(writer, 3, value.shared_extra_v1_int64)
          ProtoAdapter.INT32.encodeWithTag(writer, 4, value.shared_extra_v1_int32)
          ProtoAdapter.FLOAT.encodeWithTag(writer, 5, value.shared_extra_v1_float)
          writer.writeBytes(value.unknownFields)
        }

        // ReverseProtoWriter fills its output from the end backward, so the steps are mirrored. It
        // writes the unknown bytes first, then tags 5 down to 1, which yields the same byte order
        // as the forward encoder.
        override fun encode(writer: ReverseProtoWriter, value: ExtraValue) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.FLOAT.encodeWithTag(writer, 5, value.shared_extra_v1_float)
          ProtoAdapter.INT32.encodeWithTag(writer, 4, value.shared_extra_v1_int32)
          ProtoAdapter.INT64.encodeWithTag(writer, 3, value.shared_extra_v1_int64)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.shared_extra_v1_string)
          AnyMessage.ADAPTER.encodeWithTag(writer, 1, value.any)
        }

        // If the same tag appears more than once, the last value read wins. If two different oneof
        // tags appear, both variables are set and the constructor's check throws.
        override fun decode(reader: ProtoReader): ExtraValue {
          var any: AnyMessage? = null
          var shared_extra_v1_string: String? = null
          var shared_extra_v1_int64: Long? = null
          var shared_extra_v1_int32: Int? = null
          var shared_extra_v1_float: Float? = null
          // forEachTag reads until the end of this message. It returns the bytes that
          // readUnknownField collected for tags not listed here.
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> any = AnyMessage.ADAPTER.decode(reader)
              2 -> shared_extra_v1_string = ProtoAdapter.STRING.decode(reader)
              3 -> shared_extra_v1_int64 = ProtoAdapter.INT64.decode(reader)
              4 -> shared_extra_v1_int32 = ProtoAdapter.INT32.decode(reader)
              5 -> shared_extra_v1_float = ProtoAdapter.FLOAT.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return ExtraValue(
            any = any,
            shared_extra_v1_string = shared_extra_v1_string,
            shared_extra_v1_int64 = shared_extra_v1_int64,
            shared_extra_v1_int32 = shared_extra_v1_int32,
            shared_extra_v1_float = shared_extra_v1_float,
            unknownFields = unknownFields
          )
        }

        // Only the any field is redacted recursively. The scalar and string values are kept as
        // they are, and the unknown bytes are dropped.
        override fun redact(value: ExtraValue): ExtraValue = value.copy(
          any = value.any?.let(AnyMessage.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      @JvmField
      val CREATOR: Parcelable.Creator<ExtraValue> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Extra> = object : ProtoAdapter<Extra>(
      FieldEncoding.LENGTH_DELIMITED, 
      Extra::class, 
      "type.googleapis.com/shared.extra.v1.Extra", 
      PROTO_2, 
      null, 
      "shared/extra/v1/extra.proto"
    ) {
      // The map adapter is built once, on first use, and every size, encode and decode call below
      // reuses it.
      private val mapAdapterLazy = lazy { ProtoAdapter.newMapAdapter(
          ProtoAdapter.STRING, ExtraValue.ADAPTER) }

      private val mapAdapter by mapAdapterLazy

      // The size comes from the map adapter, which counts each entry as its own tag-1 field, plus
      // the raw unknown bytes.
      override fun encodedSize(value: Extra): Int {
        var size = value.unknownFields.size
        size += mapAdapter.encodedSizeWithTag(1, value.extra)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Extra) {
        mapAdapter.encodeWithTag(writer, 1, value.extra)
        writer.writeBytes(value.unknownFields)
      }

      // This mirrors the forward encoder: the unknown bytes are written first because the reverse
      // writer prepends.
      override fun encode(writer: ReverseProtoWriter, value: Extra) {
        writer.writeBytes(value.unknownFields)
        mapAdapter.encodeWithTag(writer, 1, value.extra)
      }

      // Entries from every tag-1 occurrence are merged into one map. With a duplicate key, the
      // later entry overwrites the earlier one. For example, entries ("a", x) then ("a", y) decode
      // to a→y.
      override fun decode(reader: ProtoReader): Extra {
        val extra = mutableMapOf<String, ExtraValue>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 occurrence carries one key/value entry, read by the map adapter into a
            // single-entry map.
            1 -> extra.putAll(mapAdapter.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return Extra(
          extra = extra,
          unknownFields = unknownFields
        )
      }

      // Keys are kept. Each value goes through ExtraValue.ADAPTER.redact, and the unknown bytes
      // are dropped.
      override fun redact(value: Extra): Extra = value.copy(
        extra = value.extra.redactElements(ExtraValue.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parceling goes through the same adapter, so a parcel carries the protobuf encoding,
     * including the unknown fields.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<Extra> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
