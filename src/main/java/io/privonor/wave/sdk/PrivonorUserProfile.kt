package io.privonor.wave.sdk

/**
 * What the app knows about its user, sent with each ad request.
 *
 * @param yob The user's year of birth, e.g. 1990
 * @param gender The user's gender: "M", "F" or "O"
 */
data class PrivonorUserProfile(
    val yob: Int? = null,
    val gender: String? = null,
)
