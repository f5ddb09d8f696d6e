package io.privonor.wave

/**
 * A one-shot latch with stored listeners: [fire] runs them once until [reset]; a listener added
 * after the latch fired runs at once. [notifyListeners] runs them on every call.
 */
internal class JsBridge {
    private val listeners = mutableListOf<() -> Unit>()
    private var fired = false

    fun addListener(listener: () -> Unit) {
        // After fire, the listener runs at once on the caller's thread and is not stored, so
        // notifyListeners will not run it.
        if (fired) listener() else listeners.add(listener)
    }

    fun onReady(action: () -> Unit) = addListener(action)

    fun fire() {
        if (fired) return
        fired = true
        // Iterates a copy, so a listener may add another one. The added listener runs at once,
        // since fired is already true.
        listeners.toList().forEach { it() }
    }

    fun notifyPageFinished() = fire()

    fun notifyListeners() {
        listeners.toList().forEach { it() }
    }

    /** Clears the latch and the listeners, which are then added again. */
    fun reset() {
        fired = false
        listeners.clear()
    }
}

internal fun createJsBridge(): JsBridge = JsBridge()
