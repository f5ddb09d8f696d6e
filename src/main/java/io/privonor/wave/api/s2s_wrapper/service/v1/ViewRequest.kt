/*
 * Models a proto2 request with two required fields: a url string under tag 1 and a nested
 * TrackingParameters message under tag 2. It converts the request to and from protobuf bytes and
 * Android parcels. ADAPTER sizes, encodes, decodes and redacts it, and passes the nested field to
 * TrackingParameters.ADAPTER. CREATOR parcels through that adapter. Tags it does not recognize are
 * kept as unknownFields, written after the known fields, and counted in equality and hashing.
 * Decoding fails when either required field is absent.
 */
package io.privonor.wave.api.s2s_wrapper.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters
import okio.ByteString

class ViewRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  val url: String,
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters#ADAPTER",
    label = WireField.Label.REQUIRED,
    schemaIndex = 1,
  )
  val tracking: TrackingParameters,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<ViewRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so changed requests are made through copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public fun copy(
    url: String = this.url,
    tracking: TrackingParameters = this.tracking,
    unknownFields: ByteString = this.unknownFields,
  ): ViewRequest = ViewRequest(url, tracking, unknownFields)

  /**
   * Equality needs the unknown bytes, url and tracking all to match. Comparing tracking relies on
   * TrackingParameters' own equals.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ViewRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (url != other.url) return false
    if (tracking != other.tracking) return false
    return true
  }

  /**
   * The hash combines the parts in order with multiplier 37. For example, unknownFields hash 2,
   * url hash 3 and tracking hash 5 give (2*37+3)*37+5 = 2854. The result is cached in the base
   * field, with 0 meaning not computed.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + url.hashCode()
      result = result * 37 + tracking.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "url=${sanitize(url)}"
    // tracking is printed through its own toString, while url goes through sanitize.
    result += "tracking=$tracking"
    return result.joinToString(prefix = "ViewRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ViewRequest> = object : ProtoAdapter<ViewRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ViewRequest::class, 
      "type.googleapis.com/s2s_wrapper.service.v1.ViewRequest", 
      Syntax.PROTO_2, 
      null, 
      "s2s_wrapper/service/v1/service.proto"
    ) {
      // The size is the unknown bytes plus each field with its tag and length prefix. Both encode
      // methods write exactly these pieces, so this size matches what they produce.
      override fun encodedSize(`value`: ViewRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.url)
        size += TrackingParameters.ADAPTER.encodedSizeWithTag(2, value.tracking)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ViewRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
        TrackingParameters.ADAPTER.encodeWithTag(writer, 2, value.tracking)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so writing unknown bytes, then tag 2, then tag 1
      // gives the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ViewRequest) {
        writer.writeBytes(value.unknownFields)
        TrackingParameters.ADAPTER.encodeWithTag(writer, 2, value.tracking)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
      }

      // Tags may arrive in any order. For tag 2, the nested adapter reads only that field's
      // length-delimited bytes. A repeated tag keeps its last value. After the loop, a missing url
      // is reported before a missing tracking.
      override fun decode(reader: ProtoReader): ViewRequest {
        var url: String? = null
        var tracking: TrackingParameters? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> url = ProtoAdapter.STRING.decode(reader)
            2 -> tracking = TrackingParameters.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ViewRequest(
          url = url ?: throw missingRequiredFields(url, "url"),
          tracking = tracking ?: throw missingRequiredFields(tracking, "tracking"),
          unknownFields = unknownFields
        )
      }

      // Redaction goes down into tracking through its adapter and drops unknown fields. url is
      // left as it is.
      override fun redact(`value`: ViewRequest): ViewRequest = value.copy(
        tracking = TrackingParameters.ADAPTER.redact(value.tracking),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    @JvmField
    public val CREATOR: Parcelable.Creator<ViewRequest> = AndroidMessage.newCreator(ADAPTER)
  }
}
