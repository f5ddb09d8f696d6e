package io.privonor.wave

import io.privonor.wave.api.shared.user.v1.User
import io.privonor.wave.sdk.PrivonorUserProfile
import io.privonor.wave.sdk.UserAcquisitionParameters
import java.util.UUID

/**
 * The SDK id and UA parameters persist in preferences; the session id, external id and profile
 * last only for the process.
 */
internal class UserRepository(private val prefs: SharedPrefRepository) {

    /**
     * The SDK's own id for this install: created on first read, then kept in the preferences.
     */
    val userId: String by lazy {
        // A stored id wins; a new UUID is written only when none exists, so the id survives
        // restarts until preferences are cleared.
        prefs.getString(USER_ID_KEY) ?: UUID.randomUUID().toString().also { prefs.putString(USER_ID_KEY, it) }
    }

    /**
     * New in each process.
     */
    val userSessionId: String = UUID.randomUUID().toString()

    /**
     * Volatile so a value set on one thread is seen by the user getter on another.
     */
    @Volatile
    private var externalUserId: String? = null

    @Volatile
    private var userProfile: PrivonorUserProfile? = null

    val user: User
        get() {
            // Read once so yob and gender come from the same profile.
            val profile = userProfile
            return User(
                id = userId,
                yob = profile?.yob,
                gender = profile?.gender,
                ext = User.Ext(external_user_id = externalUserId)
            )
        }

    /**
     * The app's own id for its user.
     */
    fun setUserId(userId: String) {
        // Only the external id changes; the SDK's own userId stays as it is.
        externalUserId = userId
    }

    fun setUserProfile(userProfile: PrivonorUserProfile?) {
        this.userProfile = userProfile
    }

    fun storeUaParameters(uaParams: UserAcquisitionParameters) {
        prefs.putString(UA_CHANNEL_KEY, uaParams.channel)
        prefs.putString(UA_NETWORK_KEY, uaParams.network)
        prefs.putString(UA_SUB_ID_KEY, uaParams.subId)
        prefs.putLong(UA_INSTALLED_AT_KEY, uaParams.installedAtMilli)
    }

    fun storedUaParameters(): UserAcquisitionParameters? {
        // The installed-at key marks a stored set; without it the result is null even if other UA
        // keys exist.
        if (!prefs.contains(UA_INSTALLED_AT_KEY)) return null
        return UserAcquisitionParameters(
            channel = prefs.getString(UA_CHANNEL_KEY),
            network = prefs.getString(UA_NETWORK_KEY),
            subId = prefs.getString(UA_SUB_ID_KEY),
            installedAtMilli = prefs.getLong(UA_INSTALLED_AT_KEY, 0L)
        )
    }

    companion object {
        private const val USER_ID_KEY = "io.privonor.wave.USER_ID"
        private const val UA_CHANNEL_KEY = "io.privonor.wave.UA_CHANNEL"
        private const val UA_NETWORK_KEY = "io.privonor.wave.UA_NETWORK"
        private const val UA_SUB_ID_KEY = "io.privonor.wave.UA_SUB_ID"
        private const val UA_INSTALLED_AT_KEY = "io.privonor.wave.UA_INSTALLED_AT"
    }
}
