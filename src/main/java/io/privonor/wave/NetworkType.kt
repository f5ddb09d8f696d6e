package io.privonor.wave

internal sealed class NetworkType {
    object NoNetwork : NetworkType()
    object WifiNetwork : NetworkType()
    /**
     * A class, not an object, because it carries the generation. Compare by type, since equals is
     * by identity.
     */
    class CellularNetwork(val generation: CellularGeneration) : NetworkType() {
        enum class CellularGeneration { TWO, THREE, FOUR, FIVE, UNKNOWN }
    }
}
