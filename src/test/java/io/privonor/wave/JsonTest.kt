package io.privonor.wave

import com.squareup.moshi.JsonDataException
import io.privonor.wave.sentry.model.SentryUser
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonTest {
    private val store = ObjectStore(SdkConfig.json)

    @Test
    fun missingAndNullRequiredPropertiesFailByName() {
        val adapter = SdkConfig.json.adapter(SentryUser::class.java)
        val missing = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":"u1"}""") }
        assertTrue(missing.message, missing.message!!.startsWith("Required value 'username' missing"))
        val nulled = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":null,"username":"u"}""") }
        assertTrue(nulled.message, nulled.message!!.startsWith("Non-null value 'id' was null"))
        assertNull(store.deserialize(SentryUser::class.java, """{"id":"u1"}"""))
    }
}
