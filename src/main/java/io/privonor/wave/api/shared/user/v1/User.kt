/*
 * Defines a proto2 User message with an optional nested Ext message, plus adapters that turn both
 * into and out of protobuf bytes and Android Parcels. Each message keeps the fields it did not
 * recognise as raw unknownFields bytes. Decode fills those bytes, encode writes them back after
 * the known fields, equality and hashing compare them, and redaction drops them. User.ADAPTER
 * hands field 4 to Ext.ADAPTER for sizing, encoding, decoding and redaction, so the two adapters
 * must agree on Ext's layout. Each CREATOR rebuilds instances from a Parcel through the matching
 * ADAPTER.
 */
package io.privonor.wave.api.shared.user.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * The User message.
 *
 * @param id
 *   **[Optional]**
 *   User ID.
 * @param yob
 *   **[Optional]**
 *   Year of Birth.
 * @param gender
 *   **[Optional]**
 *   Gender.
 * @param ext
 *   **[Optional]**
 *   External user-specific data.
 */
class User(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  val id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 1,
  )
  val yob: Int? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  val gender: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "io.privonor.wave.api.shared.user.v1.User${'$'}Ext#ADAPTER",
    schemaIndex = 3,
  )
  val ext: Ext? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<User, Nothing>(ADAPTER, unknownFields) {
  /**
   * External user-specific data.
   *
   * @param consent
   *   **[Optional]**
   *   Integer to represent user consent.
   * @param external_user_id
   *   **[Optional]**
   *   A string of the external user's identifier.
   */
  class Ext(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      schemaIndex = 0,
    )
    val consent: Int? = null,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      schemaIndex = 1,
    )
    val external_user_id: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<Ext, Nothing>(ADAPTER, unknownFields) {
    /**
     * Returns a new Ext in which every argument left out is taken from this instance, including
     * unknownFields; redact relies on this to replace only the unknown bytes.
     */
    fun copy(
      consent: Int? = this.consent,
      external_user_id: String? = this.external_user_id,
      unknownFields: ByteString = this.unknownFields,
    ): Ext = Ext(consent, external_user_id, unknownFields)

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is Ext) return false
      // Unknown bytes are compared too, so two Ext values with equal known fields but different
      // unread extras are unequal.
      if (unknownFields != other.unknownFields) return false
      if (consent != other.consent) return false
      if (external_user_id != other.external_user_id) return false
      return true
    }

    override fun hashCode(): Int {
      // The hash is cached in the base class, and 0 means it has not been computed yet. Each step
      // multiplies by 37 and adds one field's hash, or 0 for null. For example, unknownFields hash
      // h, consent 1 and a null external_user_id give (h*37+1)*37.
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (consent?.hashCode() ?: 0)
        result = result * 37 + (external_user_id?.hashCode() ?: 0)
        super.hashCode = result
      }
      return result
    }

    override fun toString(): String {
      // Only non-null fields are listed, so an empty Ext prints as Ext{}; strings pass through
      // sanitize, and unknownFields never appear.
      val result = mutableListOf<String>()
      if (consent != null) result += """consent=$consent"""
      if (external_user_id != null) result += """external_user_id=${sanitize(external_user_id)}"""
      return result.joinToString(prefix = "Ext{", separator = ", ", postfix = "}")
    }

    @Deprecated(
      level = DeprecationLevel.HIDDEN,
      message = "Shouldn't be used in Kotlin",
    )
    /**
     * Always throws AssertionError and is hidden from Kotlin callers; build instances with the
     * constructor or copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    companion object {
      // Declared default for consent; the field itself stays null when the bytes do not carry it.
      const val DEFAULT_CONSENT: Int = 0

      // Writes Ext as a length-delimited proto2 message, named by the type URL and proto path
      // given here.
      @JvmField
      val ADAPTER: ProtoAdapter<Ext> = object : ProtoAdapter<Ext>(
        FieldEncoding.LENGTH_DELIMITED, 
        Ext::class, 
        "type.googleapis.com/shared.user.v1.User.Ext", 
        PROTO_2, 
        null, 
        "shared/user/v1/user.proto"
      ) {
        override fun encodedSize(value: Ext): Int {
          // Starts from the length of the unknown bytes; encodedSizeWithTag adds nothing for a
          // null field. This sum must match what encode writes.
          var size = value.unknownFields.size
          size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.consent)
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.external_user_id)
          return size
        }

        override fun encode(writer: ProtoWriter, value: Ext) {
          // Known fields go out in tag order, then the unknown bytes are appended unchanged.
          ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.consent)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.external_user_id)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, value: Ext) {
          // ReverseProtoWriter fills its buffer from the end backwards, so these steps run in
          // reverse to give the same byte order as the forward encode.
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.external_user_id)
          ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.consent)
        }

        override fun decode(reader: ProtoReader): Ext {
          var consent: Int? = null
          var external_user_id: String? = null
          // forEachTag visits each field in the message and returns the bytes gathered by
          // readUnknownField. If a tag repeats, the later value overwrites the earlier one.
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              // UINT32 decodes into a signed Int, so values above Int.MAX_VALUE come back
              // negative; for example, 4294967295 reads as -1.
              1 -> consent = ProtoAdapter.UINT32.decode(reader)
              2 -> external_user_id = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return Ext(
            consent = consent,
            external_user_id = external_user_id,
            unknownFields = unknownFields
          )
        }

        // Keeps consent and external_user_id and removes only the unknown bytes.
        override fun redact(value: Ext): Ext = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      @JvmField
      val CREATOR: Parcelable.Creator<Ext> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * Follows the same rule as Ext.copy; the existing ext object is passed along as it is, not
   * rebuilt.
   */
  fun copy(
    id: String? = this.id,
    yob: Int? = this.yob,
    gender: String? = this.gender,
    ext: Ext? = this.ext,
    unknownFields: ByteString = this.unknownFields,
  ): User = User(id, yob, gender, ext, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is User) return false
    // ext is compared with Ext.equals, so unknown bytes inside the nested message also affect
    // equality.
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (yob != other.yob) return false
    if (gender != other.gender) return false
    if (ext != other.ext) return false
    return true
  }

  override fun hashCode(): Int {
    // Uses the same cached scheme as Ext.hashCode, with ext contributing its own cached hash.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (id?.hashCode() ?: 0)
      result = result * 37 + (yob?.hashCode() ?: 0)
      result = result * 37 + (gender?.hashCode() ?: 0)
      result = result * 37 + (ext?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // id and gender pass through sanitize, and ext prints through Ext.toString; for example, id a
    // with consent 1 gives User{id=a, ext=Ext{consent=1}}.
    if (id != null) result += """id=${sanitize(id)}"""
    if (yob != null) result += """yob=$yob"""
    if (gender != null) result += """gender=${sanitize(gender)}"""
    if (ext != null) result += """ext=$ext"""
    return result.joinToString(prefix = "User{", separator = ", ", postfix = "}")
  }

  @Deprecated(
    level = DeprecationLevel.HIDDEN,
    message = "Shouldn't be used in Kotlin",
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  companion object {
    // Field 4 is sized, written and read through Ext.ADAPTER as a nested length-delimited message.
    @JvmField
    val ADAPTER: ProtoAdapter<User> = object : ProtoAdapter<User>(
      FieldEncoding.LENGTH_DELIMITED, 
      User::class, 
      "type.googleapis.com/shared.user.v1.User", 
      PROTO_2, 
      null, 
      "shared/user/v1/user.proto"
    ) {
      override fun encodedSize(value: User): Int {
        // Adds each present field's tagged size to the unknown-byte length; a null ext adds
        // nothing.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.yob)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.gender)
        size += Ext.ADAPTER.encodedSizeWithTag(4, value.ext)
        return size
      }

      override fun encode(writer: ProtoWriter, value: User) {
        // Same order as the Ext encoder: known fields by tag, then the unknown bytes.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.yob)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.gender)
        Ext.ADAPTER.encodeWithTag(writer, 4, value.ext)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: User) {
        // Reverse of the forward encode, so the final bytes come out identical.
        writer.writeBytes(value.unknownFields)
        Ext.ADAPTER.encodeWithTag(writer, 4, value.ext)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.gender)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.yob)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      override fun decode(reader: ProtoReader): User {
        var id: String? = null
        var yob: Int? = null
        var gender: String? = null
        var ext: Ext? = null
        // A second field 4 replaces the first Ext instead of merging with it; any unrecognised tag
        // is kept as raw bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            // INT32 keeps the sign, so a negative yob decodes as negative.
            2 -> yob = ProtoAdapter.INT32.decode(reader)
            3 -> gender = ProtoAdapter.STRING.decode(reader)
            4 -> ext = Ext.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return User(
          id = id,
          yob = yob,
          gender = gender,
          ext = ext,
          unknownFields = unknownFields
        )
      }

      // Also redacts the nested ext, which clears its unknown bytes. Every known User field,
      // including id and gender, is kept, and a null ext stays null.
      override fun redact(value: User): User = value.copy(
        ext = value.ext?.let(Ext.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<User> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
