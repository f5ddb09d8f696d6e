package io.privonor.wave

/** A click position in pixels, inserted as "x,y" for [CLICKPOS]. */
data class ClickPosition(val x: Int, val y: Int)
