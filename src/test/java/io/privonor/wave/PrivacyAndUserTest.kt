package io.privonor.wave

import android.app.Application
import android.content.Context
import android.os.Bundle
import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference
import io.privonor.wave.sdk.PrivonorUserProfile
import io.privonor.wave.sdk.UserAcquisitionParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyAndUserTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Each call builds a new repository over the same app preferences, so a second instance reads
     * what an earlier one wrote, as a later start of the SDK would.
     */
    private fun prefs() = SharedPrefRepository(app, ObjectStore(SdkConfig.json))
    private fun tcf() = TcfConsentStore(app, PackageInfoReader(app))

    @Test
    fun privacyChoicesPersistAndReachTheAdapters() {
        // Only this notifier is initialized; the ones built for the rereads below serve just as
        // constructor arguments.
        val notifier = MediationPrivacyPreferenceNotifier().apply { initialize() }
        val seen = mutableListOf<AdapterPrivacyPreference>()
        notifier.registerListener { seen += it }
        val provider = PrivacyPreferenceProvider(prefs(), tcf(), notifier)
        assertNull(provider.gdprConsent())

        provider.setHasUserConsent(true)
        provider.setDoNotSell(false)

        // Only the last notification is checked; coppa was never set, so it stays null.
        assertEquals(AdapterPrivacyPreference(doNotSell = false, coppa = null, hasUserConsent = true), seen.last())
        val reread = PrivacyPreferenceProvider(prefs(), tcf(), MediationPrivacyPreferenceNotifier())
        // A fresh provider reading true, false and null shows the choices were stored, not just
        // held in memory.
        assertEquals(listOf(true, false, null), listOf(reread.gdprConsent(), reread.ccpaConsent(), reread.coppaConsent()))
    }

    @Test
    fun tcfValuesComeFromTheAppsDefaultPreferences() {
        assertNull(tcf().getGdprApplies())
        // The TCF keys are read from the app's default preferences file, named package name plus
        // "_preferences"; gdprApplies is stored as the int 1 and read back as true.
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString("IABTCF_TCString", "CPtcf").putInt("IABTCF_gdprApplies", 1).commit()

        assertEquals("CPtcf", tcf().getTcfConsentString())
        assertEquals(true, PrivacyPreferenceProvider(prefs(), tcf(), MediationPrivacyPreferenceNotifier()).getGdprApplies())
    }

    @Test
    fun userIdIsKeptAcrossStartsAndTheUserCarriesTheAppsValues() {
        val users = UserRepository(prefs())
        users.setUserId("host-user")
        users.setUserProfile(PrivonorUserProfile(yob = 1990, gender = "F"))
        val restarted = UserRepository(prefs())

        assertEquals(users.userId, restarted.userId)
        // The user id survives a restart, but every repository gets a new session id.
        assertNotEquals(users.userSessionId, restarted.userSessionId)
        val user = users.user
        // user.id is the repository's own id; the id the app set travels as ext.external_user_id.
        assertEquals(listOf<Any?>(users.userId, 1990, "F", "host-user"), listOf(user.id, user.yob, user.gender, user.ext?.external_user_id))
    }

    @Test
    fun uaParametersSurviveARestart() {
        val holder = sdkInfoHolder()
        assertNull(holder.getUa())
        // The install time is in milliseconds: 1_500 is read back as 1 second plus 500_000_000
        // nanos.
        holder.setUaParameters(UserAcquisitionParameters("organic", "net", null, 1_500L))

        val ua = sdkInfoHolder().getUa()!!
        assertEquals(listOf<Any?>("organic", "net", null, 1L, 500_000_000), listOf(ua.channel, ua.network, ua.sub_id, ua.install_time?.seconds, ua.install_time?.nanos))
    }

    @Test
    fun headersCarryAValidSdkHashAndThePublisherId() {
        // The metadata has to be in place before the holder is built.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("io.privonor.wave.sdk.hash", "manifestHash1"); putString("io.privonor.wave.publisher.id", "pub-7") }
        val holder = sdkInfoHolder()
        val headers = RequestHeaders(holder)

        // With no stored hash, the header falls back to the manifest's hash.
        holder.setSdkHash(null)
        assertEquals(
            mapOf("x-privonor-ua" to holder.getUserAgent(), "x-privonor-sdk-hash" to "manifestHash1", "x-privonor-publisher-id" to "pub-7"),
            headers.buildHeaders()
        )
        // A hash with non-alphanumeric characters drops the header altogether, with no fallback to
        // the manifest value.
        holder.setSdkHash("not-alphanumeric")
        assertNull(headers.buildHeaders()["x-privonor-sdk-hash"])
    }

    private fun sdkInfoHolder() = SdkInfoHolder(
        PackageInfoReader(app), UserRepository(prefs()), prefs(), ManifestIds(MetaDataReader(app)),
        DeviceInfoProvider(app, NetworkTypeDetector(app, java.util.concurrent.ScheduledThreadPoolExecutor(1)))
    )
}
