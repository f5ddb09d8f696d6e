package io.privonor.wave

import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import java.util.concurrent.ConcurrentHashMap

/** The loaded fullscreen ads, by ad id: the loader adds them, the shower and the ad screen read them. */
internal class AdsHolder {
    private val ads = ConcurrentHashMap<String, FullscreenAd>()

    fun add(ad: FullscreenAd) {
        // A second ad with the same id replaces the first. The map lets the loader and the readers
        // work on different threads.
        ads[ad.adId] = ad
    }

    fun getAd(id: String): FullscreenAd? = ads[id]

    fun remove(id: String) {
        ads.remove(id)
    }
}
