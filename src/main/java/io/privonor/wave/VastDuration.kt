package io.privonor.wave

internal class VastDuration {
    companion object {
        private val format = Regex("""(\d+):([0-5]?\d):([0-5]?\d)(?:\.(\d{1,3}))?""")

        /**
         * Parses a VAST duration "HH:MM:SS" or "HH:MM:SS.mmm" into milliseconds; a malformed value
         * gives 0.
         */
        fun String.parseDuration(): Long {
            val (h, m, s, ms) = format.matchEntire(trim())?.destructured ?: return 0L
            // Hours are unbounded; "01:02:03.5" gives 3,723,500, the fraction padded to 500, and
            // no fraction adds 0.
            return ((h.toLong() * 60 + m.toLong()) * 60 + s.toLong()) * 1000 + ms.padEnd(3, '0').toLong()
        }
    }
}
