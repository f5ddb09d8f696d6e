package io.privonor.wave

/**
 * The wrapper (e.g. a mediation platform) and its version that the app set through
 * PrivonorWave.updateWrapper; sent with every ad request and bid token.
 */
internal class WrapperRepository {
    @Volatile
    private var wrapper: Pair<String, String>? = null

    fun setWrapper(wrapper: String, wrapperVersion: String) {
        // The id and the version are stored as one pair in a single volatile write, so a reader
        // never mixes one call's id with another call's version.
        this.wrapper = wrapper to wrapperVersion
    }

    fun getWrapperId(): String? = wrapper?.first

    fun getWrapperVersion(): String? = wrapper?.second
}
