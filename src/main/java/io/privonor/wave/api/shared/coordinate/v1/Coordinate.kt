/*
 * Holds a pair of required Float values, x and y, as one proto2 message, and converts it to and
 * from protobuf wire format through the companion ADAPTER, which the Parcelable CREATOR also uses.
 * Decoding keeps unrecognized tags as unknownFields and throws if either value is missing.
 * Instances are immutable, and changed ones come from copy.
 */
package io.privonor.wave.api.shared.coordinate.v1

import android.os.Parcelable

import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.missingRequiredFields

import kotlin.DeprecationLevel

import okio.ByteString

/**
 * Coordinate represents a point in a 2D Grid
 */
public class Coordinate(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  public val x: Float,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
    label = WireField.Label.REQUIRED,
    schemaIndex = 1,
  )
  public val y: Float,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Coordinate, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin, so copy is the way to build changed
   * instances.
   */
  override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * x and y are compared as Float values with !=, and unrecognized tag bytes in unknownFields must
   * also match.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Coordinate) return false
    if (unknownFields != other.unknownFields) return false
    if (x != other.x) return false
    if (y != other.y) return false
    return true
  }

  /**
   * The hash is cached in the base class's slot, with 0 meaning not yet computed. It starts from
   * the unknownFields hash and folds in x and then y, each step multiplying by 37.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + x.hashCode()
      result = result * 37 + y.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """x=$x"""
    result += """y=$y"""
    return result.joinToString(prefix = "Coordinate{", separator = ", ", postfix = "}")
  }

  public fun copy(
    x: Float = this.x,
    y: Float = this.y,
    unknownFields: ByteString = this.unknownFields,
  ): Coordinate = Coordinate(x, y, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Coordinate> = object : ProtoAdapter<Coordinate>(
      FieldEncoding.LENGTH_DELIMITED, 
      Coordinate::class, 
      "type.googleapis.com/shared.coordinate.v1.Coordinate", 
      Syntax.PROTO_2, 
      null, 
      "shared/coordinate/v1/coordinate.proto"
    ) {
      // Both values are non-null and always written. Each costs one tag byte plus four fixed32
      // bytes, so a message without unknown fields totals 10 bytes.
      override fun encodedSize(value: Coordinate): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.x)
        size += ProtoAdapter.FLOAT.encodedSizeWithTag(2, value.y)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Coordinate) {
        ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.x)
        ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.y)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its output back to front, so unknown bytes are written first and
      // then y before x. The resulting layout matches the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: Coordinate) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.y)
        ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.x)
      }

      // A repeated tag overwrites the earlier value. If x or y never appears, decode throws
      // instead of building a Coordinate.
      override fun decode(reader: ProtoReader): Coordinate {
        var x: Float? = null
        var y: Float? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> x = ProtoAdapter.FLOAT.decode(reader)
            2 -> y = ProtoAdapter.FLOAT.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Coordinate(
          x = x ?: throw missingRequiredFields(x, "x"),
          y = y ?: throw missingRequiredFields(y, "y"),
          unknownFields = unknownFields
        )
      }

      // Redaction only clears unknownFields and leaves x and y unchanged.
      override fun redact(value: Coordinate): Coordinate = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Parceling goes through ADAPTER, so a parcel carries the same encoding as the wire form.
    @JvmField
    public val CREATOR: Parcelable.Creator<Coordinate> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
