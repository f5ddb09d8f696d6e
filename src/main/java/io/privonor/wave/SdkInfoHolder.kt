/*
 * Gathers the app, SDK, session, user and user-acquisition details that are sent as API messages.
 * App and session data and the user agent are read once, on first access, and reused after that.
 * User-acquisition parameters are kept in an in-memory concurrent map and also persisted through
 * userRepository; reads prefer the in-memory copy and fall back to the stored one. The SDK hash
 * starts unset, and setSdkHash fills it, using the manifest hash when given null.
 */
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
    private val deviceInfoProvider: DeviceInfoProvider,
) {
    /**
     * Calls applicationInfoProvider only on first access; installation_source is null when
     * getInstallSource returns null.
     */
    private val appInfo by lazy {
        App(
            ver = applicationInfoProvider.getVersionName(),
            bundle = applicationInfoProvider.getOwnPackageName(),
            version_code = applicationInfoProvider.getVersionCode(),
            installation_source = applicationInfoProvider.getInstallSource()?.toInstallationSource(),
        )
    }

    /**
     * Copies each InstallSource field onto its matching InstallationSource field.
     */
    private fun InstallSource.toInstallationSource() =
        InstallationSource(
            installing_source = this.installer,
            initiating_source = this.initiator,
            originating_source = this.originator,
            package_source = this.source
        )

    /**
     * The session id is captured on first access, so later changes to userRepository.userSessionId
     * are not seen here.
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
     * Persisting as well lets uaParameters recover the value when this instance's in-memory map is
     * empty.
     */
    fun setUaParameters(uaParams: UserAcquisitionParameters) {
        parameterStore["io.privonor.wave.UA_PARAMETERS_OBJECT"] = uaParams
        userRepository.storeUaParameters(uaParams)
    }

    fun setSdkHash(sdkHash: String?) {
        // The manifest hash may itself be null, in which case the hash stays unset.
        this.sdkHash = sdkHash ?: privonorManifest.hash
        JoeLog.log(
            JoeLog.JoeLogTag.Init,
            JoeLog.JoeLogTag.Meta,
            "Setting SDK hash",
            ParamKey.SdkHashKey to this.sdkHash
        )
    }

    /**
     * The WebView's user agent, read once.
     */
    private val cachedUserAgent by lazy { deviceInfoProvider.getUserAgent() }

    fun getUserAgent(): String = cachedUserAgent

    fun getApp(): App = appInfo

    fun getPrivonorAppId(): String? = privonorManifest.publisherId

    fun getUser(): User = userRepository.user
    /**
     * An unset hash becomes an empty string here; getValidSdkHash then reports it as null.
     */
    fun getSdk(): SDK =
        SDK(
            hash = sdkHash ?: "",
            version = "1.8.0",
            version_code = 108000L,
        )

    fun getSession(): Session = sessionInfo
    /**
     * The as? cast yields null for a value of any other type, which also falls back to storage.
     */
    val uaParameters: UserAcquisitionParameters?
        get() =
            (parameterStore["io.privonor.wave.UA_PARAMETERS_OBJECT"] as? UserAcquisitionParameters)
                ?: userRepository.storedUaParameters()

    /**
     * The whole hash must be one or more ASCII letters or digits: "abc123" is returned, while
     * "ab-12" gives null.
     */
    fun getValidSdkHash(): String? {
            val hash = getSdk().hash
            return if (!hash.matches(Regex("[A-Za-z0-9]+"))) {
                null
            } else {
                hash
            }
        }

    fun getUa(): UA? {
            // Missing channel or network become empty strings, while subId is passed through as it
            // is.
            val uaParams = uaParameters ?: return null
            return UA(
                channel = uaParams.channel ?: "",
                network = uaParams.network ?: "",
                sub_id = uaParams.subId,
                install_time = TimestampFactory.fromMillis(uaParams.installedAtMilli)
            )
        }
}
