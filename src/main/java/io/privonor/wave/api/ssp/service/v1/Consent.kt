/*
 * Holds one set of consent values as an immutable proto2 message: a string, four optional booleans
 * and an int-to-bool map, plus any wire bytes whose tags this class does not know. The companion
 * ADAPTER turns instances into bytes and back using tags 1 to 6; tags it does not recognise are
 * kept in unknownFields so they survive a decode and re-encode round trip. CREATOR parcels
 * instances through the same ADAPTER. Callers build new values with copy, because newBuilder
 * always throws; equals, hashCode and toString all cover every field.
 */
package io.privonor.wave.api.ssp.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class Consent(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val tc_string: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 1,
  )
  public val gdpr_applies: Boolean? = null,
  additional_vendors: Map<Int, Boolean> = emptyMap(),
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 3,
  )
  public val coppa: Boolean? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 4,
  )
  public val do_not_sell: Boolean? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 5,
  )
  public val has_user_consent: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Consent, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 3,
    keyAdapter = "com.squareup.wire.ProtoAdapter#INT32",
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 2,
  )
  /**
   * The map is declared in the class body rather than the constructor so the constructor argument
   * can go through immutableCopyOf before it is stored; copy and decode both pass their maps
   * through this step.
   */
  public val additional_vendors: Map<Int, Boolean> = immutableCopyOf("additional_vendors",
      additional_vendors)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and always throws, so a changed instance has to come from copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields takes part in the comparison, so two messages with the same known fields but
   * different retained unknown bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Consent) return false
    if (unknownFields != other.unknownFields) return false
    if (tc_string != other.tc_string) return false
    if (gdpr_applies != other.gdpr_applies) return false
    if (additional_vendors != other.additional_vendors) return false
    if (coppa != other.coppa) return false
    if (do_not_sell != other.do_not_sell) return false
    if (has_user_consent != other.has_user_consent) return false
    return true
  }

  public override fun hashCode(): Int {
    // The inherited hashCode field caches the result, and 0 means "not yet computed"; a hash that
    // really is 0 is recomputed on every call. Null fields add 0, so a null flag hashes the same
    // as an absent one.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (tc_string?.hashCode() ?: 0)
      result = result * 37 + (gdpr_applies?.hashCode() ?: 0)
      result = result * 37 + additional_vendors.hashCode()
      result = result * 37 + (coppa?.hashCode() ?: 0)
      result = result * 37 + (do_not_sell?.hashCode() ?: 0)
      result = result * 37 + (has_user_consent?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields and an empty map are skipped, so a message with no values set prints as
    // "Consent{}".
    if (tc_string != null) result += """tc_string=${sanitize(tc_string)}"""
    if (gdpr_applies != null) result += """gdpr_applies=$gdpr_applies"""
    if (additional_vendors.isNotEmpty()) result += """additional_vendors=$additional_vendors"""
    if (coppa != null) result += """coppa=$coppa"""
    if (do_not_sell != null) result += """do_not_sell=$do_not_sell"""
    if (has_user_consent != null) result += """has_user_consent=$has_user_consent"""
    return result.joinToString(prefix = "Consent{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps the current value; the map is passed back through the constructor
   * and so is copied again.
   */
  public fun copy(
    tc_string: String? = this.tc_string,
    gdpr_applies: Boolean? = this.gdpr_applies,
    additional_vendors: Map<Int, Boolean> = this.additional_vendors,
    coppa: Boolean? = this.coppa,
    do_not_sell: Boolean? = this.do_not_sell,
    has_user_consent: Boolean? = this.has_user_consent,
    unknownFields: ByteString = this.unknownFields,
  ): Consent = Consent(tc_string, gdpr_applies, additional_vendors, coppa, do_not_sell,
      has_user_consent, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Consent> = object : ProtoAdapter<Consent>(
      FieldEncoding.LENGTH_DELIMITED, 
      Consent::class, 
      "type.googleapis.com/ssp.service.v1.Consent", 
      Syntax.PROTO_2, 
      null, 
      "ssp/service/v1/consent.proto"
    ) {
      // The map adapter for tag 3 (int32 keys, bool values) is created on first use and then
      // reused by encodedSize, both encode methods and decode.
      private val `additional_vendors$Lazy`: Lazy<ProtoAdapter<Map<Int, Boolean>>> = lazy {
          ProtoAdapter.newMapAdapter(ProtoAdapter.INT32, ProtoAdapter.BOOL) }


      private val additional_vendors by `additional_vendors$Lazy`

      override fun encodedSize(value: Consent): Int {
        // Unknown bytes are counted as they are, because both encode methods write them back
        // unchanged; null fields add nothing, which matches encode skipping them.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.tc_string)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.gdpr_applies)
        size += additional_vendors.encodedSizeWithTag(3, value.additional_vendors)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.coppa)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.do_not_sell)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.has_user_consent)
        return size
      }

      // Fields are written in ascending tag order, followed by the retained unknown bytes.
      override fun encode(writer: ProtoWriter, `value`: Consent) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.tc_string)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.gdpr_applies)
        additional_vendors.encodeWithTag(writer, 3, value.additional_vendors)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.coppa)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.do_not_sell)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.has_user_consent)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the calls run in exactly the opposite
      // order to the forward encode; this produces the same byte layout.
      override fun encode(writer: ReverseProtoWriter, `value`: Consent) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.has_user_consent)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.do_not_sell)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.coppa)
        additional_vendors.encodeWithTag(writer, 3, value.additional_vendors)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.gdpr_applies)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.tc_string)
      }

      override fun decode(reader: ProtoReader): Consent {
        var tc_string: String? = null
        var gdpr_applies: Boolean? = null
        // Each map entry can arrive as its own tag-3 record, so entries are merged with putAll. A
        // key that appears again overwrites the earlier value, and a repeated scalar tag likewise
        // keeps the last value read.
        val additional_vendors = mutableMapOf<Int, Boolean>()
        var coppa: Boolean? = null
        var do_not_sell: Boolean? = null
        var has_user_consent: Boolean? = null
        // forEachTag returns the bytes that readUnknownField collected for unrecognised tags.
        // These are stored so the message can re-emit them.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> tc_string = ProtoAdapter.STRING.decode(reader)
            2 -> gdpr_applies = ProtoAdapter.BOOL.decode(reader)
            3 -> additional_vendors.putAll(this.additional_vendors.decode(reader))
            4 -> coppa = ProtoAdapter.BOOL.decode(reader)
            5 -> do_not_sell = ProtoAdapter.BOOL.decode(reader)
            6 -> has_user_consent = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Consent(
          tc_string = tc_string,
          gdpr_applies = gdpr_applies,
          additional_vendors = additional_vendors,
          coppa = coppa,
          do_not_sell = do_not_sell,
          has_user_consent = has_user_consent,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; every known field, tc_string included, stays in the
      // redacted copy.
      override fun redact(`value`: Consent): Consent = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    // Restores instances from a Parcel by decoding them with ADAPTER.
    @JvmField
    public val CREATOR: Parcelable.Creator<Consent> = AndroidMessage.newCreator(ADAPTER)
  }
}
