package io.privonor.wave

internal class ManifestIds(
    private val manifestReader: MetaDataReader,
) {

    /**
     * Lazy, so the metadata is read on first access and then cached for the instance's lifetime.
     */
    val hash: String? by lazy { manifestReader.getStringMetaData("io.privonor.wave.sdk.hash") }
    val publisherId: String? by lazy { manifestReader.getStringMetaData("io.privonor.wave.publisher.id") }
}
