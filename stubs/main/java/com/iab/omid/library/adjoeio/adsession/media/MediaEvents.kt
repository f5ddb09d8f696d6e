// Stand-in for the IAB Open Measurement SDK's media package (not served by any registry): the
// members the SDK calls, recording each call in OmidStubLog.
package com.iab.omid.library.adjoeio.adsession.media

import com.iab.omid.library.adjoeio.OmidStubLog
import com.iab.omid.library.adjoeio.adsession.AdSession

enum class InteractionType { CLICK }
enum class Position { STANDALONE }

data class VastProperties(val isSkippable: Boolean, val skipOffset: Long?, val isAutoPlay: Boolean, val position: Position) {
    companion object {
        fun createVastPropertiesForNonSkippableMedia(isAutoPlay: Boolean, position: Position) =
            VastProperties(false, null, isAutoPlay, position)

        fun createVastPropertiesForSkippableMedia(skipOffset: Long, isAutoPlay: Boolean, position: Position) =
            VastProperties(true, skipOffset, isAutoPlay, position)
    }
}

class MediaEvents private constructor() {
    private fun record(call: String) = OmidStubLog.record("MediaEvents.$call")

    fun start(duration: Float, mediaPlayerVolume: Float) = record("start($duration, $mediaPlayerVolume)")
    fun firstQuartile() = record("firstQuartile")
    fun midpoint() = record("midpoint")
    fun thirdQuartile() = record("thirdQuartile")
    fun complete() = record("complete")
    fun pause() = record("pause")
    fun resume() = record("resume")
    fun skipped() = record("skipped")
    fun volumeChange(mediaPlayerVolume: Float) = record("volumeChange($mediaPlayerVolume)")
    fun adUserInteraction(interactionType: InteractionType) = record("adUserInteraction($interactionType)")

    companion object {
        // adSession is ignored here, whereas the OM SDK ties the returned events to that session.
        fun createMediaEvents(adSession: AdSession) = MediaEvents()
    }
}
