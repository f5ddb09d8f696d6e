package io.privonor.wave.dsp.domain

import com.squareup.moshi.JsonClass

/**
 * A flag left out of the JSON reads as null.
 */
@JsonClass(generateAdapter = true)
data class TestUser(val active: Boolean?, val realistic: Boolean?)
