/*
 * Defines a closed set of named parameter keys that can be used wherever a CharSequence is
 * expected, with each CharSequence method reading through to the key's value string. Each key is a
 * data object, so it is a singleton compared by type, and each overrides toString to give its
 * printed name. Keys that extend LogAttributes form a subgroup, and
 * LogAttributeRegistry.standardKeys collects the printed names of the fourteen it lists into a
 * set. The printed name and the value match for most keys but not all, so code comparing strings
 * must know which of the two it reads.
 */
package io.privonor.wave

/**
 * Because length, get and subSequence all delegate to value, a key behaves as its value characters
 * when passed as text, while toString may give a different string.
 */
sealed class ParamKey(val value: String) : CharSequence {

    override val length: Int
        get() = value.length

    override fun get(index: Int): Char {
        return value[index]
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return value.subSequence(startIndex, endIndex)
    }

    /**
     * Extends LogAttributes rather than ParamKey directly, which places it among the keys that
     * standardKeys lists; the same holds for the other LogAttributes keys below.
     */
    data object CreativeIdKey : LogAttributes("CreativeID") {
        override fun toString(): String {
            return "CreativeID"
        }
    }

    data object AuctionIdKey : LogAttributes("AuctionID") {
        override fun toString(): String {
            return "AuctionID"
        }
    }

    data object CampaignIdKey : LogAttributes("CampaignID") {
        override fun toString(): String {
            return "CampaignID"
        }
    }

    data object ContentTypeKey : LogAttributes("ContentType") {
        override fun toString(): String {
            return "ContentType"
        }
    }

    data object PlacementIdKey : LogAttributes("PlacementID") {
        override fun toString(): String {
            return "PlacementID"
        }
    }

    data object PlacementTypeKey : LogAttributes("PlacementType") {
        override fun toString(): String {
            return "PlacementType"
        }
    }

    data object ImpressionIdKey : LogAttributes("ImpressionID") {
        override fun toString(): String {
            return "ImpressionID"
        }
    }

    data object SdkHashKey : LogAttributes("SDKHash") {
        override fun toString(): String {
            return "SDKHash"
        }
    }

    /**
     * Extends ParamKey directly, so it is absent from standardKeys, as are the other direct
     * ParamKey keys.
     */
    data object NewValueKey : ParamKey("NewValue") {
        override fun toString(): String {
            return "NewValue"
        }
    }

    data object OldValueKey : ParamKey("OldValue") {
        override fun toString(): String {
            return "OldValue"
        }
    }

    data object CountKey : ParamKey("Count") {
        override fun toString(): String {
            return "Count"
        }
    }

    data object TryCountKey : ParamKey("TryCount") {
        override fun toString(): String {
            return "TryCount"
        }
    }

    /**
     * Value is Url while toString gives URL, so reading the characters yields the first and
     * printing the key yields the second.
     */
    data object UrlKey : ParamKey("Url") {
        override fun toString(): String {
            return "URL"
        }
    }

    data object EventKey : LogAttributes("Event") {
        override fun toString(): String {
            return "Event"
        }
    }

    data object EventStateKey : LogAttributes("EventState") {
        override fun toString(): String {
            return "EventState"
        }
    }

    /**
     * Value is Reason but toString is EventReason; standardKeys uses toString, so the registry
     * holds EventReason, not Reason.
     */
    data object EventReasonKey : LogAttributes("Reason") {
        override fun toString(): String {
            return "EventReason"
        }
    }

    data object BidderNameKey : LogAttributes("BidderName") {
        override fun toString(): String {
            return "BidderName"
        }
    }

    data object AdIdKey : LogAttributes("AdId") {
        override fun toString(): String {
            return "AdId"
        }
    }

    data object AdTokenKey : LogAttributes("AdToken") {
        override fun toString(): String {
            return "AdToken"
        }
    }

    data object BidTokenKey : ParamKey("BidToken") {
        override fun toString(): String {
            return "BidToken"
        }
    }

    data object StartTimeKey : ParamKey("StartTime") {
        override fun toString(): String {
            return "StartTime"
        }
    }

    data object S2sUrlKey : ParamKey("S2SURL") {
        override fun toString(): String {
            return "S2SURL"
        }
    }

    data object ActivityNameKey : ParamKey("ActivityName") {
        override fun toString(): String {
            return "ActivityName"
        }
    }

    data object TimeElapsedMsKey : ParamKey("TimeElapsedMS") {
        override fun toString(): String {
            return "TimeElapsedMS"
        }
    }

    data object TotalTimeKey : ParamKey("TotalTime") {
        override fun toString(): String {
            return "TotalTime"
        }
    }
}

/**
 * The keys that error reports carry as plain attributes.
 */
sealed class LogAttributes(value: String) : ParamKey(value) {
    object LogAttributeRegistry {
        /**
         * Builds a new set on each call from the toString names of the fourteen listed keys; a key
         * added to LogAttributes appears here only if it is also added to this list.
         */
        fun standardKeys(): Set<String> = listOf(
            CreativeIdKey, AuctionIdKey, CampaignIdKey, ContentTypeKey, PlacementIdKey, PlacementTypeKey,
            ImpressionIdKey, SdkHashKey, EventKey, EventStateKey, EventReasonKey, BidderNameKey, AdIdKey, AdTokenKey,
        ).map { it.toString() }.toSet()
    }
}
