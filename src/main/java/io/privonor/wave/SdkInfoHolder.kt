package io.privonor.wave

import io.privonor.wave.api.shared.app.v1.App
import io.privonor.wave.api.shared.app.v1.InstallationSource
import io.privonor.wave.api.shared.sdk.v1.SDK
import io.privonor.wave.api.shared.sdk.v1.Session
import io.privonor.wave.api.shared.ua.v1.UA
import io.privonor.wave.api.shared.user.v1.User
import io.privonor.wave.sdk.UserAcquisitionParameters
import java.util.concurrent.ConcurrentHashMap

/**
 * [SdkInfoHolder] Contains the Wave SDK related information
 */
internal class SdkInfoHolder(
    private val applicationInfoProvider: PackageInfoReader,
    private val userRepository: UserRepository,
    private val sharedPref: SharedPrefRepository,
    private val privonorManifest: ManifestIds,
) {
    /**
     * Read once on first access and then reused, so later package changes are not seen by this
     * holder.
     */
    private val appInfo by lazy {
        App(
            version = applicationInfoProvider.versionName(),
            packageName = applicationInfoProvider.ownPackageName,
            versionCode = applicationInfoProvider.versionCode(),
            installationSource = applicationInfoProvider.installSource()?.toInstallationSource(),
        )
    }

    private fun AppInstallSource.toInstallationSource() =
        InstallationSource(
            store = this.store,
            app = this.app,
            originatingPackageName = this.originatingPackageName,
            initiatingPackageName = this.initiatingPackageName
        )

    /**
     * The session id is captured on first access; later changes to the repository's session id are
     * not reflected.
     */
    private val sessionInfo by lazy {
        Session(userRepository.userSessionId)
    }

    private var sdkHash: String? = null
    val platform: String
        get() =
            "Android/108000"

    private val parameterStore = ConcurrentHashMap<String, Any>()

    /**
     * Kept in memory for fast reads and also persisted, so the parameters survive a process
     * restart.
     */
    fun setUaParameters(uaParams: UserAcquisitionParameters) {
        parameterStore["io.privonor.wave.UA_PARAMETERS_OBJECT"] = uaParams
        userRepository.storeUaParameters(uaParams)
    }

    fun setSdkHash(sdkHash: String?) {
        JoeLog.log(
            JoeLog.JoeLogTag.Init,
            JoeLog.JoeLogTag.Meta,
            "Setting SDK hash",
            ParamKey.SdkHashKey to this.sdkHash
        )
        // A null argument falls back to the hash declared in the manifest.
        this.sdkHash = sdkHash ?: privonorManifest.hash
    }

    val app: App
        get() =
            appInfo
    val privonorAppId: String?
        get() =
            privonorManifest.publisherId
    val user: User
        get() =
            userRepository.user
    /**
     * An unset hash becomes an empty string here; validSdkHash then reports it as null.
     */
    val sdk: SDK
        get() =
            SDK(
                hash = sdkHash ?: "",
                version = "1.8.0",
                versionCode = 108000L,
            )
    val session: Session
        get() =
            sessionInfo
    /**
     * The in-memory value wins; stored parameters are only used when nothing was set in this
     * process.
     */
    val uaParameters: UserAcquisitionParameters?
        get() =
            (parameterStore["io.privonor.wave.UA_PARAMETERS_OBJECT"] as? UserAcquisitionParameters)
                ?: userRepository.storedUaParameters()

    val validSdkHash: String?
        get() {
            val hash = sdk.hash
            // The whole string must be alphanumeric with at least one character, so an empty hash
            // yields null.
            return if (!hash.matches(Regex("[A-Za-z0-9]+"))) {
                null
            } else {
                hash
            }
        }

    val ua: UA?
        get() {
            // Without acquisition parameters no UA block is produced at all.
            val uaParams = uaParameters ?: return null
            return UA(
                channel = uaParams.channel ?: "",
                network = uaParams.network ?: "",
                sub_id = uaParams.subId,
                install_time = TimestampFactory.fromMillis(uaParams.installedAtMilli)
            )
        }
}
