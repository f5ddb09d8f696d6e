package io.privonor.wave

/** The part of an ad that is on screen: the main creative, its companion or the install prompt. */
internal enum class ConfigHolder {
    MAIN, COMPANION, INSTALL_PROMPT
}
