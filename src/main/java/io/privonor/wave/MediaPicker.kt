package io.privonor.wave

import io.privonor.wave.dsp.OrientationAwareValue
import kotlin.math.abs

/**
 * Picks, for each screen orientation, the resource with the closest aspect ratio and then the
 * closest area not above the screen's; resources without a size come last.
 */
internal class MediaPicker(private val deviceInfoProvider: DeviceInfoProvider) {

    fun pick(items: List<VastParser.SizedResource>): OrientationAwareValue<VastParser.SizedResource?> {
        val screen = deviceInfoProvider.getScreenSize()
        val short = minOf(screen.width, screen.height)
        val long = maxOf(screen.width, screen.height)
        // The first value is picked with the short side as width, as on a portrait screen. The
        // second uses the long side, as on a landscape one.
        return OrientationAwareValue(best(items, short, long), best(items, long, short))
    }

    private fun best(items: List<VastParser.SizedResource>, width: Int, height: Int): VastParser.SizedResource? {
        // A zero height gives ratio 0 instead of an infinite ratio.
        val ratio = if (height > 0) width.toFloat() / height else 0f
        val area = width.toLong() * height
        // Keys apply in order, and false sorts before true. On a 1080x1920 screen (ratio 0.5625),
        // 720x1280 beats 1080x1080. Between equal ratios, 720x1280 (below the area) beats
        // 1440x2560 (above it).
        return items.minWithOrNull(compareBy(
            { it.known() == null },
            { it.known()?.let { size -> abs(size.width.toFloat() / size.height - ratio) } },
            { it.known()?.let { size -> size.width.toLong() * size.height > area } },
            { it.known()?.let { size -> abs(area - size.width.toLong() * size.height) } },
        ))
    }

    /**
     * A zero or negative side counts as no size, which also keeps the ratio free of division by
     * zero.
     */
    private fun VastParser.SizedResource.known() = size?.takeIf { it.width > 0 && it.height > 0 }
}
