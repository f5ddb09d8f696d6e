/*
 * Six mediated networks, each naming a tag and the initializer class that is loaded for it by
 * name.
 */
package io.privonor.wave.mediation

import io.privonor.wave.capitalize

enum class AdapterManifest(
    val tag: String,
    val initializerClass: String = "io.privonor.wave.mediation.adapter.${tag.lowercase()}.${tag.capitalize()}Initializer",
) {
    PRIVONOR("Privonor", "io.privonor.wave.dsp.adapter.PrivonorDSPAdapterInitializer"),
    MINTEGRAL("Mintegral"),
    VUNGLE("Vungle"),
    META("Meta"),
    PANGLE("Pangle"),
    ADMOB("Admob")
}
