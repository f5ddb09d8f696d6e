/*
 * Models the NativeResponse protobuf message and its nested Link, EventTracker and Asset messages
 * (Asset in turn nests Title, Image, Video and Data) as immutable Wire AndroidMessage classes.
 * Each class's companion ADAPTER does the byte work: decode walks tags with forEachTag, collects
 * known fields and unrecognised tags, then builds the object, throwing when a required field never
 * appeared. encodedSize and the two encode methods cover the same fields, with the reverse-writer
 * variant in mirrored order. Parent adapters delegate to nested adapters, so decoding a
 * NativeResponse recurses down through assets, link and event trackers. Unknown fields are carried
 * through equals, hashCode and re-encoding, and only redact drops them.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.countNonNull
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.missingRequiredFields
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Top-level message. link is its only required field, so the constructor demands it while every
 * other argument has an empty default. The three list parameters are plain constructor arguments,
 * not properties; the body stores them in its own list properties. Instances cannot be changed
 * after construction, and a changed value is made with copy. The ADAPTER handed to AndroidMessage
 * is the companion object below.
 */
public class NativeResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val ver: String? = null,
  assets: List<Asset> = emptyList(),
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  public val assetsurl: String? = null,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 3,
  )
  public val dcourl: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeResponse${'$'}Link#ADAPTER",
    label = WireField.Label.REQUIRED,
    schemaIndex = 4,
  )
  public val link: Link,
  imptrackers: List<String> = emptyList(),
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 6,
  )
  public val jstracker: String? = null,
  eventtrackers: List<EventTracker> = emptyList(),
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 8,
  )
  public val privacy: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<NativeResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Tag 2, repeated: on the wire each Asset is its own length-delimited record under this tag, and
   * decode appends them in arrival order.
   */
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeResponse${'$'}Asset#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  /**
   * Built with immutableCopyOf, so the property is a read-only list. The first argument is the
   * field name the library uses in its message if it rejects the list.
   */
  public val assets: List<Asset> = immutableCopyOf("assets", assets)

  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 5,
  )
  /**
   * Tag 4, repeated strings: the repeated adapter emits one tagged record per element, so an empty
   * list writes no bytes at all.
   */
  public val imptrackers: List<String> = immutableCopyOf("imptrackers", imptrackers)

  @field:WireField(
    tag = 8,
    adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeResponse${'$'}EventTracker#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 7,
  )
  /**
   * Event trackers under tag 8, kept in wire order. Each element is a full EventTracker, so it
   * must have carried a method in order to decode.
   */
  public val eventtrackers: List<EventTracker> = immutableCopyOf("eventtrackers", eventtrackers)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError, and DeprecationLevel.HIDDEN keeps Kotlin callers from seeing it.
   * This class has no builder, so changes go through copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Each argument defaults to the current value, so copy(privacy = null) yields a message that
   * differs in that one field only. The result passes through the constructor again, so list
   * arguments are re-wrapped by immutableCopyOf. With the default unknownFields argument,
   * unrecognised bytes carry over to the new message.
   */
  public fun copy(
    ver: String? = this.ver,
    assets: List<Asset> = this.assets,
    assetsurl: String? = this.assetsurl,
    dcourl: String? = this.dcourl,
    link: Link = this.link,
    imptrackers: List<String> = this.imptrackers,
    jstracker: String? = this.jstracker,
    eventtrackers: List<EventTracker> = this.eventtrackers,
    privacy: String? = this.privacy,
    unknownFields: ByteString = this.unknownFields,
  ): NativeResponse = NativeResponse(ver, assets, assetsurl, dcourl, link, imptrackers, jstracker,
      eventtrackers, privacy, unknownFields)

  /**
   * Equality covers every field and also unknownFields, so two responses with the same known
   * fields but different unrecognised bytes are unequal. The checks stop at the first difference.
   * List fields compare element by element through the nested classes' own equals, so order
   * matters.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NativeResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (ver != other.ver) return false
    if (assets != other.assets) return false
    if (assetsurl != other.assetsurl) return false
    if (dcourl != other.dcourl) return false
    if (link != other.link) return false
    if (imptrackers != other.imptrackers) return false
    if (jstracker != other.jstracker) return false
    if (eventtrackers != other.eventtrackers) return false
    if (privacy != other.privacy) return false
    return true
  }

  /**
   * Computes the hash once and caches it in the inherited hashCode slot, where 0 means not yet
   * computed. Each step multiplies the running value by 37 and adds the next field's hash, with
   * Int overflow wrapping silently. A null optional field adds 0 through Kotlin's nullable
   * hashCode. A message whose hash works out to exactly 0 is recomputed on every call; it costs
   * time but still returns the same value.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Worked example for the first two steps: with an unknown-field hash of 5 and ver null,
      // result becomes 5 * 37 + 0 = 185 before assets is folded in.
      result = result * 37 + ver.hashCode()
      result = result * 37 + assets.hashCode()
      result = result * 37 + assetsurl.hashCode()
      result = result * 37 + dcourl.hashCode()
      result = result * 37 + link.hashCode()
      result = result * 37 + imptrackers.hashCode()
      result = result * 37 + jstracker.hashCode()
      result = result * 37 + eventtrackers.hashCode()
      result = result * 37 + privacy.hashCode()
      // This is written only after every field has been folded in, so the cache never holds an
      // intermediate value.
      super.hashCode = result
    }
    return result
  }

  /**
   * Lists only the fields that carry data: null optionals and empty lists are left out, and
   * unknownFields never appear. link is always printed because it is required. Strings and string
   * lists go through sanitize. Nested messages print through their own toString, so the output
   * nests, as in NativeResponse{link=Link{url=...}}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (ver != null) result += """ver=${sanitize(ver)}"""
    if (assets.isNotEmpty()) result += """assets=$assets"""
    if (assetsurl != null) result += """assetsurl=${sanitize(assetsurl)}"""
    if (dcourl != null) result += """dcourl=${sanitize(dcourl)}"""
    result += """link=$link"""
    if (imptrackers.isNotEmpty()) result += """imptrackers=${sanitize(imptrackers)}"""
    if (jstracker != null) result += """jstracker=${sanitize(jstracker)}"""
    if (eventtrackers.isNotEmpty()) result += """eventtrackers=$eventtrackers"""
    if (privacy != null) result += """privacy=${sanitize(privacy)}"""
    return result.joinToString(prefix = "NativeResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Nested message holding a url plus click trackers. url is required on the wire and non-null
   * here, and fallback is optional. The same type serves as the required NativeResponse.link and
   * as the optional Asset.link.
   */
  public class Link(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED,
      schemaIndex = 0,
    )
    public val url: String,
    clicktrackers: List<String> = emptyList(),
    @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      schemaIndex = 2,
    )
    public val fallback: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<Link, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED,
      schemaIndex = 1,
    )
    /**
     * Repeated strings under tag 2, held as a read-only list; decode fills it in arrival order.
     */
    public val clicktrackers: List<String> = immutableCopyOf("clicktrackers", clicktrackers)

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    /**
     * Hidden from Kotlin and always throws; a changed Link is made with copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Re-runs the constructor, so the new Link gets its own immutableCopyOf wrapping of
     * clicktrackers. unknownFields carry over unless replaced.
     */
    public fun copy(
      url: String = this.url,
      clicktrackers: List<String> = this.clicktrackers,
      fallback: String? = this.fallback,
      unknownFields: ByteString = this.unknownFields,
    ): Link = Link(url, clicktrackers, fallback, unknownFields)

    /**
     * Equality covers unknownFields as well as url, clicktrackers and fallback. clicktrackers must
     * match in order as well as in content.
     */
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is Link) return false
      if (unknownFields != other.unknownFields) return false
      if (url != other.url) return false
      if (clicktrackers != other.clicktrackers) return false
      if (fallback != other.fallback) return false
      return true
    }

    /**
     * Uses the same 37-multiplier scheme as the outer message and caches the result in the
     * inherited field. Take unknown hash U, url hash A, an empty clicktrackers list with hash H
     * and no fallback: the result is ((U * 37 + A) * 37 + H) * 37 + 0.
     */
    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + url.hashCode()
        result = result * 37 + clicktrackers.hashCode()
        result = result * 37 + fallback.hashCode()
        super.hashCode = result
      }
      return result
    }

    /**
     * url is always printed because it cannot be null. clicktrackers appear only when non-empty,
     * and fallback only when set.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """url=${sanitize(url)}"""
      if (clicktrackers.isNotEmpty()) result += """clicktrackers=${sanitize(clicktrackers)}"""
      if (fallback != null) result += """fallback=${sanitize(fallback)}"""
      return result.joinToString(prefix = "Link{", separator = ", ", postfix = "}")
    }

    public companion object {
      /**
       * Adapter for Link. It is declared as proto2 and length-delimited, so it nests inside a
       * parent as one tagged record. The other constructor arguments give the type URL and the
       * schema path the message belongs to.
       */
      @JvmField
      public val ADAPTER: ProtoAdapter<Link> = object : ProtoAdapter<Link>(
        FieldEncoding.LENGTH_DELIMITED, 
        Link::class, 
        "type.googleapis.com/third_party.iab.openrtb.v2.NativeResponse.Link", 
        PROTO_2, 
        null, 
        "third_party/iab/openrtb/v2/core.proto"
      ) {
        // Predicts the byte count encode will produce: the raw length of the retained unknown
        // bytes plus each field's tag, length prefix and payload. A null fallback and an empty
        // clicktrackers list each contribute nothing, which matches what encode skips.
        override fun encodedSize(`value`: Link): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.url)
          size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.clicktrackers)
          size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.fallback)
          return size
        }

        // Writes tags 1, 2 and 3 in order, then appends the preserved unknown bytes verbatim. A
        // null fallback writes nothing. Because url is required, a Link always emits at least its
        // tag 1 record.
        override fun encode(writer: ProtoWriter, `value`: Link) {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
          ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.clicktrackers)
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.fallback)
          writer.writeBytes(value.unknownFields)
        }

        // ReverseProtoWriter fills its buffer from the end toward the front. The calls therefore
        // run in exactly the opposite order of the forward encode, and the finished bytes come out
        // in the same order, with unknown fields last. Reordering one side without the other makes
        // the two writers disagree.
        override fun encode(writer: ReverseProtoWriter, `value`: Link) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.fallback)
          ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.clicktrackers)
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
        }

        // Reads tags until the end of this message's bytes. A repeated tag 1 or 3 overwrites the
        // earlier value, so the last occurrence wins, while each tag 2 appends. Any other tag is
        // captured by readUnknownField, so re-encoding preserves it.
        override fun decode(reader: ProtoReader): Link {
          var url: String? = null
          val clicktrackers = mutableListOf<String>()
          var fallback: String? = null
          // forEachTag returns the bytes of the unrecognised fields collected during the loop, and
          // that result becomes the new message's unknownFields.
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> url = ProtoAdapter.STRING.decode(reader)
              2 -> clicktrackers.add(ProtoAdapter.STRING.decode(reader))
              3 -> fallback = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // If tag 1 never appeared, url is still null here. missingRequiredFields then builds the
          // exception that is thrown, naming url.
          return Link(
            url = url ?: throw missingRequiredFields(url, "url"),
            clicktrackers = clicktrackers,
            fallback = fallback,
            unknownFields = unknownFields
          )
        }

        // Keeps url, clicktrackers and fallback as they are, since none is marked redacted, and
        // drops only the unknown bytes.
        override fun redact(`value`: Link): Link = Link(
          url = value.url,
          clicktrackers = value.clicktrackers,
          fallback = value.fallback,
          unknownFields = ByteString.EMPTY
        )
      }

      /**
       * Parcelable creator built from ADAPTER. Reading a Link back from a Parcel goes through this
       * adapter's decode, including its required url check.
       */
      @JvmField
      public val CREATOR: Parcelable.Creator<Link> = AndroidMessage.newCreator(ADAPTER)

      /**
       * Fixed serial version for Java serialization of this class.
       */
      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * Nested tracker entry: method is required, while event and url are optional. Both enum fields
   * decode through their own adapters, and decode below handles enum numbers that match no
   * constant.
   */
  public class EventTracker(
    @field:WireField(
      tag = 1,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.EventType#ADAPTER",
      schemaIndex = 0,
    )
    public val event: EventType? = null,
    @field:WireField(
      tag = 2,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.EventTrackingMethod#ADAPTER",
      label = WireField.Label.REQUIRED,
      schemaIndex = 1,
    )
    public val method: EventTrackingMethod,
    @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      schemaIndex = 2,
    )
    public val url: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<EventTracker, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Builds a fresh EventTracker through the constructor. Passing the same values yields an equal
     * but distinct instance.
     */
    public fun copy(
      event: EventType? = this.event,
      method: EventTrackingMethod = this.method,
      url: String? = this.url,
      unknownFields: ByteString = this.unknownFields,
    ): EventTracker = EventTracker(event, method, url, unknownFields)

    /**
     * Compares unknownFields first, then event, method and url, stopping at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is EventTracker) return false
      if (unknownFields != other.unknownFields) return false
      if (event != other.event) return false
      if (method != other.method) return false
      if (url != other.url) return false
      return true
    }

    /**
     * Cached hash built from unknownFields, event, method and url with multiplier 37. A null event
     * or url contributes 0 at its step.
     */
    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + event.hashCode()
        result = result * 37 + method.hashCode()
        result = result * 37 + url.hashCode()
        super.hashCode = result
      }
      return result
    }

    /**
     * method is always printed because it cannot be null, while event and url appear only when
     * set. url goes through sanitize, and event prints through its own toString.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      if (event != null) result += """event=$event"""
      result += """method=$method"""
      if (url != null) result += """url=${sanitize(url)}"""
      return result.joinToString(prefix = "EventTracker{", separator = ", ", postfix = "}")
    }

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<EventTracker> = object : ProtoAdapter<EventTracker>(
        FieldEncoding.LENGTH_DELIMITED, 
        EventTracker::class, 
        "type.googleapis.com/third_party.iab.openrtb.v2.NativeResponse.EventTracker", 
        PROTO_2, 
        null, 
        "third_party/iab/openrtb/v2/core.proto"
      ) {
        // Adds the unknown bytes and three tagged fields. A null event or url adds 0, while method
        // always adds its tag and varint.
        override fun encodedSize(`value`: EventTracker): Int {
          var size = value.unknownFields.size
          size += EventType.ADAPTER.encodedSizeWithTag(1, value.event)
          size += EventTrackingMethod.ADAPTER.encodedSizeWithTag(2, value.method)
          size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.url)
          return size
        }

        // Writes tags 1, 2 and 3 in order, then the unknown bytes. The enum adapters write each
        // enum as its numeric value.
        override fun encode(writer: ProtoWriter, `value`: EventTracker) {
          EventType.ADAPTER.encodeWithTag(writer, 1, value.event)
          EventTrackingMethod.ADAPTER.encodeWithTag(writer, 2, value.method)
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.url)
          writer.writeBytes(value.unknownFields)
        }

        // Mirrors the forward encode for the back-to-front writer: unknown bytes first, then tags
        // 3, 2 and 1, which gives the same final layout.
        override fun encode(writer: ReverseProtoWriter, `value`: EventTracker) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.url)
          EventTrackingMethod.ADAPTER.encodeWithTag(writer, 2, value.method)
          EventType.ADAPTER.encodeWithTag(writer, 1, value.event)
        }

        // Collects event, method and url by tag. An enum number with no matching constant is not
        // dropped: it is stored back as an unknown varint field under its original tag, so
        // encoding the result reproduces it. In that case the typed property keeps whatever value
        // it already had, normally null.
        override fun decode(reader: ProtoReader): EventTracker {
          var event: EventType? = null
          var method: EventTrackingMethod? = null
          var url: String? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> try {
                event = EventType.ADAPTER.decode(reader)
              } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                // e.value is the unmatched number. It is widened to Long and recorded with the
                // same tag and VARINT encoding, so it lands in unknownFields.
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              2 -> try {
                method = EventTrackingMethod.ADAPTER.decode(reader)
              } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                // An unrecognised method number ends up only in unknownFields. If no recognised
                // method was seen, the constructor call below then throws for the missing method.
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              3 -> url = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // method is required: if no tag 2 decoded to a known constant, missingRequiredFields
          // throws here. This happens even when the raw number was kept as an unknown field.
          return EventTracker(
            event = event,
            method = method ?: throw missingRequiredFields(method, "method"),
            url = url,
            unknownFields = unknownFields
          )
        }

        // Removes only unknownFields; event, method and url are kept because none is marked
        // redacted.
        override fun redact(`value`: EventTracker): EventTracker = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      /**
       * Parcel round trips go through ADAPTER, so a parceled EventTracker is rebuilt by the same
       * decode.
       */
      @JvmField
      public val CREATOR: Parcelable.Creator<EventTracker> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * Nested asset message. id is required, while required, link and the four content fields are
   * optional. title, img, video and data_ share the asset_oneof group, so at most one of those
   * four may be set. link sits outside the group and can accompany any of them.
   */
  public class Asset(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED,
      schemaIndex = 0,
    )
    public val id: Int,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      schemaIndex = 1,
    )
    public val required: Int? = null,
    /**
     * This field is a member of the `asset_oneof` oneof group.
     */
    @field:WireField(
      tag = 3,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeResponse${'$'}Asset${'$'}Title#ADAPTER",
      oneofName = "asset_oneof",
      schemaIndex = 2,
    )
    public val title: Title? = null,
    /**
     * This field is a member of the `asset_oneof` oneof group.
     */
    @field:WireField(
      tag = 4,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeResponse${'$'}Asset${'$'}Image#ADAPTER",
      oneofName = "asset_oneof",
      schemaIndex = 3,
    )
    public val img: Image? = null,
    /**
     * This field is a member of the `asset_oneof` oneof group.
     */
    @field:WireField(
      tag = 5,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeResponse${'$'}Asset${'$'}Video#ADAPTER",
      oneofName = "asset_oneof",
      schemaIndex = 4,
    )
    public val video: Video? = null,
    /**
     * This field is a member of the `asset_oneof` oneof group.
     */
    @field:WireField(
      tag = 6,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeResponse${'$'}Asset${'$'}Data#ADAPTER",
      declaredName = "data",
      oneofName = "asset_oneof",
      schemaIndex = 5,
    )
    public val data_: Data? = null,
    @field:WireField(
      tag = 7,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeResponse${'$'}Link#ADAPTER",
      schemaIndex = 6,
    )
    public val link: Link? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<Asset, Nothing>(ADAPTER, unknownFields) {
    // Enforces the oneof rule on every path that constructs an Asset, including decode, copy and
    // Parcel reads.
    init {
      // countNonNull counts the non-null arguments. An Asset with both title and img set counts 2,
      // and require throws IllegalArgumentException with the message below. An Asset with none of
      // the four counts 0 and passes.
      require(countNonNull(title, img, video, data_) <= 1) {
          "At most one of title, img, video, data_ may be non-null" }
    }

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    // Hidden and always throws; changed assets are made with copy.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Switching an asset from one content type to another must clear the old one in the same call,
    // for example copy(title = null, img = newImage). Calling copy(img = newImage) on an asset
    // that has a title fails the init check.
    public fun copy(
      id: Int = this.id,
      required: Int? = this.required,
      title: Title? = this.title,
      img: Image? = this.img,
      video: Video? = this.video,
      data_: Data? = this.data_,
      link: Link? = this.link,
      unknownFields: ByteString = this.unknownFields,
    ): Asset = Asset(id, required, title, img, video, data_, link, unknownFields)

    // Compares unknownFields, id, required, the four oneof members and link, stopping at the first
    // mismatch.
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is Asset) return false
      if (unknownFields != other.unknownFields) return false
      if (id != other.id) return false
      if (required != other.required) return false
      if (title != other.title) return false
      if (img != other.img) return false
      if (video != other.video) return false
      if (data_ != other.data_) return false
      if (link != other.link) return false
      return true
    }

    // Folds seven fields into the cached hash after unknownFields. Because of the oneof rule, at
    // least three of title, img, video and data_ are null, and each of those adds 0.
    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + id.hashCode()
        result = result * 37 + required.hashCode()
        result = result * 37 + title.hashCode()
        result = result * 37 + img.hashCode()
        result = result * 37 + video.hashCode()
        result = result * 37 + data_.hashCode()
        result = result * 37 + link.hashCode()
        super.hashCode = result
      }
      return result
    }

    // id is always shown, and each optional field only when non-null. Nested content prints
    // through its own toString, so an image asset reads like Asset{id=1, img=Image{url=...}}.
    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """id=$id"""
      if (required != null) result += """required=$required"""
      if (title != null) result += """title=$title"""
      if (img != null) result += """img=$img"""
      if (video != null) result += """video=$video"""
      if (data_ != null) result += """data_=$data_"""
      if (link != null) result += """link=$link"""
      return result.joinToString(prefix = "Asset{", separator = ", ", postfix = "}")
    }

    // Content variant holding a single required string, vasttag; it appears under tag 5 inside an
    // Asset.
    public class Video(
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
      )
      public val vasttag: String,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<Video, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      /**
       * Two-argument copy that re-runs the constructor; unknownFields carry over unless replaced.
       */
      public fun copy(vasttag: String = this.vasttag, unknownFields: ByteString =
          this.unknownFields): Video = Video(vasttag, unknownFields)

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Video) return false
        if (unknownFields != other.unknownFields) return false
        if (vasttag != other.vasttag) return false
        return true
      }

      /**
       * One-field hash: the unknownFields hash times 37 plus the hash of vasttag, cached after the
       * first call.
       */
      override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + vasttag.hashCode()
          super.hashCode = result
        }
        return result
      }

      /**
       * Always prints vasttag, sanitized, since it is the only field and is required.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        result += """vasttag=${sanitize(vasttag)}"""
        return result.joinToString(prefix = "Video{", separator = ", ", postfix = "}")
      }

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<Video> = object : ProtoAdapter<Video>(
          FieldEncoding.LENGTH_DELIMITED, 
          Video::class, 
          "type.googleapis.com/third_party.iab.openrtb.v2.NativeResponse.Asset.Video", 
          PROTO_2, 
          null, 
          "third_party/iab/openrtb/v2/core.proto"
        ) {
          // Adds the unknown bytes and the single required string record, so the size is never
          // smaller than the tag 1 record for vasttag.
          override fun encodedSize(`value`: Video): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.vasttag)
            return size
          }

          // Writes tag 1, then the preserved unknown bytes.
          override fun encode(writer: ProtoWriter, `value`: Video) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.vasttag)
            writer.writeBytes(value.unknownFields)
          }

          // For the back-to-front writer the unknown bytes go in first, then tag 1, so both
          // writers produce tag 1 before the unknown bytes.
          override fun encode(writer: ReverseProtoWriter, `value`: Video) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.vasttag)
          }

          // Reads until the end of this nested record. A repeated tag 1 keeps its last value, and
          // any other tag goes to unknownFields. If tag 1 never appears, the missing-field
          // exception names vasttag.
          override fun decode(reader: ProtoReader): Video {
            var vasttag: String? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> vasttag = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return Video(
              vasttag = vasttag ?: throw missingRequiredFields(vasttag, "vasttag"),
              unknownFields = unknownFields
            )
          }

          // Drops only the unknown bytes; vasttag is kept.
          override fun redact(`value`: Video): Video = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<Video> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    // Content variant with a required text and an optional len; it appears under tag 3 inside an
    // Asset.
    public class Title(
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
      )
      public val text: String,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 1,
      )
      public val len: Int? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<Title, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      public fun copy(
        text: String = this.text,
        len: Int? = this.len,
        unknownFields: ByteString = this.unknownFields,
      ): Title = Title(text, len, unknownFields)

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Title) return false
        if (unknownFields != other.unknownFields) return false
        if (text != other.text) return false
        if (len != other.len) return false
        return true
      }

      /**
       * Cached hash (U * 37 + text hash) * 37 + len hash. A null len adds 0, and a set len adds
       * its own value because an Int's hash is the number itself, so len = 25 adds 25.
       */
      override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + text.hashCode()
          result = result * 37 + len.hashCode()
          super.hashCode = result
        }
        return result
      }

      /**
       * text is always printed, and len only when set.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        result += """text=${sanitize(text)}"""
        if (len != null) result += """len=$len"""
        return result.joinToString(prefix = "Title{", separator = ", ", postfix = "}")
      }

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<Title> = object : ProtoAdapter<Title>(
          FieldEncoding.LENGTH_DELIMITED, 
          Title::class, 
          "type.googleapis.com/third_party.iab.openrtb.v2.NativeResponse.Asset.Title", 
          PROTO_2, 
          null, 
          "third_party/iab/openrtb/v2/core.proto"
        ) {
          // len is an INT32 varint. A negative len costs ten bytes of payload, because protobuf
          // sign-extends negative int32 values to 64 bits.
          override fun encodedSize(`value`: Title): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.text)
            size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.len)
            return size
          }

          // Writes tag 1 text, then tag 2 len when non-null, then the unknown bytes.
          override fun encode(writer: ProtoWriter, `value`: Title) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.len)
            writer.writeBytes(value.unknownFields)
          }

          // Mirror order for the reverse writer: unknown bytes, then len, then text.
          override fun encode(writer: ReverseProtoWriter, `value`: Title) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.len)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
          }

          // The last occurrence of a tag wins, and unrecognised tags are kept in unknownFields. A
          // missing text throws through missingRequiredFields.
          override fun decode(reader: ProtoReader): Title {
            var text: String? = null
            var len: Int? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> text = ProtoAdapter.STRING.decode(reader)
                2 -> len = ProtoAdapter.INT32.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return Title(
              text = text ?: throw missingRequiredFields(text, "text"),
              len = len,
              unknownFields = unknownFields
            )
          }

          // Clears the unknown bytes only; text and len stay.
          override fun redact(`value`: Title): Title = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<Title> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    // Image content variant, under tag 4 inside an Asset. Fields are declared in schema order,
    // which puts type (wire tag 4) before url (tag 1). url is required, and type, w and h are
    // optional.
    public class Image(
      @field:WireField(
        tag = 4,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.ImageAssetType#ADAPTER",
        schemaIndex = 0,
      )
      public val type: ImageAssetType? = null,
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 1,
      )
      public val url: String,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 2,
      )
      public val w: Int? = null,
      @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 3,
      )
      public val h: Int? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<Image, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      /**
       * Builds a fresh Image through the constructor; each argument defaults to this instance's
       * value.
       */
      public fun copy(
        type: ImageAssetType? = this.type,
        url: String = this.url,
        w: Int? = this.w,
        h: Int? = this.h,
        unknownFields: ByteString = this.unknownFields,
      ): Image = Image(type, url, w, h, unknownFields)

      /**
       * Compares unknownFields, type, url, w and h, stopping at the first mismatch.
       */
      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Image) return false
        if (unknownFields != other.unknownFields) return false
        if (type != other.type) return false
        if (url != other.url) return false
        if (w != other.w) return false
        if (h != other.h) return false
        return true
      }

      /**
       * Cached 37-multiplier hash over unknownFields, type, url, w and h, wrapped to Int. With
       * unknown hash U, type null, url hash A, w = 300 and h = 250, it is (((U * 37 + 0) * 37 + A)
       * * 37 + 300) * 37 + 250.
       */
      override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + type.hashCode()
          result = result * 37 + url.hashCode()
          result = result * 37 + w.hashCode()
          result = result * 37 + h.hashCode()
          super.hashCode = result
        }
        return result
      }

      /**
       * url is always printed, while type, w and h appear only when set.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        if (type != null) result += """type=$type"""
        result += """url=${sanitize(url)}"""
        if (w != null) result += """w=$w"""
        if (h != null) result += """h=$h"""
        return result.joinToString(prefix = "Image{", separator = ", ", postfix = "}")
      }

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<Image> = object : ProtoAdapter<Image>(
          FieldEncoding.LENGTH_DELIMITED, 
          Image::class, 
          "type.googleapis.com/third_party.iab.openrtb.v2.NativeResponse.Asset.Image", 
          PROTO_2, 
          null, 
          "third_party/iab/openrtb/v2/core.proto"
        ) {
          // Sums the unknown bytes and the four fields' tagged sizes, skipping null optionals. The
          // order of the terms does not change the total, but it mirrors encode.
          override fun encodedSize(`value`: Image): Int {
            var size = value.unknownFields.size
            size += ImageAssetType.ADAPTER.encodedSizeWithTag(4, value.type)
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.url)
            size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.w)
            size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.h)
            return size
          }

          // Writes in declaration order, so tag 4 (type) precedes tag 1 (url) on the wire. decode
          // matches fields by tag number, so this order does not affect reading.
          override fun encode(writer: ProtoWriter, `value`: Image) {
            ImageAssetType.ADAPTER.encodeWithTag(writer, 4, value.type)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.w)
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.h)
            writer.writeBytes(value.unknownFields)
          }

          // Exact reverse of the forward encode for the back-to-front writer: unknown bytes, h, w,
          // url, then type.
          override fun encode(writer: ReverseProtoWriter, `value`: Image) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.h)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.w)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
            ImageAssetType.ADAPTER.encodeWithTag(writer, 4, value.type)
          }

          // Collects url, w, h and type by tag. An unmatched type number is kept as an unknown
          // varint under tag 4, and type stays null. A missing url throws.
          override fun decode(reader: ProtoReader): Image {
            var type: ImageAssetType? = null
            var url: String? = null
            var w: Int? = null
            var h: Int? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> url = ProtoAdapter.STRING.decode(reader)
                2 -> w = ProtoAdapter.INT32.decode(reader)
                3 -> h = ProtoAdapter.INT32.decode(reader)
                4 -> try {
                  type = ImageAssetType.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                else -> reader.readUnknownField(tag)
              }
            }
            return Image(
              type = type,
              url = url ?: throw missingRequiredFields(url, "url"),
              w = w,
              h = h,
              unknownFields = unknownFields
            )
          }

          // Drops the unknown bytes; url, type, w and h are kept.
          override fun redact(`value`: Image): Image = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<Image> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    // Data content variant, under tag 6 inside an Asset. The required text is exposed as value_,
    // but declaredName keeps its schema name, value, which is also the name used in the
    // missing-field error. Declaration follows schema order, so type and len (tags 3 and 4) come
    // before label and value_ (tags 1 and 2).
    public class Data(
      @field:WireField(
        tag = 3,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.DataAssetType#ADAPTER",
        schemaIndex = 0,
      )
      public val type: DataAssetType? = null,
      @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 1,
      )
      public val len: Int? = null,
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 2,
      )
      public val label: String? = null,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        declaredName = "value",
        label = WireField.Label.REQUIRED,
        schemaIndex = 3,
      )
      public val value_: String,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<Data, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      /**
       * Builds a fresh Data through the constructor; the defaults are this instance's values.
       */
      public fun copy(
        type: DataAssetType? = this.type,
        len: Int? = this.len,
        label: String? = this.label,
        value_: String = this.value_,
        unknownFields: ByteString = this.unknownFields,
      ): Data = Data(type, len, label, value_, unknownFields)

      /**
       * Compares unknownFields, type, len, label and value_, stopping at the first mismatch.
       */
      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Data) return false
        if (unknownFields != other.unknownFields) return false
        if (type != other.type) return false
        if (len != other.len) return false
        if (label != other.label) return false
        if (value_ != other.value_) return false
        return true
      }

      /**
       * Cached hash folding unknownFields, type, len, label and value_ with multiplier 37; a null
       * field adds 0.
       */
      override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + type.hashCode()
          result = result * 37 + len.hashCode()
          result = result * 37 + label.hashCode()
          result = result * 37 + value_.hashCode()
          super.hashCode = result
        }
        return result
      }

      /**
       * value_ is always printed, and type, len and label only when set. The string fields go
       * through sanitize.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        if (type != null) result += """type=$type"""
        if (len != null) result += """len=$len"""
        if (label != null) result += """label=${sanitize(label)}"""
        result += """value_=${sanitize(value_)}"""
        return result.joinToString(prefix = "Data{", separator = ", ", postfix = "}")
      }

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<Data> = object : ProtoAdapter<Data>(
          FieldEncoding.LENGTH_DELIMITED, 
          Data::class, 
          "type.googleapis.com/third_party.iab.openrtb.v2.NativeResponse.Asset.Data", 
          PROTO_2, 
          null, 
          "third_party/iab/openrtb/v2/core.proto"
        ) {
          // Adds the unknown bytes and the tagged records. A null type, len or label adds nothing,
          // while value_ always adds its record.
          override fun encodedSize(`value`: Data): Int {
            var size = value.unknownFields.size
            size += DataAssetType.ADAPTER.encodedSizeWithTag(3, value.type)
            size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.len)
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.label)
            size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.value_)
            return size
          }

          // Writes in declaration order, tags 3, 4, 1 and 2, then the unknown bytes.
          override fun encode(writer: ProtoWriter, `value`: Data) {
            DataAssetType.ADAPTER.encodeWithTag(writer, 3, value.type)
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.len)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value_)
            writer.writeBytes(value.unknownFields)
          }

          // The reverse writer order (unknown bytes, then tags 2, 1, 4 and 3) gives the same final
          // layout as the forward encode.
          override fun encode(writer: ReverseProtoWriter, `value`: Data) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value_)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label)
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.len)
            DataAssetType.ADAPTER.encodeWithTag(writer, 3, value.type)
          }

          // Tag-switch decode. Tag 3 goes through the enum adapter, and an unmatched number is
          // re-added as an unknown varint under tag 3. If tag 2 never appeared, the exception
          // names value, the schema name, not value_.
          override fun decode(reader: ProtoReader): Data {
            var type: DataAssetType? = null
            var len: Int? = null
            var label: String? = null
            var value_: String? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> label = ProtoAdapter.STRING.decode(reader)
                2 -> value_ = ProtoAdapter.STRING.decode(reader)
                3 -> try {
                  type = DataAssetType.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                4 -> len = ProtoAdapter.INT32.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return Data(
              type = type,
              len = len,
              label = label,
              value_ = value_ ?: throw missingRequiredFields(value_, "value"),
              unknownFields = unknownFields
            )
          }

          override fun redact(`value`: Data): Data = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<Data> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    // Asset adapter. It delegates the oneof members and link to the nested adapters, each of which
    // reads or writes one length-delimited sub-record.
    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<Asset> = object : ProtoAdapter<Asset>(
        FieldEncoding.LENGTH_DELIMITED, 
        Asset::class, 
        "type.googleapis.com/third_party.iab.openrtb.v2.NativeResponse.Asset", 
        PROTO_2, 
        null, 
        "third_party/iab/openrtb/v2/core.proto"
      ) {
        // Sums id, required, each non-null content member, link and the unknown bytes. Since at
        // most one content member is set, at most one of the four middle terms is non-zero.
        override fun encodedSize(`value`: Asset): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.id)
          // required is encoded as UINT32, so its Int value is treated as unsigned; for example,
          // -1 costs five payload bytes.
          size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.required)
          size += Title.ADAPTER.encodedSizeWithTag(3, value.title)
          size += Image.ADAPTER.encodedSizeWithTag(4, value.img)
          size += Video.ADAPTER.encodedSizeWithTag(5, value.video)
          size += Data.ADAPTER.encodedSizeWithTag(6, value.data_)
          size += Link.ADAPTER.encodedSizeWithTag(7, value.link)
          return size
        }

        // Forward order is id, required, link (tag 7), then the content member, then the unknown
        // bytes. decode reads by tag, so putting tag 7 ahead of tags 3 to 6 does not change what
        // is read back.
        override fun encode(writer: ProtoWriter, `value`: Asset) {
          ProtoAdapter.INT32.encodeWithTag(writer, 1, value.id)
          ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.required)
          Link.ADAPTER.encodeWithTag(writer, 7, value.link)
          Title.ADAPTER.encodeWithTag(writer, 3, value.title)
          Image.ADAPTER.encodeWithTag(writer, 4, value.img)
          Video.ADAPTER.encodeWithTag(writer, 5, value.video)
          Data.ADAPTER.encodeWithTag(writer, 6, value.data_)
          writer.writeBytes(value.unknownFields)
        }

        // Exact reverse of the forward sequence, with link coming after the content members, so
        // both writers place the link record before the content record.
        override fun encode(writer: ReverseProtoWriter, `value`: Asset) {
          writer.writeBytes(value.unknownFields)
          Data.ADAPTER.encodeWithTag(writer, 6, value.data_)
          Video.ADAPTER.encodeWithTag(writer, 5, value.video)
          Image.ADAPTER.encodeWithTag(writer, 4, value.img)
          Title.ADAPTER.encodeWithTag(writer, 3, value.title)
          Link.ADAPTER.encodeWithTag(writer, 7, value.link)
          ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.required)
          ProtoAdapter.INT32.encodeWithTag(writer, 1, value.id)
        }

        // Collects each field by tag, recursing into the nested adapters for tags 3 to 7. A later
        // occurrence of the same tag replaces the earlier value rather than merging into it.
        override fun decode(reader: ProtoReader): Asset {
          var id: Int? = null
          var required: Int? = null
          var title: Title? = null
          var img: Image? = null
          var video: Video? = null
          var data_: Data? = null
          var link: Link? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> id = ProtoAdapter.INT32.decode(reader)
              // UINT32 reads the unsigned varint into an Int, so values above Int.MAX_VALUE come
              // back negative.
              2 -> required = ProtoAdapter.UINT32.decode(reader)
              // Tags 3 to 6 do not clear each other. An input carrying both a title and an img
              // record decodes both, and the oneof check in the Asset constructor then throws
              // IllegalArgumentException.
              3 -> title = Title.ADAPTER.decode(reader)
              4 -> img = Image.ADAPTER.decode(reader)
              5 -> video = Video.ADAPTER.decode(reader)
              6 -> data_ = Data.ADAPTER.decode(reader)
              7 -> link = Link.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // A missing id throws through missingRequiredFields while the arguments are being
          // evaluated, before the oneof check in init can run.
          return Asset(
            id = id ?: throw missingRequiredFields(id, "id"),
            required = required,
            title = title,
            img = img,
            video = video,
            data_ = data_,
            link = link,
            unknownFields = unknownFields
          )
        }

        // Redacts recursively: each non-null nested message goes through its own adapter's redact,
        // which here only strips unknown bytes, and the asset's own unknown bytes are dropped.
        // Null members stay null, so the oneof state is unchanged.
        override fun redact(`value`: Asset): Asset = value.copy(
          title = value.title?.let(Title.ADAPTER::redact),
          img = value.img?.let(Image.ADAPTER::redact),
          video = value.video?.let(Video.ADAPTER::redact),
          data_ = value.data_?.let(Data.ADAPTER::redact),
          link = value.link?.let(Link.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      /**
       * Parcel reads rebuild the Asset through ADAPTER.decode, so they hit the same required id
       * and oneof checks.
       */
      @JvmField
      public val CREATOR: Parcelable.Creator<Asset> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L

      public const val DEFAULT_REQUIRED: Int = 0
    }
  }

  public companion object {
    /**
     * Adapter for the top-level message. It delegates assets, link and eventtrackers to the nested
     * adapters and handles the string fields itself.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<NativeResponse> = object : ProtoAdapter<NativeResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      NativeResponse::class, 
      "type.googleapis.com/third_party.iab.openrtb.v2.NativeResponse", 
      PROTO_2, 
      null, 
      "third_party/iab/openrtb/v2/core.proto"
    ) {
      // Byte count for encode: the unknown bytes plus every field record. The repeated adapters
      // sum one tagged record per element, so an empty assets list adds 0. link always adds a
      // record because it is required.
      override fun encodedSize(`value`: NativeResponse): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.ver)
        size += Asset.ADAPTER.asRepeated().encodedSizeWithTag(2, value.assets)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.assetsurl)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.dcourl)
        size += Link.ADAPTER.encodedSizeWithTag(3, value.link)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.imptrackers)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.jstracker)
        size += EventTracker.ADAPTER.asRepeated().encodedSizeWithTag(8, value.eventtrackers)
        size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.privacy)
        return size
      }

      // Writes tags in declaration order 1, 2, 6, 7, 3, 4, 5, 8, 9 rather than numeric order;
      // decode here accepts any order because it matches by tag. The unknown bytes go last.
      override fun encode(writer: ProtoWriter, `value`: NativeResponse) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ver)
        Asset.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.assets)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.assetsurl)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.dcourl)
        Link.ADAPTER.encodeWithTag(writer, 3, value.link)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.imptrackers)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.jstracker)
        EventTracker.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.eventtrackers)
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.privacy)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse-writer variant that runs the forward sequence exactly backwards, starting with the
      // unknown bytes, so the finished buffer lays out the fields in the same order as the forward
      // encode.
      override fun encode(writer: ReverseProtoWriter, `value`: NativeResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.privacy)
        EventTracker.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.eventtrackers)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.jstracker)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.imptrackers)
        Link.ADAPTER.encodeWithTag(writer, 3, value.link)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.dcourl)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.assetsurl)
        Asset.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.assets)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ver)
      }

      // Streams through the top-level record. Singular strings keep their last occurrence,
      // repeated fields append in arrival order, and a link that appears more than once keeps the
      // last one decoded. Any nested decode failure, such as an EventTracker without a method,
      // propagates out and aborts the whole response.
      override fun decode(reader: ProtoReader): NativeResponse {
        var ver: String? = null
        val assets = mutableListOf<Asset>()
        var assetsurl: String? = null
        var dcourl: String? = null
        var link: Link? = null
        val imptrackers = mutableListOf<String>()
        var jstracker: String? = null
        val eventtrackers = mutableListOf<EventTracker>()
        var privacy: String? = null
        // The ByteString returned by forEachTag holds only the tags this when does not handle, in
        // their original encoding.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> ver = ProtoAdapter.STRING.decode(reader)
            2 -> assets.add(Asset.ADAPTER.decode(reader))
            6 -> assetsurl = ProtoAdapter.STRING.decode(reader)
            7 -> dcourl = ProtoAdapter.STRING.decode(reader)
            3 -> link = Link.ADAPTER.decode(reader)
            4 -> imptrackers.add(ProtoAdapter.STRING.decode(reader))
            5 -> jstracker = ProtoAdapter.STRING.decode(reader)
            8 -> eventtrackers.add(EventTracker.ADAPTER.decode(reader))
            9 -> privacy = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // link is the one required field, so without a tag 3 record missingRequiredFields throws
        // here. The mutable lists collected above are handed to the constructor, which exposes
        // them through immutableCopyOf.
        return NativeResponse(
          ver = ver,
          assets = assets,
          assetsurl = assetsurl,
          dcourl = dcourl,
          link = link ?: throw missingRequiredFields(link, "link"),
          imptrackers = imptrackers,
          jstracker = jstracker,
          eventtrackers = eventtrackers,
          privacy = privacy,
          unknownFields = unknownFields
        )
      }

      // Redacts through the whole tree: redactElements sends every asset and event tracker through
      // its own adapter's redact, the link goes through Link's redact, and the top-level unknown
      // bytes are dropped. The string fields stay as they are.
      override fun redact(`value`: NativeResponse): NativeResponse = value.copy(
        assets = value.assets.redactElements(Asset.ADAPTER),
        link = Link.ADAPTER.redact(value.link),
        eventtrackers = value.eventtrackers.redactElements(EventTracker.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcelable support: both writing to and reading from a Parcel go through ADAPTER, so a
     * parceled response must still carry its link to be read back.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<NativeResponse> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
