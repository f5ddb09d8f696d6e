/*
 * Defines immutable protocol-buffer messages on the Wire runtime that carry UI settings: a root
 * UiOptions holding a Video block, an EC block and a product page overlay flag, with nested
 * button, progress bar, pop-up and countdown messages and their enums. Each message has a
 * companion ADAPTER that computes the encoded size, writes fields in tag order through a forward
 * or a reverse writer, and reads them back, keeping unrecognised tags as raw bytes. Decoding runs
 * top down: UiOptions.ADAPTER hands embedded blocks to Video.ADAPTER and EC.ADAPTER, and those
 * call the nested adapters in turn; SkipButton.ADAPTER serves both Video and EC. Each CREATOR
 * sends Android parceling through the same adapter, so parcels and network bytes share one format.
 */
package io.privonor.wave.api.ssp.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * The root configuration object for UI-related customizations.
 */
class UiOptions(
  /**
   * Configuration specific to the look & feel of the video player.
   */
  @field:WireField(
    tag = 1,
    adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video#ADAPTER",
    schemaIndex = 0
  )
  val video: Video? = null,
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}EC#ADAPTER",
    schemaIndex = 1
  )
  val ec: EC? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 2
  )
  val product_page_overlay: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<UiOptions, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin callers by the HIDDEN deprecation level. A Java caller that still reaches
   * it gets an AssertionError, so changes to a message go through copy and never through a
   * builder.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Compares unknownFields first, so two UiOptions with the same video, ec and overlay flag still
   * differ if one was decoded from bytes that carried an extra tag such as 3. Nested messages are
   * compared through their own equals, which walks down the tree.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UiOptions) return false
    if (unknownFields != other.unknownFields) return false
    if (video != other.video) return false
    if (ec != other.ec) return false
    if (product_page_overlay != other.product_page_overlay) return false
    return true
  }

  /**
   * Caches the hash in the inherited hashCode slot, where 0 means not yet computed. Each field
   * folds in as result * 37 plus its own hash, with 0 standing for null. A hash that really comes
   * out as 0 is computed again on every call, which costs time but gives the same number. The
   * messages are immutable, so the cached value can't go stale.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (video?.hashCode() ?: 0)
      result = result * 37 + (ec?.hashCode() ?: 0)
      result = result * 37 + (product_page_overlay?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * Lists only non-null fields, in declaration order, so an instance with just
   * product_page_overlay = true prints UiOptions{product_page_overlay=true} and an empty one
   * prints UiOptions{}. Unknown fields are never printed.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (video != null) result += """video=$video"""
    if (ec != null) result += """ec=$ec"""
    if (product_page_overlay != null) result += """product_page_overlay=$product_page_overlay"""
    return result.joinToString(prefix = "UiOptions{", separator = ", ", postfix = "}")
  }

  /**
   * Builds a new instance and leaves this one unchanged. Arguments that aren't named keep their
   * current values, unknownFields included, so bytes from unrecognised tags survive a copy and are
   * written out again on the next encode.
   */
  fun copy(
    video: Video? = this.video,
    ec: EC? = this.ec,
    product_page_overlay: Boolean? = this.product_page_overlay,
    unknownFields: ByteString = this.unknownFields,
  ): UiOptions = UiOptions(video, ec, product_page_overlay, unknownFields)

  /**
   * Configuration specific to the look & feel of the video player.
   */
  class Video(
    /**
     * Configuration for an optional install button.
     */
    @field:WireField(
      tag = 2,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}InstallButton#ADAPTER",
      schemaIndex = 0
    )
    val install_button: InstallButton? = null,
    /**
     * Configuration for the skip/close button on the video player.
     */
    @field:WireField(
      tag = 3,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}SkipButton#ADAPTER",
      schemaIndex = 1
    )
    val skip_button: SkipButton? = null,
    /**
     * Defines what happens when the video ends.
     */
    @field:WireField(
      tag = 4,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}CompletionType#ADAPTER",
      schemaIndex = 2
    )
    val completion: CompletionType? = null,
    /**
     * Configuration specific to the optional video progress bar.
     */
    @field:WireField(
      tag = 5,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}ProgressBar#ADAPTER",
      schemaIndex = 3
    )
    val progress_bar: ProgressBar? = null,
    @field:WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      schemaIndex = 4
    )
    val sound: Boolean? = null,
    @field:WireField(
      tag = 7,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}ClickButton#ADAPTER",
      schemaIndex = 5
    )
    val click_button: ClickButton? = null,
    @field:WireField(
      tag = 8,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}PopUp#ADAPTER",
      schemaIndex = 6
    )
    val pop_up: PopUp? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<Video, Nothing>(ADAPTER, unknownFields) {
    // Same hidden builder stub as the root message; Kotlin callers change a Video through copy.
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Field order here follows the constructor. A field added to Video must also go into hashCode,
    // toString, copy and every adapter method; otherwise two messages that encode differently
    // could compare equal, or a field could be lost on a round trip.
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is Video) return false
      if (unknownFields != other.unknownFields) return false
      if (install_button != other.install_button) return false
      if (skip_button != other.skip_button) return false
      if (completion != other.completion) return false
      if (progress_bar != other.progress_bar) return false
      if (sound != other.sound) return false
      if (click_button != other.click_button) return false
      if (pop_up != other.pop_up) return false
      return true
    }

    // Worked case: with unknown-field hash u and only sound = true set, the steps give
    // ((((((u*37)*37)*37)*37+1231)*37)*37), because a null field adds 0 and Boolean true hashes to
    // 1231. Int overflow wraps around without error.
    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (install_button?.hashCode() ?: 0)
        result = result * 37 + (skip_button?.hashCode() ?: 0)
        result = result * 37 + (completion?.hashCode() ?: 0)
        result = result * 37 + (progress_bar?.hashCode() ?: 0)
        result = result * 37 + (sound?.hashCode() ?: 0)
        result = result * 37 + (click_button?.hashCode() ?: 0)
        result = result * 37 + (pop_up?.hashCode() ?: 0)
        super.hashCode = result
      }
      return result
    }

    // Nested messages print through their own toString. For example, a Video that holds only a
    // skip button prints as Video{skip_button=SkipButton{type=SKIP}}.
    override fun toString(): String {
      val result = mutableListOf<String>()
      if (install_button != null) result += """install_button=$install_button"""
      if (skip_button != null) result += """skip_button=$skip_button"""
      if (completion != null) result += """completion=$completion"""
      if (progress_bar != null) result += """progress_bar=$progress_bar"""
      if (sound != null) result += """sound=$sound"""
      if (click_button != null) result += """click_button=$click_button"""
      if (pop_up != null) result += """pop_up=$pop_up"""
      return result.joinToString(prefix = "Video{", separator = ", ", postfix = "}")
    }

    // Arguments that aren't named are passed through as references, so the copy shares nested
    // message objects with this instance. The messages are immutable, so sharing them can't leak
    // changes between the two.
    fun copy(
      install_button: InstallButton? = this.install_button,
      skip_button: SkipButton? = this.skip_button,
      completion: CompletionType? = this.completion,
      progress_bar: ProgressBar? = this.progress_bar,
      sound: Boolean? = this.sound,
      click_button: ClickButton? = this.click_button,
      pop_up: PopUp? = this.pop_up,
      unknownFields: ByteString = this.unknownFields,
    ): Video = Video(install_button, skip_button, completion, progress_bar, sound, click_button,
        pop_up, unknownFields)

    // Three optional strings for a click button: its text and two colour strings. Nothing here
    // checks their format, so any string that is decoded is kept exactly as read.
    class ClickButton(
      /**
       * The text to display on the click button.
       */
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0
      )
      val text: String? = null,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1
      )
      val color: String? = null,
      @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 2
      )
      val color_text: String? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<ClickButton, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ClickButton) return false
        if (unknownFields != other.unknownFields) return false
        if (text != other.text) return false
        if (color != other.color) return false
        if (color_text != other.color_text) return false
        return true
      }

      // Same caching scheme as the other messages; three string hashes folded with factor 37 over
      // the unknown-field hash.
      override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + (text?.hashCode() ?: 0)
          result = result * 37 + (color?.hashCode() ?: 0)
          result = result * 37 + (color_text?.hashCode() ?: 0)
          super.hashCode = result
        }
        return result
      }

      // Each string passes through sanitize, which escapes characters such as commas and braces,
      // so a value that contains them can't blur the field boundaries in the printed form.
      override fun toString(): String {
        val result = mutableListOf<String>()
        if (text != null) result += """text=${sanitize(text)}"""
        if (color != null) result += """color=${sanitize(color)}"""
        if (color_text != null) result += """color_text=${sanitize(color_text)}"""
        return result.joinToString(prefix = "ClickButton{", separator = ", ", postfix = "}")
      }

      fun copy(
        text: String? = this.text,
        color: String? = this.color,
        color_text: String? = this.color_text,
        unknownFields: ByteString = this.unknownFields,
      ): ClickButton = ClickButton(text, color, color_text, unknownFields)

      // Holds the adapter that defines the wire format of ClickButton, the Parcelable creator
      // built on that adapter, and the serialization ID.
      companion object {
        // LENGTH_DELIMITED because a ClickButton sits inside its parent as a length-prefixed
        // block. The null identity means no value counts as a default to omit, so every non-null
        // field is written.
        @JvmField
        val ADAPTER: ProtoAdapter<ClickButton> = object : ProtoAdapter<ClickButton>(
          FieldEncoding.LENGTH_DELIMITED, 
          ClickButton::class, 
          "type.googleapis.com/ssp.service.v1.UiOptions.Video.ClickButton", 
          Syntax.PROTO_2, 
          null, 
          "ssp/service/v1/ui_options.proto"
        ) {
          // Sums the retained unknown bytes and each tagged string, where a null field adds 0.
          // Example: text = "Go" with the other fields null gives one key byte (tag 1,
          // length-delimited, value 10), one length byte and two payload bytes, 4 in total.
          override fun encodedSize(`value`: ClickButton): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.text)
            size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.color)
            size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.color_text)
            return size
          }

          // Writes tags 1 to 3 in ascending order, skips null fields, and appends the retained
          // unknown bytes last.
          override fun encode(writer: ProtoWriter, `value`: ClickButton) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.color)
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.color_text)
            writer.writeBytes(value.unknownFields)
          }

          // ReverseProtoWriter fills its buffer from the end, so the steps run in the opposite
          // order, unknown bytes first and tag 1 last. The result matches the forward encode byte
          // for byte, so the two methods must stay exact mirror images.
          override fun encode(writer: ReverseProtoWriter, `value`: ClickButton) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.color_text)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.color)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
          }

          // Starts every field at null and reads tags until this message's block ends. A tag that
          // occurs twice overwrites the earlier value, so the last one wins.
          override fun decode(reader: ProtoReader): ClickButton {
            var text: String? = null
            var color: String? = null
            var color_text: String? = null
            // forEachTag returns the bytes that readUnknownField gathered for tags outside 1 to 3.
            // Those bytes become the unknownFields of the result, so no unrecognised tag makes
            // decoding fail.
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> text = ProtoAdapter.STRING.decode(reader)
                2 -> color = ProtoAdapter.STRING.decode(reader)
                3 -> color_text = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return ClickButton(
              text = text,
              color = color,
              color_text = color_text,
              unknownFields = unknownFields
            )
          }

          // No ClickButton field is marked for redaction, so redaction only drops the unknown
          // bytes and keeps the text and both colours.
          override fun redact(`value`: ClickButton): ClickButton = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        // Lets Android rebuild a ClickButton from a Parcel. AndroidMessage stores the message as
        // its encoded bytes, so parceling uses the same ADAPTER as network decoding.
        @JvmField
        val CREATOR: Parcelable.Creator<ClickButton> = AndroidMessage.newCreator(ADAPTER)

        // Fixed version ID for Java serialization of this message class.
        private const val serialVersionUID: Long = 0L
      }
    }

    /**
     * Defines what happens when the video ends.
     */
    enum class CompletionType(
      override val value: Int,
    ) : WireEnum {
      /**
       * Wire numbers start at 1. Zero and anything above 3 have no constant, and fromValue returns
       * null for them.
       */
      SKIP(1),
      LOOP(2),
      FREEZE(3),
      ;

      companion object {
        /**
         * EnumAdapter writes the number as a varint. When fromValue returns null it throws
         * EnumConstantNotFoundException, and Video's decoder catches that exception to keep the
         * raw number.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<CompletionType> = object : EnumAdapter<CompletionType>(
          CompletionType::class, 
          Syntax.PROTO_2, 
          null
        ) {
          override fun fromValue(`value`: Int): CompletionType? = CompletionType.fromValue(value)
        }

        /**
         * Maps a wire number to its constant. For example, 2 yields LOOP and 7 yields null.
         */
        @JvmStatic
        fun fromValue(`value`: Int): CompletionType? = when (value) {
          1 -> SKIP
          2 -> LOOP
          3 -> FREEZE
          else -> null
        }
      }
    }

    /**
     * Configuration specific to the optional video progress bar.
     */
    class ProgressBar(
      /**
       * If set to true, the progress bar will be hidden. Otherwise, the bar will be visible.
       */
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 0
      )
      val hide: Boolean? = null,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
        schemaIndex = 1
      )
      val speed: Double? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<ProgressBar, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProgressBar) return false
        if (unknownFields != other.unknownFields) return false
        if (hide != other.hide) return false
        if (speed != other.speed) return false
        return true
      }

      /**
       * Example: hide = true with speed = null gives (u * 37 + 1231) * 37, where u is the
       * unknown-field hash. When speed is set, it adds Double.hashCode, which is derived from the
       * bit pattern of the double.
       */
      override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + (hide?.hashCode() ?: 0)
          result = result * 37 + (speed?.hashCode() ?: 0)
          super.hashCode = result
        }
        return result
      }

      /**
       * Prints speed in Kotlin's default Double format, so 1.5 shows as speed=1.5 and 2 shows as
       * speed=2.0.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        if (hide != null) result += """hide=$hide"""
        if (speed != null) result += """speed=$speed"""
        return result.joinToString(prefix = "ProgressBar{", separator = ", ", postfix = "}")
      }

      fun copy(
        hide: Boolean? = this.hide,
        speed: Double? = this.speed,
        unknownFields: ByteString = this.unknownFields,
      ): ProgressBar = ProgressBar(hide, speed, unknownFields)

      companion object {
        // Same adapter layout as the other messages; the DOUBLE field makes ProgressBar the only
        // message here with a fixed-width value.
        @JvmField
        val ADAPTER: ProtoAdapter<ProgressBar> = object : ProtoAdapter<ProgressBar>(
          FieldEncoding.LENGTH_DELIMITED, 
          ProgressBar::class, 
          "type.googleapis.com/ssp.service.v1.UiOptions.Video.ProgressBar", 
          Syntax.PROTO_2, 
          null, 
          "ssp/service/v1/ui_options.proto"
        ) {
          // When set, hide takes 2 bytes (key 8 plus one varint byte) and speed takes 9 (key 17
          // plus a fixed 8-byte double). A fully set bar with no unknown bytes is therefore 11
          // bytes.
          override fun encodedSize(`value`: ProgressBar): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.hide)
            size += ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.speed)
            return size
          }

          // hide = false is still written, because only null is skipped. That keeps false and
          // unset distinct after a round trip.
          override fun encode(writer: ProtoWriter, `value`: ProgressBar) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.hide)
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.speed)
            writer.writeBytes(value.unknownFields)
          }

          // Mirror of the forward encode: unknown bytes, then tag 2, then tag 1.
          override fun encode(writer: ReverseProtoWriter, `value`: ProgressBar) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.speed)
            ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.hide)
          }

          // Tags other than 1 and 2 go to unknownFields. speed is taken as read, with no range
          // check.
          override fun decode(reader: ProtoReader): ProgressBar {
            var hide: Boolean? = null
            var speed: Double? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> hide = ProtoAdapter.BOOL.decode(reader)
                2 -> speed = ProtoAdapter.DOUBLE.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return ProgressBar(
              hide = hide,
              speed = speed,
              unknownFields = unknownFields
            )
          }

          // Only the unknown bytes are dropped; hide and speed are kept.
          override fun redact(`value`: ProgressBar): ProgressBar = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        // Parcel creator backed by the ProgressBar adapter.
        @JvmField
        val CREATOR: Parcelable.Creator<ProgressBar> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    /**
     * Configuration for an optional install button.
     */
    class InstallButton(
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0
      )
      val icon: String? = null,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        schemaIndex = 1
      )
      val timeout: Int? = null,
      /**
       * The type of animation to play for the install button.
       */
      @field:WireField(
        tag = 3,
        adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}InstallButton${'$'}AnimationType#ADAPTER",
        schemaIndex = 2
      )
      val animated: AnimationType? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<InstallButton, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      /**
       * Ends with a direct comparison of animated rather than a final return true; the outcome
       * matches the step-by-step form of the other equals methods.
       */
      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is InstallButton) return false
        if (unknownFields != other.unknownFields) return false
        if (icon != other.icon) return false
        if (timeout != other.timeout) return false
        return animated == other.animated
      }

      /**
       * animated adds the enum constant's identity hash. That hash can change from one JVM process
       * to the next, so this hash is only stable within one process.
       */
      override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + (icon?.hashCode() ?: 0)
          result = result * 37 + (timeout?.hashCode() ?: 0)
          result = result * 37 + (animated?.hashCode() ?: 0)
          super.hashCode = result
        }
        return result
      }

      /**
       * icon passes through sanitize as a string; timeout prints as a number and animated as a
       * constant name, for example animated=SCALE.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        if (icon != null) result += """icon=${sanitize(icon)}"""
        if (timeout != null) result += """timeout=$timeout"""
        if (animated != null) result += """animated=$animated"""
        return result.joinToString(prefix = "InstallButton{", separator = ", ", postfix = "}")
      }

      fun copy(
        icon: String? = this.icon,
        timeout: Int? = this.timeout,
        animated: AnimationType? = this.animated,
        unknownFields: ByteString = this.unknownFields,
      ): InstallButton = InstallButton(icon, timeout, animated, unknownFields)

      /**
       * The type of animation to play for the install button.
       */
      enum class AnimationType(
        override val value: Int,
      ) : WireEnum {
        // Numbered 1 to 4. fromValue returns null for any other number, including 0.
        WOBBLE(1),
        SCALE(2),
        OPACITY(3),
        SPARKLES(4),
        ;

        companion object {
          /**
           * Enum adapter for AnimationType; a number with no constant makes decoding throw, and
           * InstallButton's decoder catches that case.
           */
          @JvmField
          val ADAPTER: ProtoAdapter<AnimationType> = object : EnumAdapter<AnimationType>(
            AnimationType::class, 
            Syntax.PROTO_2, 
            null
          ) {
            override fun fromValue(`value`: Int): AnimationType? = AnimationType.fromValue(value)
          }

          /**
           * For example, 4 yields SPARKLES and 5 yields null.
           */
          @JvmStatic
          fun fromValue(`value`: Int): AnimationType? = when (value) {
            1 -> WOBBLE
            2 -> SCALE
            3 -> OPACITY
            4 -> SPARKLES
            else -> null
          }
        }
      }

      companion object {
        /**
         * Adapter for InstallButton: a string, an unsigned 32-bit value and an enum, under tags 1
         * to 3.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<InstallButton> = object : ProtoAdapter<InstallButton>(
          FieldEncoding.LENGTH_DELIMITED, 
          InstallButton::class, 
          "type.googleapis.com/ssp.service.v1.UiOptions.Video.InstallButton", 
          Syntax.PROTO_2, 
          null, 
          "ssp/service/v1/ui_options.proto"
        ) {
          // timeout uses UINT32, a varint of 1 to 5 bytes. For example, timeout = 300 takes key
          // byte 16 plus two varint bytes, 3 in total.
          override fun encodedSize(`value`: InstallButton): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.icon)
            size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.timeout)
            size += AnimationType.ADAPTER.encodedSizeWithTag(3, value.animated)
            return size
          }

          // Ascending tags 1, 2, 3, then the retained unknown bytes.
          override fun encode(writer: ProtoWriter, `value`: InstallButton) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.icon)
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.timeout)
            AnimationType.ADAPTER.encodeWithTag(writer, 3, value.animated)
            writer.writeBytes(value.unknownFields)
          }

          // Reverse order of the forward encode, so both produce identical bytes.
          override fun encode(writer: ReverseProtoWriter, `value`: InstallButton) {
            writer.writeBytes(value.unknownFields)
            AnimationType.ADAPTER.encodeWithTag(writer, 3, value.animated)
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.timeout)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.icon)
          }

          // timeout is read as an unsigned 32-bit varint into a signed Int, so wire values above
          // 2147483647 show up as negative numbers.
          override fun decode(reader: ProtoReader): InstallButton {
            var icon: String? = null
            var timeout: Int? = null
            var animated: AnimationType? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> icon = ProtoAdapter.STRING.decode(reader)
                2 -> timeout = ProtoAdapter.UINT32.decode(reader)
                // An animation number with no constant, say 9, makes the enum adapter throw. The
                // catch stores 9 as a varint under tag 3 in unknownFields and leaves animated
                // null, so the next encode writes the 9 back unchanged.
                3 -> try {
                  animated = AnimationType.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                else -> reader.readUnknownField(tag)
              }
            }
            return InstallButton(
              icon = icon,
              timeout = timeout,
              animated = animated,
              unknownFields = unknownFields
            )
          }

          // animated is an enum and isn't redacted; only the unknown bytes go.
          override fun redact(`value`: InstallButton): InstallButton = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        /**
         * Parcel creator backed by the InstallButton adapter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InstallButton> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    // Five optional fields for a pop-up: three strings and two unsigned 32-bit values. No field is
    // required, so a block without any known tag decodes to a PopUp with every field null.
    class PopUp(
      /**
       * The title text displayed in the pop-up.
       */
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0
      )
      val title: String? = null,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1
      )
      val icon: String? = null,
      @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 2
      )
      val rating: String? = null,
      @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        schemaIndex = 3
      )
      val timeout: Int? = null,
      @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        schemaIndex = 4
      )
      val minimize_timeout: Int? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<PopUp, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PopUp) return false
        if (unknownFields != other.unknownFields) return false
        if (title != other.title) return false
        if (icon != other.icon) return false
        if (rating != other.rating) return false
        if (timeout != other.timeout) return false
        if (minimize_timeout != other.minimize_timeout) return false
        return true
      }

      /**
       * Five fields folded in constructor order; reordering the lines changes the hash but not
       * equality.
       */
      override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + (title?.hashCode() ?: 0)
          result = result * 37 + (icon?.hashCode() ?: 0)
          result = result * 37 + (rating?.hashCode() ?: 0)
          result = result * 37 + (timeout?.hashCode() ?: 0)
          result = result * 37 + (minimize_timeout?.hashCode() ?: 0)
          super.hashCode = result
        }
        return result
      }

      /**
       * Strings are sanitized and the two timeouts print as plain numbers. For example, title "Hi"
       * with timeout 5 prints PopUp{title=Hi, timeout=5}.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        if (title != null) result += """title=${sanitize(title)}"""
        if (icon != null) result += """icon=${sanitize(icon)}"""
        if (rating != null) result += """rating=${sanitize(rating)}"""
        if (timeout != null) result += """timeout=$timeout"""
        if (minimize_timeout != null) result += """minimize_timeout=$minimize_timeout"""
        return result.joinToString(prefix = "PopUp{", separator = ", ", postfix = "}")
      }

      /**
       * copy keeps every field it isn't given, including the two timeouts and the unknown bytes.
       */
      fun copy(
        title: String? = this.title,
        icon: String? = this.icon,
        rating: String? = this.rating,
        timeout: Int? = this.timeout,
        minimize_timeout: Int? = this.minimize_timeout,
        unknownFields: ByteString = this.unknownFields,
      ): PopUp = PopUp(title, icon, rating, timeout, minimize_timeout, unknownFields)

      companion object {
        // Adapter for PopUp, covering tags 1 to 5.
        @JvmField
        val ADAPTER: ProtoAdapter<PopUp> = object : ProtoAdapter<PopUp>(
          FieldEncoding.LENGTH_DELIMITED, 
          PopUp::class, 
          "type.googleapis.com/ssp.service.v1.UiOptions.Video.PopUp", 
          Syntax.PROTO_2, 
          null, 
          "ssp/service/v1/ui_options.proto"
        ) {
          // Five tagged terms, each 0 when null. A PopUp with only minimize_timeout = 1 is 2
          // bytes: key 40 and the varint 1.
          override fun encodedSize(`value`: PopUp): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.title)
            size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.icon)
            size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.rating)
            size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.timeout)
            size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.minimize_timeout)
            return size
          }

          // Tags 1 to 5 in ascending order, then unknown bytes.
          override fun encode(writer: ProtoWriter, `value`: PopUp) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.icon)
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rating)
            ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.timeout)
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.minimize_timeout)
            writer.writeBytes(value.unknownFields)
          }

          // Exact reverse of the forward encode: unknown bytes first, tag 1 last.
          override fun encode(writer: ReverseProtoWriter, `value`: PopUp) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.minimize_timeout)
            ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.timeout)
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rating)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.icon)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title)
          }

          // There is no required-field check and no enum fallback here, so an exception can only
          // come from reading the bytes themselves.
          override fun decode(reader: ProtoReader): PopUp {
            var title: String? = null
            var icon: String? = null
            var rating: String? = null
            var timeout: Int? = null
            var minimize_timeout: Int? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> title = ProtoAdapter.STRING.decode(reader)
                2 -> icon = ProtoAdapter.STRING.decode(reader)
                3 -> rating = ProtoAdapter.STRING.decode(reader)
                4 -> timeout = ProtoAdapter.UINT32.decode(reader)
                5 -> minimize_timeout = ProtoAdapter.UINT32.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return PopUp(
              title = title,
              icon = icon,
              rating = rating,
              timeout = timeout,
              minimize_timeout = minimize_timeout,
              unknownFields = unknownFields
            )
          }

          // PopUp has no nested messages, so redaction only clears the unknown bytes.
          override fun redact(`value`: PopUp): PopUp = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        // Parcel creator backed by the PopUp adapter.
        @JvmField
        val CREATOR: Parcelable.Creator<PopUp> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    companion object {
      /**
       * Video has no field with tag 1, so a tag 1 found in Video bytes goes to unknownFields like
       * any other unrecognised tag.
       */
      @JvmField
      val ADAPTER: ProtoAdapter<Video> = object : ProtoAdapter<Video>(
        FieldEncoding.LENGTH_DELIMITED, 
        Video::class, 
        "type.googleapis.com/ssp.service.v1.UiOptions.Video", 
        Syntax.PROTO_2, 
        null, 
        "ssp/service/v1/ui_options.proto"
      ) {
        // A nested message adds its own encodedSize plus a key and a length prefix. For example,
        // an 11-byte ProgressBar at tag 5 adds 1 key byte, 1 length byte and 11, 13 in total.
        override fun encodedSize(`value`: Video): Int {
          var size = value.unknownFields.size
          size += InstallButton.ADAPTER.encodedSizeWithTag(2, value.install_button)
          size += SkipButton.ADAPTER.encodedSizeWithTag(3, value.skip_button)
          size += CompletionType.ADAPTER.encodedSizeWithTag(4, value.completion)
          size += ProgressBar.ADAPTER.encodedSizeWithTag(5, value.progress_bar)
          size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.sound)
          size += ClickButton.ADAPTER.encodedSizeWithTag(7, value.click_button)
          size += PopUp.ADAPTER.encodedSizeWithTag(8, value.pop_up)
          return size
        }

        // The forward writer must put each nested message's length before its bytes. encodeWithTag
        // gets that length by calling the nested adapter's encodedSize, so sizes are worked out
        // during encoding.
        override fun encode(writer: ProtoWriter, `value`: Video) {
          InstallButton.ADAPTER.encodeWithTag(writer, 2, value.install_button)
          SkipButton.ADAPTER.encodeWithTag(writer, 3, value.skip_button)
          CompletionType.ADAPTER.encodeWithTag(writer, 4, value.completion)
          ProgressBar.ADAPTER.encodeWithTag(writer, 5, value.progress_bar)
          ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.sound)
          ClickButton.ADAPTER.encodeWithTag(writer, 7, value.click_button)
          PopUp.ADAPTER.encodeWithTag(writer, 8, value.pop_up)
          writer.writeBytes(value.unknownFields)
        }

        // The reverse writer writes a nested message's body before its length, so no separate size
        // pass is needed. Field order here must stay exactly the reverse of the forward encode.
        override fun encode(writer: ReverseProtoWriter, `value`: Video) {
          writer.writeBytes(value.unknownFields)
          PopUp.ADAPTER.encodeWithTag(writer, 8, value.pop_up)
          ClickButton.ADAPTER.encodeWithTag(writer, 7, value.click_button)
          ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.sound)
          ProgressBar.ADAPTER.encodeWithTag(writer, 5, value.progress_bar)
          CompletionType.ADAPTER.encodeWithTag(writer, 4, value.completion)
          SkipButton.ADAPTER.encodeWithTag(writer, 3, value.skip_button)
          InstallButton.ADAPTER.encodeWithTag(writer, 2, value.install_button)
        }

        // Each nested message is decoded by its own adapter from a length-limited part of the
        // stream. A second occurrence of the same tag replaces the first object rather than
        // merging into it.
        override fun decode(reader: ProtoReader): Video {
          var install_button: InstallButton? = null
          var skip_button: SkipButton? = null
          var completion: CompletionType? = null
          var progress_bar: ProgressBar? = null
          var sound: Boolean? = null
          var click_button: ClickButton? = null
          var pop_up: PopUp? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              2 -> install_button = InstallButton.ADAPTER.decode(reader)
              3 -> skip_button = SkipButton.ADAPTER.decode(reader)
              // A completion number outside 1 to 3 is stored in unknownFields as a varint under
              // tag 4, and completion stays null, so the Video still decodes.
              4 -> try {
                completion = CompletionType.ADAPTER.decode(reader)
              } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              5 -> progress_bar = ProgressBar.ADAPTER.decode(reader)
              6 -> sound = ProtoAdapter.BOOL.decode(reader)
              7 -> click_button = ClickButton.ADAPTER.decode(reader)
              8 -> pop_up = PopUp.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return Video(
            install_button = install_button,
            skip_button = skip_button,
            completion = completion,
            progress_bar = progress_bar,
            sound = sound,
            click_button = click_button,
            pop_up = pop_up,
            unknownFields = unknownFields
          )
        }

        // Recurses into every nested message field, so their unknown bytes are dropped as well.
        // completion and sound are scalar values and are kept as they are.
        override fun redact(`value`: Video): Video = value.copy(
          install_button = value.install_button?.let(InstallButton.ADAPTER::redact),
          skip_button = value.skip_button?.let(SkipButton.ADAPTER::redact),
          progress_bar = value.progress_bar?.let(ProgressBar.ADAPTER::redact),
          click_button = value.click_button?.let(ClickButton.ADAPTER::redact),
          pop_up = value.pop_up?.let(PopUp.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      /**
       * Parcel creator for Video; parceling writes the whole nested tree through the Video
       * adapter.
       */
      @JvmField
      val CREATOR: Parcelable.Creator<Video> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * Holds a SkipButton and a hide flag. It uses the same SkipButton type as Video, so SkipButton's
   * required type applies here too.
   */
  class EC(
    @field:WireField(
      tag = 1,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}SkipButton#ADAPTER",
      schemaIndex = 0
    )
    val skip_button: SkipButton? = null,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      schemaIndex = 1
    )
    val hide: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<EC, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is EC) return false
      if (unknownFields != other.unknownFields) return false
      if (skip_button != other.skip_button) return false
      if (hide != other.hide) return false
      return true
    }

    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (skip_button?.hashCode() ?: 0)
        result = result * 37 + (hide?.hashCode() ?: 0)
        super.hashCode = result
      }
      return result
    }

    /**
     * Example output: EC{skip_button=SkipButton{type=CLOSE}, hide=true}.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      if (skip_button != null) result += """skip_button=$skip_button"""
      if (hide != null) result += """hide=$hide"""
      return result.joinToString(prefix = "EC{", separator = ", ", postfix = "}")
    }

    /**
     * A copy keeps the same SkipButton reference unless a new one is passed in.
     */
    fun copy(
      skip_button: SkipButton? = this.skip_button,
      hide: Boolean? = this.hide,
      unknownFields: ByteString = this.unknownFields,
    ): EC = EC(skip_button, hide, unknownFields)

    companion object {
      // Adapter for EC; tag 1 is handed to SkipButton.ADAPTER, tag 2 is a bool.
      @JvmField
      val ADAPTER: ProtoAdapter<EC> = object : ProtoAdapter<EC>(
        FieldEncoding.LENGTH_DELIMITED, 
        EC::class, 
        "type.googleapis.com/ssp.service.v1.UiOptions.EC", 
        Syntax.PROTO_2, 
        null, 
        "ssp/service/v1/ui_options.proto"
      ) {
        // A 2-byte SkipButton under tag 1 costs 4 bytes here (key 10, length 2, body), and hide
        // adds 2 more when set.
        override fun encodedSize(`value`: EC): Int {
          var size = value.unknownFields.size
          size += SkipButton.ADAPTER.encodedSizeWithTag(1, value.skip_button)
          size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.hide)
          return size
        }

        // Writes tag 1, then tag 2, then unknown bytes.
        override fun encode(writer: ProtoWriter, `value`: EC) {
          SkipButton.ADAPTER.encodeWithTag(writer, 1, value.skip_button)
          ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.hide)
          writer.writeBytes(value.unknownFields)
        }

        // Mirror of the forward encode.
        override fun encode(writer: ReverseProtoWriter, `value`: EC) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.hide)
          SkipButton.ADAPTER.encodeWithTag(writer, 1, value.skip_button)
        }

        // If the nested SkipButton lacks its type, SkipButton.ADAPTER throws. The exception is not
        // caught here, so it passes up through UiOptions decoding and the whole decode fails.
        override fun decode(reader: ProtoReader): EC {
          var skip_button: SkipButton? = null
          var hide: Boolean? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> skip_button = SkipButton.ADAPTER.decode(reader)
              2 -> hide = ProtoAdapter.BOOL.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return EC(
            skip_button = skip_button,
            hide = hide,
            unknownFields = unknownFields
          )
        }

        // Recurses into skip_button; hide is kept.
        override fun redact(`value`: EC): EC = value.copy(
          skip_button = value.skip_button?.let(SkipButton.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      // Parcel creator backed by the EC adapter.
      @JvmField
      val CREATOR: Parcelable.Creator<EC> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * Configuration for skip/close buttons.
   */
  class SkipButton(
    /**
     * The visual style and behavior of the button.
     */
    @field:WireField(
      tag = 1,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}SkipButton${'$'}Type#ADAPTER",
      label = WireField.Label.REQUIRED,
      schemaIndex = 0
    )
    val type: Type,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      schemaIndex = 1
    )
    val timeout: Int? = null,
    /**
     * Optional countdown display configuration.
     */
    @field:WireField(
      tag = 5,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}SkipButton${'$'}Countdown#ADAPTER",
      schemaIndex = 2
    )
    val countdown: Countdown? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<SkipButton, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is SkipButton) return false
      if (unknownFields != other.unknownFields) return false
      if (type != other.type) return false
      if (timeout != other.timeout) return false
      if (countdown != other.countdown) return false
      return true
    }

    /**
     * type is non-null, so its hash is added without a null fallback.
     */
    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + type.hashCode()
        result = result * 37 + (timeout?.hashCode() ?: 0)
        result = result * 37 + (countdown?.hashCode() ?: 0)
        super.hashCode = result
      }
      return result
    }

    /**
     * type is required, so it is always printed and the shortest form is SkipButton{type=...}.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """type=$type"""
      if (timeout != null) result += """timeout=$timeout"""
      if (countdown != null) result += """countdown=$countdown"""
      return result.joinToString(prefix = "SkipButton{", separator = ", ", postfix = "}")
    }

    /**
     * type has no nullable parameter here, so copy can't produce a SkipButton without one.
     */
    fun copy(
      type: Type = this.type,
      timeout: Int? = this.timeout,
      countdown: Countdown? = this.countdown,
      unknownFields: ByteString = this.unknownFields,
    ): SkipButton = SkipButton(type, timeout, countdown, unknownFields)

    /**
     * Visual style and behavior of the skip button.
     */
    enum class Type(
      override val value: Int,
    ) : WireEnum {
      // Numbered 1 to 5. fromValue returns null for any other number, and in SkipButton decoding
      // that leaves the required type unset.
      FAST_FORWARD(1),
      SKIP(2),
      CLOSE(3),
      REWARD_GRANTED_SKIP(4),
      REWARD_GRANTED_CLOSE(5),
      ;

      companion object {
        /**
         * Enum adapter for SkipButton.Type.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<Type> = object : EnumAdapter<Type>(
          Type::class, 
          Syntax.PROTO_2, 
          null
        ) {
          override fun fromValue(`value`: Int): Type? = Type.fromValue(value)
        }

        /**
         * For example, 3 yields CLOSE and 6 yields null.
         */
        @JvmStatic
        fun fromValue(`value`: Int): Type? = when (value) {
          1 -> FAST_FORWARD
          2 -> SKIP
          3 -> CLOSE
          4 -> REWARD_GRANTED_SKIP
          5 -> REWARD_GRANTED_CLOSE
          else -> null
        }
      }
    }

    /**
     * Countdown display configuration.
     */
    class Countdown(
      @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}SkipButton${'$'}Countdown${'$'}Type#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0
      )
      val type: Type,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 1
      )
      val hide: Boolean? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<Countdown, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Countdown) return false
        if (unknownFields != other.unknownFields) return false
        if (type != other.type) return false
        if (hide != other.hide) return false
        return true
      }

      /**
       * Same factor-37 fold; type is non-null, so it gets no null fallback.
       */
      override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + type.hashCode()
          result = result * 37 + (hide?.hashCode() ?: 0)
          super.hashCode = result
        }
        return result
      }

      /**
       * type is always printed; hide appears only when set, as in Countdown{type=CIRCLE,
       * hide=false}.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        result += """type=$type"""
        if (hide != null) result += """hide=$hide"""
        return result.joinToString(prefix = "Countdown{", separator = ", ", postfix = "}")
      }

      fun copy(
        type: Type = this.type,
        hide: Boolean? = this.hide,
        unknownFields: ByteString = this.unknownFields,
      ): Countdown = Countdown(type, hide, unknownFields)

      /**
       * Countdown display style.
       */
      enum class Type(
        override val value: Int,
      ) : WireEnum {
        // This Type is nested in Countdown and shadows SkipButton.Type inside Countdown, so Type
        // there refers to this three-value enum.
        CIRCLE(1),
        REWARD(2),
        REWARD_CIRCLE(3),
        ;

        companion object {
          /**
           * Enum adapter for Countdown.Type.
           */
          @JvmField
          val ADAPTER: ProtoAdapter<Type> = object : EnumAdapter<Type>(
            Type::class, 
            Syntax.PROTO_2, 
            null
          ) {
            override fun fromValue(`value`: Int): Type? = Type.fromValue(value)
          }

          /**
           * For example, 1 yields CIRCLE and 4 yields null.
           */
          @JvmStatic
          fun fromValue(`value`: Int): Type? = when (value) {
            1 -> CIRCLE
            2 -> REWARD
            3 -> REWARD_CIRCLE
            else -> null
          }
        }
      }

      companion object {
        /**
         * Adapter for Countdown, which SkipButton embeds under tag 5.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<Countdown> = object : ProtoAdapter<Countdown>(
          FieldEncoding.LENGTH_DELIMITED, 
          Countdown::class, 
          "type.googleapis.com/ssp.service.v1.UiOptions.SkipButton.Countdown", 
          Syntax.PROTO_2, 
          null, 
          "ssp/service/v1/ui_options.proto"
        ) {
          // type always contributes because it is non-null. For example, REWARD_CIRCLE alone is 2
          // bytes: key 8 and value 3.
          override fun encodedSize(`value`: Countdown): Int {
            var size = value.unknownFields.size
            size += Type.ADAPTER.encodedSizeWithTag(1, value.type)
            size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.hide)
            return size
          }

          override fun encode(writer: ProtoWriter, `value`: Countdown) {
            Type.ADAPTER.encodeWithTag(writer, 1, value.type)
            ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.hide)
            writer.writeBytes(value.unknownFields)
          }

          override fun encode(writer: ReverseProtoWriter, `value`: Countdown) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.hide)
            Type.ADAPTER.encodeWithTag(writer, 1, value.type)
          }

          // type is held as nullable while reading, so its absence can be detected after the loop.
          override fun decode(reader: ProtoReader): Countdown {
            var type: Type? = null
            var hide: Boolean? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                // Example: tag 1 carrying 4 makes the enum adapter throw. The catch stores 4 in
                // unknownFields and type stays null, so the required check below throws.
                1 -> try {
                  type = Type.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                2 -> hide = ProtoAdapter.BOOL.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            // missingRequiredFields builds an exception that names type; it is thrown when tag 1
            // never held a known constant. A valid value followed by an unknown one keeps the
            // valid value.
            return Countdown(
              type = type ?: throw missingRequiredFields(type, "type"),
              hide = hide,
              unknownFields = unknownFields
            )
          }

          // Only the unknown bytes are dropped; type and hide are kept.
          override fun redact(`value`: Countdown): Countdown = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        /**
         * Parcel creator backed by the Countdown adapter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Countdown> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    companion object {
      /**
       * Adapter for SkipButton, covering tags 1, 2 and 5.
       */
      @JvmField
      val ADAPTER: ProtoAdapter<SkipButton> = object : ProtoAdapter<SkipButton>(
        FieldEncoding.LENGTH_DELIMITED, 
        SkipButton::class, 
        "type.googleapis.com/ssp.service.v1.UiOptions.SkipButton", 
        Syntax.PROTO_2, 
        null, 
        "ssp/service/v1/ui_options.proto"
      ) {
        // Example: type SKIP and timeout 5 with no countdown give 2 bytes for tag 1 plus 2 for tag
        // 2 (key 16, value 5), 4 in total.
        override fun encodedSize(`value`: SkipButton): Int {
          var size = value.unknownFields.size
          size += Type.ADAPTER.encodedSizeWithTag(1, value.type)
          size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.timeout)
          size += Countdown.ADAPTER.encodedSizeWithTag(5, value.countdown)
          return size
        }

        // Tags 3 and 4 are unused here, so encoding goes 1, 2, 5 and then the unknown bytes.
        override fun encode(writer: ProtoWriter, `value`: SkipButton) {
          Type.ADAPTER.encodeWithTag(writer, 1, value.type)
          ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.timeout)
          Countdown.ADAPTER.encodeWithTag(writer, 5, value.countdown)
          writer.writeBytes(value.unknownFields)
        }

        // Reverse of the forward encode: unknown bytes, tag 5, tag 2, tag 1.
        override fun encode(writer: ReverseProtoWriter, `value`: SkipButton) {
          writer.writeBytes(value.unknownFields)
          Countdown.ADAPTER.encodeWithTag(writer, 5, value.countdown)
          ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.timeout)
          Type.ADAPTER.encodeWithTag(writer, 1, value.type)
        }

        // Tags 3 and 4, like any tag not handled below, go to unknownFields.
        override fun decode(reader: ProtoReader): SkipButton {
          var type: Type? = null
          var timeout: Int? = null
          var countdown: Countdown? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              // An unknown type number is stored under tag 1 in unknownFields, and type stays null
              // unless an earlier valid value was read.
              1 -> try {
                type = Type.ADAPTER.decode(reader)
              } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              2 -> timeout = ProtoAdapter.UINT32.decode(reader)
              5 -> countdown = Countdown.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // Throws when no known type was read, so every SkipButton that decodes successfully has
          // a type.
          return SkipButton(
            type = type ?: throw missingRequiredFields(type, "type"),
            timeout = timeout,
            countdown = countdown,
            unknownFields = unknownFields
          )
        }

        // Recurses into countdown; type and timeout are kept.
        override fun redact(`value`: SkipButton): SkipButton = value.copy(
          countdown = value.countdown?.let(Countdown.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      /**
       * Parcel creator backed by the SkipButton adapter.
       */
      @JvmField
      val CREATOR: Parcelable.Creator<SkipButton> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  companion object {
    /**
     * Entry point for the whole tree: UiOptions.ADAPTER decoding a byte array reads the root
     * fields and calls the nested adapters in turn.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<UiOptions> = object : ProtoAdapter<UiOptions>(
      FieldEncoding.LENGTH_DELIMITED, 
      UiOptions::class, 
      "type.googleapis.com/ssp.service.v1.UiOptions", 
      Syntax.PROTO_2, 
      null, 
      "ssp/service/v1/ui_options.proto"
    ) {
      // Example: product_page_overlay = true alone is 2 bytes, key 48 (tag 6, varint) and value 1.
      override fun encodedSize(`value`: UiOptions): Int {
        var size = value.unknownFields.size
        size += Video.ADAPTER.encodedSizeWithTag(1, value.video)
        size += EC.ADAPTER.encodedSizeWithTag(2, value.ec)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.product_page_overlay)
        return size
      }

      // Tags 1, 2 and 6 in ascending order, then unknown bytes.
      override fun encode(writer: ProtoWriter, `value`: UiOptions) {
        Video.ADAPTER.encodeWithTag(writer, 1, value.video)
        EC.ADAPTER.encodeWithTag(writer, 2, value.ec)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.product_page_overlay)
        writer.writeBytes(value.unknownFields)
      }

      // Exact reverse of the forward encode so both produce the same bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: UiOptions) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.product_page_overlay)
        EC.ADAPTER.encodeWithTag(writer, 2, value.ec)
        Video.ADAPTER.encodeWithTag(writer, 1, value.video)
      }

      // Tags 3, 4, 5 and anything above 6 aren't known here and are kept as unknown bytes.
      override fun decode(reader: ProtoReader): UiOptions {
        var video: Video? = null
        var ec: EC? = null
        var product_page_overlay: Boolean? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> video = Video.ADAPTER.decode(reader)
            2 -> ec = EC.ADAPTER.decode(reader)
            6 -> product_page_overlay = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UiOptions(
          video = video,
          ec = ec,
          product_page_overlay = product_page_overlay,
          unknownFields = unknownFields
        )
      }

      // Recurses into video and ec; product_page_overlay is kept.
      override fun redact(`value`: UiOptions): UiOptions = value.copy(
        video = value.video?.let(Video.ADAPTER::redact),
        ec = value.ec?.let(EC.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parceling a UiOptions writes the encoded bytes of the whole tree, and reading it decodes
     * them again, so a Parcel round trip gives a new object that is equal to the original.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<UiOptions> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
