package io.privonor.wave

/** The mraid://<command> calls that the bridge sends and the controller answers. */
internal enum class MraidCommand(val value: String) {
    OPEN("open"),
    CLOSE("close");

    companion object {
        /**
         * Matching ignores case, so "Close" also maps to CLOSE. An unknown name gives null.
         */
        fun parse(name: String): MraidCommand? = entries.firstOrNull { it.value.equals(name, ignoreCase = true) }
    }
}
