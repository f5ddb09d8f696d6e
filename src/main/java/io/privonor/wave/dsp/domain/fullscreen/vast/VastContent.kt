/*
 * Models one parsed VAST ad as a Moshi-serializable value: its media, companion, impression,
 * error, click and event tracking URLs, verifications and ad ids. Companions form a sealed
 * hierarchy that is read and written through a polymorphic adapter keyed on a "type" label, and
 * they are built from parsed fields by CompanionBuilder. Event trackers live in EventTrackingMap,
 * a read-only Map view whose adapter factory converts through a plain map of sets and rebuilds the
 * view with EventTrackingBuilder. Both factories take effect only once they are added to the Moshi
 * instance that parses this content. The small value classes override equals, hashCode and
 * toString field by field.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.Types
import io.privonor.wave.addToSet
import io.privonor.wave.dsp.OrientationAwareValue
import io.privonor.wave.dsp.domain.ImageResource
import io.privonor.wave.dsp.domain.VideoResource
import java.lang.reflect.Type

@JsonClass(generateAdapter = true)
internal class VastContent(
    val eventTracking: EventTrackingMap,
    val media: OrientationAwareValue<Media?>,
    val impressions: Set<String>,
    val videoClicks: VideoClicks,
    val companion: OrientationAwareValue<Companion?>,
    val errorTrackers: Set<String>,
    val verifications: List<Verification>?,
    val adServingId: String?,
    val universalAdIds: List<UniversalAdId>
) {
    /**
     * Compares all nine fields in order and stops at the first difference. The javaClass check
     * makes any other type, and null, unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VastContent

        if (eventTracking != other.eventTracking) return false
        if (media != other.media) return false
        if (impressions != other.impressions) return false
        if (videoClicks != other.videoClicks) return false
        if (companion != other.companion) return false
        if (errorTrackers != other.errorTrackers) return false
        if (verifications != other.verifications) return false
        if (adServingId != other.adServingId) return false
        if (universalAdIds != other.universalAdIds) return false

        return true
    }

    /**
     * Folds each field in with the usual 31 multiplier, so the same field values always give the
     * same hash. For two fields with hashes 1 and 2 the result is 31*1+2 = 33.
     */
    override fun hashCode(): Int {
        var result = eventTracking.hashCode()
        result = 31 * result + media.hashCode()
        result = 31 * result + impressions.hashCode()
        result = 31 * result + videoClicks.hashCode()
        result = 31 * result + companion.hashCode()
        result = 31 * result + errorTrackers.hashCode()
        // A null list adds 0, while an empty list adds its own list hash of 1, so null and empty
        // verifications hash differently.
        result = 31 * result + (verifications?.hashCode() ?: 0)
        result = 31 * result + (adServingId?.hashCode() ?: 0)
        result = 31 * result + universalAdIds.hashCode()
        return result
    }

    override fun toString(): String {
        return "VastContent(eventTracking=$eventTracking, media=$media, impressions=$impressions, videoClicks=$videoClicks, companion=$companion, errorTrackers=$errorTrackers, verifications=$verifications, adServingId=$adServingId, universalAdIds=$universalAdIds)"
    }

    /**
     * adId and url go straight to the VideoResource constructor and are not declared as properties
     * of this class.
     */
    @JsonClass(generateAdapter = true)
    class Media(
        val id: String?,
        adId: String,
        val type: String,
        url: String
    ) : VideoResource(url = url, adId = adId)

    /**
     * Each subclass passes its own fixed CompanionType, so the stored kind always matches the
     * concrete class.
     */
    sealed class Companion(
        private val type: CompanionType,
        val eventTracking: EventTrackingMap,
        val clickThrough: String?,
        val clickTracking: Set<String>
    ) {
        /**
         * Html keeps this default of true, IFrame always reports false, and Static defers to its
         * image resource.
         */
        open val isValid: Boolean
            get() = true

        @JsonClass(generateAdapter = true)
        class Html(
            val content: String,
            eventTracking: EventTrackingMap,
            clickThrough: String?,
            clickTracking: Set<String>
        ) : Companion(CompanionType.HTML, eventTracking, clickThrough, clickTracking)

        @Suppress("MemberVisibilityCanBePrivate")
        @JsonClass(generateAdapter = true)
        class IFrame(
            val content: String,
            eventTracking: EventTrackingMap,
            clickThrough: String?,
            clickTracking: Set<String>
        ) : Companion(CompanionType.IFRAME, eventTracking, clickThrough, clickTracking) {
            override val isValid: Boolean
                get() = false
        }

        @JsonClass(generateAdapter = true)
        class Static(
            val resource: ImageResource,
            eventTracking: EventTrackingMap,
            clickThrough: String?,
            clickTracking: Set<String>,
        ) : Companion(CompanionType.STATIC, eventTracking, clickThrough, clickTracking) {
            override val isValid: Boolean
                get() = resource.isValid
        }

        enum class CompanionType {
            STATIC, HTML, IFRAME
        }

        // Picks the companion subtype from the "type" label in the JSON
        object CompanionTypeAdapterFactory {
            /**
             * Labels are the enum constant names, for example "STATIC". No default subtype is
             * registered, so a missing or unknown label makes parsing fail.
             */
            fun create(): JsonAdapter.Factory = PolymorphicJsonAdapterFactory
                .of(Companion::class.java, "type")
                .withSubtype(Static::class.java, CompanionType.STATIC.name)
                .withSubtype(Html::class.java, CompanionType.HTML.name)
                .withSubtype(IFrame::class.java, CompanionType.IFRAME.name)
        }

        /**
         * adId is used only when building a Static companion, where it is passed into the
         * ImageResource.
         */
        class CompanionBuilder(
            private val adId: String
        ) {
            /**
             * The type changes only together with non-null content, so build never reads this
             * default without content having been set.
             */
            private var type = CompanionType.HTML
            private var content: String? = null
            private var eventTracking = EventTrackingMap.EventTrackingBuilder().build()
            private var clickThrough: String? = null
            private val clickTrackings = mutableSetOf<String>()

            /**
             * A null content is ignored and leaves the earlier pair as it was. For example,
             * setContent(STATIC, "a") followed by setContent(HTML, null) still builds a Static
             * from "a".
             */
            fun setContent(type: CompanionType, content: String?): CompanionBuilder {
                if (content != null) {
                    this.type = type
                    this.content = content
                }
                return this
            }

            /**
             * Replaces the whole map, which starts out as an empty map made by a fresh builder.
             */
            fun setEventTracking(eventTracking: EventTrackingMap): CompanionBuilder {
                this.eventTracking = eventTracking
                return this
            }

            fun setClickThrough(clickThrough: String?): CompanionBuilder {
                this.clickThrough = clickThrough
                return this
            }

            /**
             * Adds to any trackers already collected. Because they go into a set, a URL that is
             * added twice is kept once.
             */
            fun addClickTrackings(clickTrackings: List<String>): CompanionBuilder {
                this.clickTrackings.addAll(clickTrackings)
                return this
            }

            /**
             * Returns null when no non-null content was ever set. The builder's own click tracking
             * set is handed to the companion without a copy, so trackers added after build also
             * appear in that companion.
             */
            fun build(): Companion? {
                val content = content ?: return null
                return when (type) {
                    CompanionType.STATIC -> Static(
                        ImageResource(url = content, adId = adId),
                        eventTracking,
                        clickThrough,
                        clickTrackings
                    )

                    CompanionType.HTML -> Html(
                        content,
                        eventTracking,
                        clickThrough,
                        clickTrackings
                    )

                    CompanionType.IFRAME -> IFrame(
                        content,
                        eventTracking,
                        clickThrough,
                        clickTrackings
                    )
                }
            }
        }
    }

    /**
     * The constructor is private, so instances come only from EventTrackingBuilder.build. Map
     * reads are forwarded to the wrapped map.
     */
    class EventTrackingMap private constructor(
        private val map: Map<TrackingEvent, Set<String>>
    ) : Map<TrackingEvent, Set<String>> by map {
        object EventTrackingAdapterFactory : JsonAdapter.Factory {
            override fun create(
                type: Type, annotations: Set<Annotation>, moshi: Moshi
            ): JsonAdapter<*>? {
                // The match is on the exact class and ignores annotations. Returning null lets
                // Moshi ask the next factory for any other type.
                if (type != EventTrackingMap::class.java) {
                    return null
                }

                // Gets Moshi's adapter for Map<TrackingEvent, Set<String>> so that the JSON form
                // is a plain object whose values are string arrays.
                val delegate: JsonAdapter<MutableMap<TrackingEvent, MutableSet<String>>> =
                    moshi.adapter<MutableMap<TrackingEvent, MutableSet<String>>>(
                        Types.newParameterizedType(
                            Map::class.java,
                            TrackingEvent::class.java,
                            Types.newParameterizedType(
                                Set::class.java,
                                String::class.java
                            )
                        )
                    )
                return EventTrackingJsonAdapter(delegate)
            }

            private class EventTrackingJsonAdapter(
                private val delegate: JsonAdapter<MutableMap<TrackingEvent, MutableSet<String>>>
            ) : JsonAdapter<EventTrackingMap>() {
                /**
                 * A JSON null gives null without going through the builder. Any other value is
                 * wrapped in a new builder and built into the read-only view.
                 */
                override fun fromJson(reader: JsonReader): EventTrackingMap? =
                    delegate
                        .fromJson(reader)
                        ?.let {
                            EventTrackingBuilder(it).build()
                        }

                /**
                 * The delegate expects a mutable map of mutable sets, so each set is copied with
                 * toMutableSet into a new mutable map. For example, one event with {"u"} becomes
                 * mutableMapOf(event to mutableSetOf("u")). A null value is passed on to the
                 * delegate as null.
                 */
                override fun toJson(writer: JsonWriter, value: EventTrackingMap?) {
                    delegate.toJson(
                        writer,
                        value?.map
                            ?.entries
                            ?.map { it.key to it.value.toMutableSet() }
                            ?.toTypedArray()
                            ?.let { mutableMapOf<TrackingEvent, MutableSet<String>>(*it) }
                    )
                }
            }
        }

        /**
         * Defaults to a new empty map, or wraps a map supplied by the caller, such as the one the
         * adapter has just parsed.
         */
        class EventTrackingBuilder(
            private val eventTrackers: MutableMap<TrackingEvent, MutableSet<String>> = mutableMapOf(),
        ) {
            fun addTracker(event: TrackingEvent, tracker: String): EventTrackingBuilder {
                eventTrackers.addToSet(event, tracker)
                return this
            }

            // Runs [or] when the event name is not a known tracking event
            fun addTrackerOr(
                event: String,
                tracker: String,
                or: () -> Unit = {}
            ): EventTrackingBuilder {
                // run returns the builder, which is never null, so the fallback runs only when
                // fromString returns null for the name.
                TrackingEvent
                    .fromString(event)
                    ?.run { addTracker(this, tracker) }
                    ?: or()
                return this
            }

            /**
             * Wraps the builder's own map without copying it, so trackers added after build also
             * show up in the returned map.
             */
            fun build(): EventTrackingMap {
                return EventTrackingMap(eventTrackers)
            }
        }
    }

    /**
     * The defaults let the JSON leave out either field, giving a null click-through and an empty
     * tracking set.
     */
    @JsonClass(generateAdapter = true)
    class VideoClicks(
        val clickThrough: String? = null,
        val clickTrackings: Set<String> = setOf()
    ) {
        /**
         * Compares by value on both fields, so two instances with equal URLs and sets count as
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as VideoClicks

            if (clickThrough != other.clickThrough) return false
            if (clickTrackings != other.clickTrackings) return false

            return true
        }

        override fun hashCode(): Int {
            var result = clickThrough?.hashCode() ?: 0
            result = 31 * result + clickTrackings.hashCode()
            return result
        }

        override fun toString(): String {
            return "VideoClicks(clickThrough=$clickThrough, clickTrackings=$clickTrackings)"
        }
    }

    /**
     * Both fields are required and non-null, so equality and hashing need no null handling.
     */
    @JsonClass(generateAdapter = true)
    class UniversalAdId(
        val idRegistry: String,
        val value: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UniversalAdId

            if (idRegistry != other.idRegistry) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = idRegistry.hashCode()
            result = 31 * result + value.hashCode()
            return result
        }

        override fun toString(): String {
            return "UniversalAdId(idRegistry=$idRegistry, value=$value)"
        }
    }

    /**
     * Every field defaults to null, so a verification with no fields at all still parses.
     */
    @JsonClass(generateAdapter = true)
    class Verification(
        val vendor: String? = null,
        val javascriptResource: String? = null,
        val verificationParameters: String? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Verification

            if (vendor != other.vendor) return false
            if (javascriptResource != other.javascriptResource) return false
            if (verificationParameters != other.verificationParameters) return false

            return true
        }

        /**
         * Each null field adds 0 before the next multiply by 31, so an all-null instance hashes to
         * 0.
         */
        override fun hashCode(): Int {
            var result = vendor?.hashCode() ?: 0
            result = 31 * result + (javascriptResource?.hashCode() ?: 0)
            result = 31 * result + (verificationParameters?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Verification(vendor=$vendor, javascriptResource=$javascriptResource, verificationParameters=$verificationParameters)"
        }
    }
}
