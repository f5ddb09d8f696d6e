/*
 * Holds one optional consent string plus any protobuf bytes it does not recognize, and moves it to
 * and from the protobuf wire format through ADAPTER. CREATOR uses the same adapter for Android
 * parceling. Decoding keeps tag 1 as the consent and stores every other tag in unknownFields, so
 * re-encoding carries those bytes along unchanged. Both pieces take part in equals, hashCode and
 * copy.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * User extension carrying the TC consent string.
 */
public class UserExtTCString(
  /**
   * The IAB TCF consent string
   */
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0
  )
  public val consent: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<UserExtTCString, Nothing>(ADAPTER, unknownFields) {

  public fun copy(consent: String? = this.consent, unknownFields: ByteString =
      this.unknownFields): UserExtTCString = UserExtTCString(consent, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UserExtTCString) return false
    if (unknownFields != other.unknownFields) return false
    if (consent != other.consent) return false
    return true
  }

  /**
   * The hash is computed once and cached in the inherited hashCode field, with zero meaning not
   * yet computed. A message whose real hash is 0 is therefore recomputed on every call. A null
   * consent contributes 0 through Kotlin's nullable hashCode.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consent.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Shouldn't be used in Kotlin
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Only non-null fields are listed, and their text goes through sanitize. With no consent the
   * result is "UserExtTCString{}".
   */
  override fun toString(): String = arrayListOf<kotlin.String>().apply {
    if (consent != null) add("consent=${sanitize(consent)}")
  }.joinToString(prefix = "UserExtTCString{", separator = ", ", postfix = "}")

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UserExtTCString> = object :
        ProtoAdapter<UserExtTCString>(
      FieldEncoding.LENGTH_DELIMITED, 
      UserExtTCString::class, 
      "type.googleapis.com/third_party.iab.openrtb.v2.UserExtTCString", 
      Syntax.PROTO_2, 
      null, 
      "third_party/iab/openrtb/v2/ext.proto"
    ) {
      // The size is the unknown bytes plus the tagged string. encodedSizeWithTag gives 0 for a
      // null consent, so an absent field adds nothing.
      override fun encodedSize(value: UserExtTCString): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.consent)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UserExtTCString) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consent)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so these steps run in the opposite order
      // to the forward encode. Both writers end with the same bytes: tag 1 first, then the unknown
      // fields.
      override fun encode(writer: ReverseProtoWriter, value: UserExtTCString) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consent)
      }

      // If tag 1 appears more than once, each read overwrites consent and the last one wins.
      // forEachTag returns the bytes that readUnknownField collected.
      override fun decode(reader: ProtoReader): UserExtTCString {
        var consent: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> consent = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UserExtTCString(
          consent = consent,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops the unknown fields; the consent string is kept as it is.
      override fun redact(value: UserExtTCString): UserExtTCString = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<UserExtTCString> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
