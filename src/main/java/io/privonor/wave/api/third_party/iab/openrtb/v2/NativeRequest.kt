/*
 * Holds a native ad request as immutable proto2 messages: the top-level NativeRequest, its
 * repeated Asset entries and its repeated EventTrackers entries. Each class stores its fields as
 * read-only properties plus a ByteString of tags it does not model. Its companion ADAPTER is the
 * path to and from bytes: encodedSize, both encode methods and decode walk the fields by tag and
 * hand nested messages to the nested classes' adapters. Decoding collects tag values into locals
 * and calls the constructor only at the end, so the required-field and asset oneof checks run on
 * the complete message. Each CREATOR is built from that ADAPTER, and equals and hashCode include
 * unknownFields while toString lists only the fields that are present.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireField
import com.squareup.wire.internal.countNonNull
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Top level object of a native ad request.
 */
class NativeRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0
  )
  val ver: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.LayoutId#ADAPTER",
    schemaIndex = 1
  )
  val layout: LayoutId? = null,
  @field:WireField(
    tag = 3,
    adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.AdUnitId#ADAPTER",
    schemaIndex = 2
  )
  val adunit: AdUnitId? = null,
  @field:WireField(
    tag = 7,
    adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.ContextType#ADAPTER",
    schemaIndex = 3
  )
  val context: ContextType? = null,
  @field:WireField(
    tag = 8,
    adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.ContextSubtype#ADAPTER",
    schemaIndex = 4
  )
  val contextsubtype: ContextSubtype? = null,
  @field:WireField(
    tag = 9,
    adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.PlacementType#ADAPTER",
    schemaIndex = 5
  )
  val plcmttype: PlacementType? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 6
  )
  val plcmtcnt: Int? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 7
  )
  val seq: Int? = null,
  assets: List<Asset> = emptyList(),
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    schemaIndex = 9
  )
  val aurlsupport: Int? = null,
  @field:WireField(
    tag = 12,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    schemaIndex = 10
  )
  val durlsupport: Int? = null,
  eventtrackers: List<EventTrackers> = emptyList(),
  @field:WireField(
    tag = 14,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    schemaIndex = 12
  )
  val privacy: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<NativeRequest, Nothing>(ADAPTER, unknownFields) {
  // The constructor parameter of the same name is only input; this property holds what
  // immutableCopyOf returns for it, with "assets" passed as the label for that helper.
  @field:WireField(
    tag = 6,
    adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeRequest${'$'}Asset#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 8
  )
  // An empty list is the absent state: toString leaves it out and encoding writes no tag 6 records
  // for it.
  val assets: List<Asset> = immutableCopyOf("assets", assets)

  // Tag 13 follows the same pattern as assets. Each element is a whole EventTrackers message, and
  // list order is the write order and, after decode, the order the records appeared on the wire.
  @field:WireField(
    tag = 13,
    adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeRequest${'$'}EventTrackers#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 11
  )
  val eventtrackers: List<EventTrackers> = immutableCopyOf("eventtrackers", eventtrackers)

  // Hidden from Kotlin so calls there do not compile, and the body throws AssertionError on any
  // call. A changed message is made with copy instead.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // unknownFields is compared before the modelled fields. Two requests with identical known fields
  // are still unequal when one carries extra unmodelled tags, for example an enum number that
  // decode could not map. The lists compare element by element through each element's equals.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NativeRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (ver != other.ver) return false
    if (layout != other.layout) return false
    if (adunit != other.adunit) return false
    if (context != other.context) return false
    if (contextsubtype != other.contextsubtype) return false
    if (plcmttype != other.plcmttype) return false
    if (plcmtcnt != other.plcmtcnt) return false
    if (seq != other.seq) return false
    if (assets != other.assets) return false
    if (aurlsupport != other.aurlsupport) return false
    if (durlsupport != other.durlsupport) return false
    if (eventtrackers != other.eventtrackers) return false
    if (privacy != other.privacy) return false
    return true
  }

  // The result is cached in the inherited hashCode property, where 0 means not yet computed, so a
  // message whose hash really is 0 is recomputed on every call. The cache relies on every property
  // being a val.
  override fun hashCode(): Int {
    var result = hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    // Each step multiplies by 37 and adds the next field's hash, with null adding 0. With
    // unknownFields hash u, ver null and layout hash L, the value after layout is (37u)·37 + L =
    // 1369u + L.
    result = result * 37 + (ver?.hashCode() ?: 0)
    result = result * 37 + (layout?.hashCode() ?: 0)
    result = result * 37 + (adunit?.hashCode() ?: 0)
    result = result * 37 + (context?.hashCode() ?: 0)
    result = result * 37 + (contextsubtype?.hashCode() ?: 0)
    result = result * 37 + (plcmttype?.hashCode() ?: 0)
    result = result * 37 + (plcmtcnt?.hashCode() ?: 0)
    result = result * 37 + (seq?.hashCode() ?: 0)
    result = result * 37 + assets.hashCode()
    result = result * 37 + (aurlsupport?.hashCode() ?: 0)
    result = result * 37 + (durlsupport?.hashCode() ?: 0)
    result = result * 37 + eventtrackers.hashCode()
    result = result * 37 + (privacy?.hashCode() ?: 0)
    hashCode = result
    return result
  }

  // Adds a "name=value" part only for non-null scalars and non-empty lists and joins them inside
  // NativeRequest{...}. NativeRequest(plcmtcnt = 2, seq = 0) prints NativeRequest{plcmtcnt=2,
  // seq=0}, an all-default request prints NativeRequest{}, and unknownFields never appear.
  override fun toString(): String {
    val result = mutableListOf<String>()
    // ver is the one String property of NativeRequest and the only value here passed through
    // sanitize before it is joined with the other parts.
    if (ver != null) result += """ver=${sanitize(ver)}"""
    if (layout != null) result += """layout=$layout"""
    if (adunit != null) result += """adunit=$adunit"""
    if (context != null) result += """context=$context"""
    if (contextsubtype != null) result += """contextsubtype=$contextsubtype"""
    if (plcmttype != null) result += """plcmttype=$plcmttype"""
    if (plcmtcnt != null) result += """plcmtcnt=$plcmtcnt"""
    if (seq != null) result += """seq=$seq"""
    if (assets.isNotEmpty()) result += """assets=$assets"""
    if (aurlsupport != null) result += """aurlsupport=$aurlsupport"""
    if (durlsupport != null) result += """durlsupport=$durlsupport"""
    if (eventtrackers.isNotEmpty()) result += """eventtrackers=$eventtrackers"""
    if (privacy != null) result += """privacy=$privacy"""
    return result.joinToString(prefix = "NativeRequest{", separator = ", ", postfix = "}")
  }

  // Every argument defaults to the current value, and the result goes through the constructor
  // again, so the lists pass through immutableCopyOf again. unknownFields are kept unless
  // replaced; redact clears them by passing ByteString.EMPTY.
  fun copy(
    ver: String? = this.ver,
    layout: LayoutId? = this.layout,
    adunit: AdUnitId? = this.adunit,
    context: ContextType? = this.context,
    contextsubtype: ContextSubtype? = this.contextsubtype,
    plcmttype: PlacementType? = this.plcmttype,
    plcmtcnt: Int? = this.plcmtcnt,
    seq: Int? = this.seq,
    assets: List<Asset> = this.assets,
    aurlsupport: Int? = this.aurlsupport,
    durlsupport: Int? = this.durlsupport,
    eventtrackers: List<EventTrackers> = this.eventtrackers,
    privacy: Int? = this.privacy,
    unknownFields: ByteString = this.unknownFields
  ): NativeRequest = NativeRequest(ver, layout, adunit, context, contextsubtype, plcmttype, plcmtcnt,
      seq, assets, aurlsupport, durlsupport, eventtrackers, privacy, unknownFields)

  // One requested asset. id is its only required field, required is an optional UINT32 held in an
  // Int, and title, img, video and data_ form the asset_oneof group.
  class Asset(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED,
      schemaIndex = 0
    )
    val id: Int,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      schemaIndex = 1
    )
    val required: Int? = null,
    /**
     * At most one of title, img, video and data_ is set.
     */
    @field:WireField(
      tag = 3,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeRequest${'$'}Asset${'$'}Title#ADAPTER",
      oneofName = "asset_oneof",
      schemaIndex = 2
    )
    val title: Title? = null,
    @field:WireField(
      tag = 4,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeRequest${'$'}Asset${'$'}Image#ADAPTER",
      oneofName = "asset_oneof",
      schemaIndex = 3
    )
    val img: Image? = null,
    @field:WireField(
      tag = 5,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.BidRequest${'$'}Imp${'$'}Video#ADAPTER",
      oneofName = "asset_oneof",
      schemaIndex = 4
    )
    val video: BidRequest.Imp.Video? = null,
    @field:WireField(
      tag = 6,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.NativeRequest${'$'}Asset${'$'}Data#ADAPTER",
      declaredName = "data",
      oneofName = "asset_oneof",
      schemaIndex = 5
    )
    val data_: Data? = null,
    unknownFields: ByteString = ByteString.EMPTY
  ) : AndroidMessage<Asset, Nothing>(ADAPTER, unknownFields) {
    // Runs on every construction, including decode and copy: if two or more of title, img, video
    // and data_ are non-null, require throws IllegalArgumentException. Because decode keeps every
    // member it reads, input carrying both a tag 3 and a tag 4 record fails here.
    init {
      require(countNonNull(title, img, video, data_) <= 1) {
        "At most one of title, img, video, data_ may be non-null"
      }
    }

    // Same hidden builder hook as on NativeRequest, throwing on any call; use copy.
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Since at most one oneof member is set, two assets are equal only when the same member is set
    // to equal values and id, required and unknownFields also match.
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
      return true
    }

    // Uses the same cached multiply-by-37 scheme. id is non-null, so it always contributes
    // id.hashCode(), which for an Int is the value itself: id 7 adds 7 at its step.
    override fun hashCode(): Int {
      var result = hashCode
      if (result != 0) return result
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      result = result * 37 + (required?.hashCode() ?: 0)
      result = result * 37 + (title?.hashCode() ?: 0)
      result = result * 37 + (img?.hashCode() ?: 0)
      result = result * 37 + (video?.hashCode() ?: 0)
      result = result * 37 + (data_?.hashCode() ?: 0)
      hashCode = result
      return result
    }

    // id is required, so it is always printed first. An asset with id 3 and a title of length 25
    // prints Asset{id=3, title=Title{len=25}}.
    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """id=$id"""
      if (required != null) result += """required=$required"""
      if (title != null) result += """title=$title"""
      if (img != null) result += """img=$img"""
      if (video != null) result += """video=$video"""
      if (data_ != null) result += """data_=$data_"""
      return result.joinToString(prefix = "Asset{", separator = ", ", postfix = "}")
    }

    // Setting one oneof member through copy while another is still set makes the constructor's
    // check throw. For example, copy(img = ...) on an asset that has a title fails unless title =
    // null is passed too.
    fun copy(
      id: Int = this.id,
      required: Int? = this.required,
      title: Title? = this.title,
      img: Image? = this.img,
      video: BidRequest.Imp.Video? = this.video,
      data_: Data? = this.data_,
      unknownFields: ByteString = this.unknownFields
    ): Asset = Asset(id, required, title, img, video, data_, unknownFields)

    // Title asset whose single field len is required and non-null, so every instance has a value
    // and encoding always writes tag 1.
    class Title(
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0
      )
      val len: Int,
      unknownFields: ByteString = ByteString.EMPTY
    ) : AndroidMessage<Title, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
      )
      override fun newBuilder(): Nothing = throw
          AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Title) return false
        if (unknownFields != other.unknownFields) return false
        if (len != other.len) return false
        return true
      }

      // With unknownFields hash u and len 25, the cached value is 37u + 25.
      override fun hashCode(): Int {
        var result = hashCode
        if (result != 0) return result
        result = unknownFields.hashCode()
        result = result * 37 + len.hashCode()
        hashCode = result
        return result
      }

      override fun toString(): String {
        val result = mutableListOf<String>()
        result += """len=$len"""
        return result.joinToString(prefix = "Title{", separator = ", ", postfix = "}")
      }

      fun copy(len: Int = this.len, unknownFields: ByteString = this.unknownFields): Title =
          Title(len, unknownFields)

      // LENGTH_DELIMITED means that when a Title sits inside an Asset under tag 3, it is written
      // as a length prefix followed by the bytes this adapter produces.
      companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Title> = object : ProtoAdapter<Title>(
          FieldEncoding.LENGTH_DELIMITED, 
          Title::class, 
          "type.googleapis.com/third_party.iab.openrtb.v2.NativeRequest.Asset.Title", 
          PROTO_2, 
          null, 
          "third_party/iab/openrtb/v2/core.proto"
        ) {
          // Counts the unknown bytes plus tag 1 with len. INT32 writes a negative number as a
          // ten-byte varint, so len = -1 costs 11 bytes with its tag, while len = 25 costs 2.
          override fun encodedSize(value: Title): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.len)
            return size
          }

          // Writes the known field first, then the stored unknown bytes verbatim, so unmodelled
          // tags follow tag 1 in the output.
          override fun encode(writer: ProtoWriter, value: Title) {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.len)
            writer.writeBytes(value.unknownFields)
          }

          // ReverseProtoWriter builds output from the end backwards. The calls therefore run in
          // the opposite order to the forward encode and yield the same byte order: unknownFields,
          // written first here, end up last.
          override fun encode(writer: ReverseProtoWriter, value: Title) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.len)
          }

          // Reads tags until the message ends. A repeated tag 1 overwrites len, so the last value
          // wins; any other tag is kept through readUnknownField in the ByteString that forEachTag
          // returns.
          override fun decode(reader: ProtoReader): Title {
            // Starts as null so that a missing tag 1 can be told apart from a len of 0.
            var len: Int? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> len = ProtoAdapter.INT32.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            // A Title without tag 1 cannot be built: the exception from missingRequiredFields,
            // naming "len", is thrown here and fails the enclosing Asset decode too.
            return Title(
              len = len ?: throw missingRequiredFields(len, "len"),
              unknownFields = unknownFields
            )
          }

          // No Title field is redacted, so redaction only drops unknownFields and keeps len.
          override fun redact(value: Title): Title = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        // The Parcelable creator is built from ADAPTER, so reading a Title from a parcel goes
        // through ADAPTER's decoding, including the required len check.
        @JvmField
        val CREATOR: Parcelable.Creator<Title> = AndroidMessage.newCreator(ADAPTER)

        // Fixed id for Java serialization of Title.
        private const val serialVersionUID: Long = 0L
      }
    }

    /**
     * This object represents a Native Image type asset.
     */
    class Image(
      @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.ImageAssetType#ADAPTER",
        schemaIndex = 0
      )
      val type: ImageAssetType? = null,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 1
      )
      val w: Int? = null,
      @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 2
      )
      val h: Int? = null,
      @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 3
      )
      val wmin: Int? = null,
      @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 4
      )
      val hmin: Int? = null,
      mimes: List<String> = emptyList(),
      unknownFields: ByteString = ByteString.EMPTY
    ) : AndroidMessage<Image, Nothing>(ADAPTER, unknownFields) {
      /**
       * mimes (tag 6) is Image's only repeated field; each entry is one string, written as its own
       * tag 6 record.
       */
      @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        schemaIndex = 5
      )
      val mimes: List<String> = immutableCopyOf("mimes", mimes)

      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
      )
      override fun newBuilder(): Nothing = throw
          AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Image) return false
        if (unknownFields != other.unknownFields) return false
        if (type != other.type) return false
        if (w != other.w) return false
        if (h != other.h) return false
        if (wmin != other.wmin) return false
        if (hmin != other.hmin) return false
        if (mimes != other.mimes) return false
        return true
      }

      override fun hashCode(): Int {
        var result = hashCode
        if (result != 0) return result
        result = unknownFields.hashCode()
        result = result * 37 + (type?.hashCode() ?: 0)
        result = result * 37 + (w?.hashCode() ?: 0)
        result = result * 37 + (h?.hashCode() ?: 0)
        result = result * 37 + (wmin?.hashCode() ?: 0)
        result = result * 37 + (hmin?.hashCode() ?: 0)
        result = result * 37 + mimes.hashCode()
        hashCode = result
        return result
      }

      /**
       * mimes is passed through sanitize as a list, while w, h, wmin and hmin print raw, e.g.
       * Image{w=300, h=250}.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        if (type != null) result += """type=$type"""
        if (w != null) result += """w=$w"""
        if (h != null) result += """h=$h"""
        if (wmin != null) result += """wmin=$wmin"""
        if (hmin != null) result += """hmin=$hmin"""
        if (mimes.isNotEmpty()) result += """mimes=${sanitize(mimes)}"""
        return result.joinToString(prefix = "Image{", separator = ", ", postfix = "}")
      }

      fun copy(
        type: ImageAssetType? = this.type,
        w: Int? = this.w,
        h: Int? = this.h,
        wmin: Int? = this.wmin,
        hmin: Int? = this.hmin,
        mimes: List<String> = this.mimes,
        unknownFields: ByteString = this.unknownFields
      ): Image = Image(type, w, h, wmin, hmin, mimes, unknownFields)

      companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Image> = object : ProtoAdapter<Image>(
          FieldEncoding.LENGTH_DELIMITED, 
          Image::class, 
          "type.googleapis.com/third_party.iab.openrtb.v2.NativeRequest.Asset.Image", 
          PROTO_2, 
          null, 
          "third_party/iab/openrtb/v2/core.proto"
        ) {
          // Every Image field is optional or repeated, so an Image with nothing set and no unknown
          // bytes has size 0 and encodes to no bytes.
          override fun encodedSize(value: Image): Int {
            var size = value.unknownFields.size
            size += ImageAssetType.ADAPTER.encodedSizeWithTag(1, value.type)
            size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.w)
            size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.h)
            size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.wmin)
            size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.hmin)
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(6, value.mimes)
            return size
          }

          // Writes tags 1 to 6 in order, then the unknown bytes; each mimes entry becomes a
          // separate tag 6 record.
          override fun encode(writer: ProtoWriter, value: Image) {
            ImageAssetType.ADAPTER.encodeWithTag(writer, 1, value.type)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.w)
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.h)
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.wmin)
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.hmin)
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 6, value.mimes)
            writer.writeBytes(value.unknownFields)
          }

          // Strict reverse of the forward encode, so both writers produce the same byte sequence.
          override fun encode(writer: ReverseProtoWriter, value: Image) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 6, value.mimes)
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.hmin)
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.wmin)
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.h)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.w)
            ImageAssetType.ADAPTER.encodeWithTag(writer, 1, value.type)
          }

          // mimes entries accumulate in wire order in a mutable list that the constructor then
          // passes to immutableCopyOf. Scalar tags that repeat keep their last value.
          override fun decode(reader: ProtoReader): Image {
            var type: ImageAssetType? = null
            var w: Int? = null
            var h: Int? = null
            var wmin: Int? = null
            var hmin: Int? = null
            val mimes = mutableListOf<String>()
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                // An image type number with no ImageAssetType constant does not fail the decode.
                // type stays null, and the number is re-added as a VARINT unknown field under tag
                // 1, so encoding the result writes it back after the known fields.
                1 -> try {
                  type = ImageAssetType.ADAPTER.decode(reader)
                } catch (e: EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                2 -> w = ProtoAdapter.INT32.decode(reader)
                3 -> h = ProtoAdapter.INT32.decode(reader)
                4 -> wmin = ProtoAdapter.INT32.decode(reader)
                5 -> hmin = ProtoAdapter.INT32.decode(reader)
                // Each tag 6 record adds one entry, so duplicate strings are kept and order
                // follows the input.
                6 -> mimes.add(ProtoAdapter.STRING.decode(reader))
                else -> reader.readUnknownField(tag)
              }
            }
            return Image(
              type = type,
              w = w,
              h = h,
              wmin = wmin,
              hmin = hmin,
              mimes = mimes,
              unknownFields = unknownFields
            )
          }

          // Drops only unknownFields; type, sizes and mimes are kept.
          override fun redact(value: Image): Image = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Image> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    /**
     * This object represents a Native Data type asset.
     */
    class Data(
      @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.DataAssetType#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0
      )
      val type: DataAssetType,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 1
      )
      val len: Int? = null,
      unknownFields: ByteString = ByteString.EMPTY
    ) : AndroidMessage<Data, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
      )
      override fun newBuilder(): Nothing = throw
          AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Data) return false
        if (unknownFields != other.unknownFields) return false
        if (type != other.type) return false
        if (len != other.len) return false
        return true
      }

      override fun hashCode(): Int {
        var result = hashCode
        if (result != 0) return result
        result = unknownFields.hashCode()
        result = result * 37 + type.hashCode()
        result = result * 37 + (len?.hashCode() ?: 0)
        hashCode = result
        return result
      }

      /**
       * type is required, so it always appears; len is added only when set.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        result += """type=$type"""
        if (len != null) result += """len=$len"""
        return result.joinToString(prefix = "Data{", separator = ", ", postfix = "}")
      }

      fun copy(
        type: DataAssetType = this.type,
        len: Int? = this.len,
        unknownFields: ByteString = this.unknownFields
      ): Data = Data(type, len, unknownFields)

      companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Data> = object : ProtoAdapter<Data>(
          FieldEncoding.LENGTH_DELIMITED, 
          Data::class, 
          "type.googleapis.com/third_party.iab.openrtb.v2.NativeRequest.Asset.Data", 
          PROTO_2, 
          null, 
          "third_party/iab/openrtb/v2/core.proto"
        ) {
          // Tag 1 is always counted because type is non-null; tag 2 is counted only when len is
          // set.
          override fun encodedSize(value: Data): Int {
            var size = value.unknownFields.size
            size += DataAssetType.ADAPTER.encodedSizeWithTag(1, value.type)
            size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.len)
            return size
          }

          override fun encode(writer: ProtoWriter, value: Data) {
            DataAssetType.ADAPTER.encodeWithTag(writer, 1, value.type)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.len)
            writer.writeBytes(value.unknownFields)
          }

          override fun encode(writer: ReverseProtoWriter, value: Data) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.len)
            DataAssetType.ADAPTER.encodeWithTag(writer, 1, value.type)
          }

          override fun decode(reader: ProtoReader): Data {
            var type: DataAssetType? = null
            var len: Int? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                // Unlike Image.type, type is required here. An unmapped number is still kept as a
                // VARINT unknown field, but type stays null, so the constructor call below throws
                // for a missing field even though tag 1 was present.
                1 -> try {
                  type = DataAssetType.ADAPTER.decode(reader)
                } catch (e: EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                2 -> len = ProtoAdapter.INT32.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            // Throws when tag 1 was absent or held only unmapped numbers. If a valid tag 1 follows
            // an unmapped one, decoding succeeds with that valid value, and the unmapped number
            // stays in unknownFields.
            return Data(
              type = type ?: throw missingRequiredFields(type, "type"),
              len = len,
              unknownFields = unknownFields
            )
          }

          // Drops only unknownFields; type and len are kept.
          override fun redact(value: Data): Data = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Data> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Asset> = object : ProtoAdapter<Asset>(
        FieldEncoding.LENGTH_DELIMITED, 
        Asset::class, 
        "type.googleapis.com/third_party.iab.openrtb.v2.NativeRequest.Asset", 
        PROTO_2, 
        null, 
        "third_party/iab/openrtb/v2/core.proto"
      ) {
        // Nested messages are sized by their own adapters, which count tag, length prefix and
        // body. Null members count 0, so at most one oneof member contributes.
        override fun encodedSize(value: Asset): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.id)
          size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.required)
          size += Title.ADAPTER.encodedSizeWithTag(3, value.title)
          size += Image.ADAPTER.encodedSizeWithTag(4, value.img)
          size += BidRequest.Imp.Video.ADAPTER.encodedSizeWithTag(5, value.video)
          size += Data.ADAPTER.encodedSizeWithTag(6, value.data_)
          return size
        }

        // Writes id, required and whichever oneof member is set, then the unknown bytes; null
        // members write nothing.
        override fun encode(writer: ProtoWriter, value: Asset) {
          ProtoAdapter.INT32.encodeWithTag(writer, 1, value.id)
          ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.required)
          Title.ADAPTER.encodeWithTag(writer, 3, value.title)
          Image.ADAPTER.encodeWithTag(writer, 4, value.img)
          BidRequest.Imp.Video.ADAPTER.encodeWithTag(writer, 5, value.video)
          Data.ADAPTER.encodeWithTag(writer, 6, value.data_)
          writer.writeBytes(value.unknownFields)
        }

        // Exact reverse of the forward order, so id still comes first in the final bytes.
        override fun encode(writer: ReverseProtoWriter, value: Asset) {
          writer.writeBytes(value.unknownFields)
          Data.ADAPTER.encodeWithTag(writer, 6, value.data_)
          BidRequest.Imp.Video.ADAPTER.encodeWithTag(writer, 5, value.video)
          Image.ADAPTER.encodeWithTag(writer, 4, value.img)
          Title.ADAPTER.encodeWithTag(writer, 3, value.title)
          ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.required)
          ProtoAdapter.INT32.encodeWithTag(writer, 1, value.id)
        }

        // Each nested member is decoded in full by its own adapter, so a Title missing len or a
        // Data missing type makes the whole Asset decode throw.
        override fun decode(reader: ProtoReader): Asset {
          var id: Int? = null
          var required: Int? = null
          var title: Title? = null
          var img: Image? = null
          var video: BidRequest.Imp.Video? = null
          var data_: Data? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> id = ProtoAdapter.INT32.decode(reader)
              // UINT32 is held in a signed Int: a wire value above Int.MAX_VALUE reads back
              // negative, e.g. 4294967295 becomes -1.
              2 -> required = ProtoAdapter.UINT32.decode(reader)
              3 -> title = Title.ADAPTER.decode(reader)
              4 -> img = Image.ADAPTER.decode(reader)
              5 -> video = BidRequest.Imp.Video.ADAPTER.decode(reader)
              6 -> data_ = Data.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // Without tag 1 the decode throws for the missing id. Otherwise the constructor's oneof
          // check runs on every member read above.
          return Asset(
            id = id ?: throw missingRequiredFields(id, "id"),
            required = required,
            title = title,
            img = img,
            video = video,
            data_ = data_,
            unknownFields = unknownFields
          )
        }

        // Unlike the leaf messages, Asset redacts recursively. Whichever oneof member is set is
        // replaced by its adapter's redacted copy, and the asset's own unknown bytes are dropped;
        // id and required stay as they are.
        override fun redact(value: Asset): Asset = value.copy(
          title = value.title?.let(Title.ADAPTER::redact),
          img = value.img?.let(Image.ADAPTER::redact),
          video = value.video?.let(BidRequest.Imp.Video.ADAPTER::redact),
          data_ = value.data_?.let(Data.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      @JvmField
      val CREATOR: Parcelable.Creator<Asset> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L

      /**
       * Number for required when tag 2 is absent. The property itself stays null in that case, so
       * code that needs a number can fall back to this 0.
       */
      const val DEFAULT_REQUIRED: Int = 0
    }
  }

  // Pairs one required event type with the tracking methods listed for it; methods may be empty.
  class EventTrackers(
    @field:WireField(
      tag = 1,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.EventType#ADAPTER",
      label = WireField.Label.REQUIRED,
      schemaIndex = 0
    )
    val event: EventType,
    methods: List<EventTrackingMethod> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
  ) : AndroidMessage<EventTrackers, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
      tag = 2,
      adapter = "io.privonor.wave.api.third_party.iab.openrtb.v2.EventTrackingMethod#ADAPTER",
      label = WireField.Label.REPEATED,
      schemaIndex = 1
    )
    /**
     * Holds only mapped EventTrackingMethod values; numbers without a constant end up in
     * unknownFields instead.
     */
    val methods: List<EventTrackingMethod> = immutableCopyOf("methods", methods)

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is EventTrackers) return false
      if (unknownFields != other.unknownFields) return false
      if (event != other.event) return false
      if (methods != other.methods) return false
      return true
    }

    override fun hashCode(): Int {
      var result = hashCode
      if (result != 0) return result
      result = unknownFields.hashCode()
      result = result * 37 + event.hashCode()
      result = result * 37 + methods.hashCode()
      hashCode = result
      return result
    }

    /**
     * event is always printed; methods only when non-empty.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """event=$event"""
      if (methods.isNotEmpty()) result += """methods=$methods"""
      return result.joinToString(prefix = "EventTrackers{", separator = ", ", postfix = "}")
    }

    fun copy(
      event: EventType = this.event,
      methods: List<EventTrackingMethod> = this.methods,
      unknownFields: ByteString = this.unknownFields
    ): EventTrackers = EventTrackers(event, methods, unknownFields)

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<EventTrackers> = object : ProtoAdapter<EventTrackers>(
        FieldEncoding.LENGTH_DELIMITED, 
        EventTrackers::class, 
        "type.googleapis.com/third_party.iab.openrtb.v2.NativeRequest.EventTrackers", 
        PROTO_2, 
        null, 
        "third_party/iab/openrtb/v2/core.proto"
      ) {
        // event is non-null, so tag 1 is always counted; each methods entry is counted by the
        // repeated enum adapter.
        override fun encodedSize(value: EventTrackers): Int {
          var size = value.unknownFields.size
          size += EventType.ADAPTER.encodedSizeWithTag(1, value.event)
          size += EventTrackingMethod.ADAPTER.asRepeated().encodedSizeWithTag(2, value.methods)
          return size
        }

        override fun encode(writer: ProtoWriter, value: EventTrackers) {
          EventType.ADAPTER.encodeWithTag(writer, 1, value.event)
          EventTrackingMethod.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.methods)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, value: EventTrackers) {
          writer.writeBytes(value.unknownFields)
          EventTrackingMethod.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.methods)
          EventType.ADAPTER.encodeWithTag(writer, 1, value.event)
        }

        override fun decode(reader: ProtoReader): EventTrackers {
          var event: EventType? = null
          val methods = mutableListOf<EventTrackingMethod>()
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              // Same rule as Data.type: an unmapped event number goes to unknownFields and event
              // stays null, so the constructor call below throws unless a later tag 1 carries a
              // mapped value.
              1 -> try {
                event = EventType.ADAPTER.decode(reader)
              } catch (e: EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              // tryDecode appends the decoded method to methods. A number with no
              // EventTrackingMethod constant is kept by the catch as a VARINT unknown field under
              // tag 2, and decoding continues with the next tag.
              2 -> try {
                EventTrackingMethod.ADAPTER.tryDecode(reader, methods)
              } catch (e: EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              else -> reader.readUnknownField(tag)
            }
          }
          return EventTrackers(
            event = event ?: throw missingRequiredFields(event, "event"),
            methods = methods,
            unknownFields = unknownFields
          )
        }

        // Drops only unknownFields; event and methods are kept.
        override fun redact(value: EventTrackers): EventTrackers = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      @JvmField
      val CREATOR: Parcelable.Creator<EventTrackers> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<NativeRequest> = object : ProtoAdapter<NativeRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      NativeRequest::class, 
      "type.googleapis.com/third_party.iab.openrtb.v2.NativeRequest", 
      PROTO_2, 
      null, 
      "third_party/iab/openrtb/v2/core.proto"
    ) {
      // Fields are summed in declaration order, not tag order. The total is the same either way,
      // but encode follows this same sequence.
      override fun encodedSize(value: NativeRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.ver)
        size += LayoutId.ADAPTER.encodedSizeWithTag(2, value.layout)
        size += AdUnitId.ADAPTER.encodedSizeWithTag(3, value.adunit)
        size += ContextType.ADAPTER.encodedSizeWithTag(7, value.context)
        size += ContextSubtype.ADAPTER.encodedSizeWithTag(8, value.contextsubtype)
        size += PlacementType.ADAPTER.encodedSizeWithTag(9, value.plcmttype)
        size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.plcmtcnt)
        size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.seq)
        size += Asset.ADAPTER.asRepeated().encodedSizeWithTag(6, value.assets)
        size += ProtoAdapter.UINT32.encodedSizeWithTag(11, value.aurlsupport)
        size += ProtoAdapter.UINT32.encodedSizeWithTag(12, value.durlsupport)
        size += EventTrackers.ADAPTER.asRepeated().encodedSizeWithTag(13, value.eventtrackers)
        size += ProtoAdapter.UINT32.encodedSizeWithTag(14, value.privacy)
        return size
      }

      // Output follows declaration order, so tags 7, 8 and 9 are written before 4 and 5; decode
      // below matches by tag, so this order changes only the bytes. Each asset and each tracker
      // becomes its own length-delimited record under tag 6 or 13.
      override fun encode(writer: ProtoWriter, value: NativeRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ver)
        LayoutId.ADAPTER.encodeWithTag(writer, 2, value.layout)
        AdUnitId.ADAPTER.encodeWithTag(writer, 3, value.adunit)
        ContextType.ADAPTER.encodeWithTag(writer, 7, value.context)
        ContextSubtype.ADAPTER.encodeWithTag(writer, 8, value.contextsubtype)
        PlacementType.ADAPTER.encodeWithTag(writer, 9, value.plcmttype)
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.plcmtcnt)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.seq)
        Asset.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.assets)
        ProtoAdapter.UINT32.encodeWithTag(writer, 11, value.aurlsupport)
        ProtoAdapter.UINT32.encodeWithTag(writer, 12, value.durlsupport)
        EventTrackers.ADAPTER.asRepeated().encodeWithTag(writer, 13, value.eventtrackers)
        ProtoAdapter.UINT32.encodeWithTag(writer, 14, value.privacy)
        writer.writeBytes(value.unknownFields)
      }

      // Strict reverse of the forward sequence, so 4 and 5 are written here before 9, 8 and 7, and
      // both writers produce identical bytes.
      override fun encode(writer: ReverseProtoWriter, value: NativeRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.UINT32.encodeWithTag(writer, 14, value.privacy)
        EventTrackers.ADAPTER.asRepeated().encodeWithTag(writer, 13, value.eventtrackers)
        ProtoAdapter.UINT32.encodeWithTag(writer, 12, value.durlsupport)
        ProtoAdapter.UINT32.encodeWithTag(writer, 11, value.aurlsupport)
        Asset.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.assets)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.seq)
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.plcmtcnt)
        PlacementType.ADAPTER.encodeWithTag(writer, 9, value.plcmttype)
        ContextSubtype.ADAPTER.encodeWithTag(writer, 8, value.contextsubtype)
        ContextType.ADAPTER.encodeWithTag(writer, 7, value.context)
        AdUnitId.ADAPTER.encodeWithTag(writer, 3, value.adunit)
        LayoutId.ADAPTER.encodeWithTag(writer, 2, value.layout)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ver)
      }

      // Scalars and enums keep the last value seen for their tag, while assets and eventtrackers
      // append one element per tag 6 or 13 record, in wire order. Any nested Asset or
      // EventTrackers that fails its own checks makes the whole request fail.
      override fun decode(reader: ProtoReader): NativeRequest {
        var ver: String? = null
        var layout: LayoutId? = null
        var adunit: AdUnitId? = null
        var context: ContextType? = null
        var contextsubtype: ContextSubtype? = null
        var plcmttype: PlacementType? = null
        var plcmtcnt: Int? = null
        var seq: Int? = null
        val assets = mutableListOf<Asset>()
        var aurlsupport: Int? = null
        var durlsupport: Int? = null
        val eventtrackers = mutableListOf<EventTrackers>()
        var privacy: Int? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> ver = ProtoAdapter.STRING.decode(reader)
            // The five enum fields (tags 2, 3, 7, 8 and 9) share one rule. A number with no
            // constant leaves the property null and is kept as a VARINT unknown field under the
            // same tag, so re-encoding writes it after the known fields.
            2 -> try {
              layout = LayoutId.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> try {
              adunit = AdUnitId.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            7 -> try {
              context = ContextType.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            8 -> try {
              contextsubtype = ContextSubtype.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            9 -> try {
              plcmttype = PlacementType.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            4 -> plcmtcnt = ProtoAdapter.INT32.decode(reader)
            5 -> seq = ProtoAdapter.INT32.decode(reader)
            // Each tag 6 record is a full Asset whose decode has already passed the id and oneof
            // checks before it is added.
            6 -> assets.add(Asset.ADAPTER.decode(reader))
            // aurlsupport, durlsupport and privacy are UINT32 values read into Int, so wire values
            // above Int.MAX_VALUE come back negative.
            11 -> aurlsupport = ProtoAdapter.UINT32.decode(reader)
            12 -> durlsupport = ProtoAdapter.UINT32.decode(reader)
            13 -> eventtrackers.add(EventTrackers.ADAPTER.decode(reader))
            14 -> privacy = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // No NativeRequest field is required, so empty input decodes to a request with every
        // property null or empty.
        return NativeRequest(
          ver = ver,
          layout = layout,
          adunit = adunit,
          context = context,
          contextsubtype = contextsubtype,
          plcmttype = plcmttype,
          plcmtcnt = plcmtcnt,
          seq = seq,
          assets = assets,
          aurlsupport = aurlsupport,
          durlsupport = durlsupport,
          eventtrackers = eventtrackers,
          privacy = privacy,
          unknownFields = unknownFields
        )
      }

      // Strips unknown bytes here and, through redactElements, in every asset (including its set
      // oneof member) and every tracker. Scalar and enum fields are left unchanged.
      override fun redact(value: NativeRequest): NativeRequest = value.copy(
        assets = value.assets.redactElements(Asset.ADAPTER),
        eventtrackers = value.eventtrackers.redactElements(EventTrackers.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Reading a request from a parcel goes through ADAPTER, nested assets and trackers included.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<NativeRequest> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L

    /**
     * Number for plcmtcnt when tag 4 is absent. The property stays null in that case, so code
     * needing a count can fall back to this 1.
     */
    const val DEFAULT_PLCMTCNT: Int = 1

    /**
     * Fallback for seq, 0, used the same way when tag 5 is absent.
     */
    const val DEFAULT_SEQ: Int = 0
  }
}
