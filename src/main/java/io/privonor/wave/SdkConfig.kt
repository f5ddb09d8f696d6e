package io.privonor.wave

import com.squareup.moshi.Moshi
import com.squareup.wire.WireJsonAdapterFactory
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent

/**
 * The SDK's one Moshi instance. Wire messages go through Wire's factory, lists and sets through
 * CollectionJsonAdapter; the checked-in *JsonAdapter classes are found by Moshi itself through
 * @JsonClass(generateAdapter = true).
 */
internal object SdkConfig {
    /**
     * Factories added here are consulted in the order added and ahead of Moshi's built-in
     * adapters, so they take precedence for the types they claim.
     */
    val json: Moshi = Moshi.Builder()
        .add(WireJsonAdapterFactory())
        .add(CollectionJsonAdapter.Factory)
        .add(VastContent.Companion.CompanionTypeAdapterFactory.create())
        .add(VastContent.EventTrackingMap.EventTrackingAdapterFactory)
        .build()
}
