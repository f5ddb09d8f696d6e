package io.privonor.wave.api.shared.external_events.event_type.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * @property IMPRESSION Impression, the event was triggered by an impression
 * @property CLICK Click, the event was triggered by a click
 */
enum class EventType(
  override val value: Int,
) : WireEnum {
  IMPRESSION(1),
  CLICK(2),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EventType> = object : EnumAdapter<EventType>(
        EventType::class,
        Syntax.PROTO_2,
        null
    ) {
      // Delegates to the companion lookup so the adapter and callers share one mapping; a null
      // result lets the enum adapter report an unknown constant.
      override fun fromValue(value: Int): EventType? = EventType.fromValue(value)
    }

    @JvmStatic
    fun fromValue(value: Int): EventType? = when (value) {
      1 -> IMPRESSION
      2 -> CLICK
      else -> null
    }
  }
}
