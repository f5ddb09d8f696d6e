package io.privonor.wave

import com.squareup.moshi.JsonDataException
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.wave.api.shared.bidding.v1.BidderInfo
import io.privonor.wave.api.shared.billing.v1.AuctionBillingEncrypted
import io.privonor.wave.api.shared.placement.v1.Placement
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.ssp.service.v1.BidResponse
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.api.ssp.service.v1.UiOptions
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.dsp.domain.fullscreen.toUIOptions
import io.privonor.wave.sentry.model.SentryEx
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonTest {
    /**
     * The store and the direct adapter calls below share SdkConfig.json, so a round trip and a
     * plain adapter parse go through the same Moshi setup.
     */
    private val store = ObjectStore(SdkConfig.json)

    /**
     * exp = 60 pairs with the 61_000 ms age used below: that ad must read as expired, and a fresh
     * copy must not.
     */
    private val response = RequestAdResponse(
        auction_id = "auction-1",
        placement = Placement(id = "placement-1", type = PlacementType.VIDEO_REWARDED),
        bid_response = BidResponse(
            id = "bid-1", adm = "<VAST/>", bid_id = "bid-id-1", imp_id = "imp-1", exp = 60,
            bidder = BidderInfo(name = "privonor", advanced_bidding = AdvancedBidding.PRIVONOR),
            billing = AuctionBillingEncrypted(price = "p".encodeUtf8(), margin_on_dsp = "d".encodeUtf8(), margin_on_publisher = "m".encodeUtf8()),
        ),
        is_test_user = true,
    )

    @Test
    fun retrievedAdSurvivesJson() {
        val ad = RetrievedAd(response, Clock.now() - 61_000)
        // The round trip must keep every field, including the ByteString billing values, or the
        // equality check fails.
        val restored = store.deserialize(RetrievedAd::class.java, store.serialize(RetrievedAd::class.java, ad))
        assertEquals(ad, restored)
        // adId comes from bid_id, not from the bid response's id.
        assertEquals("bid-id-1", restored!!.adId)
        assertTrue(restored.isExpired)
        assertFalse(ad.copy(createdAt = Clock.now()).isExpired)
    }

    @Test
    fun missingAndNullRequiredPropertiesFailByName() {
        val adapter = SdkConfig.json.adapter(RetrievedAd::class.java)
        // Only the prefix is checked, because Moshi appends the JSON path to the message.
        val missing = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"createdAt":1}""") }
        assertTrue(missing.message, missing.message!!.startsWith("Required value 'response' missing"))
        val nulled = assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"response":null,"createdAt":1}""")
        }
        assertTrue(nulled.message, nulled.message!!.startsWith("Non-null value 'response' was null"))
        // The store turns the same bad input into null instead of throwing.
        assertNull(store.deserialize(RetrievedAd::class.java, """{"createdAt":1}"""))
    }

    @Test
    fun uiOptionsDocumentParsesEveryOption() {
        // The unknown "extra" key holds a nested array and object; parsing must skip it rather
        // than fail. The rating stays the string "4.5".
        val video = SdkConfig.json.adapter(UIOptions.Video::class.java).fromJson(
            """{"installButton":{"icon":{"url":"https://a/i.png","adId":"ad"},"timeout":3000,"animationType":"SPARKLES"},
               "skipButton":{"type":"REWARD_GRANTED_SKIP","offset":5000,"countdown":{"style":"REWARD","isEnabled":true}},
               "completionType":"LOOP","extra":[1,{"x":2}],
               "popUp":{"title":"Game","icon":{"url":"https://a/p.png","adId":"ad"},"rating":"4.5","timeout":1000,"minimizeTimeout":2000}}"""
        )!!
        assertEquals(UIOptions.Video.CompletionType.LOOP, video.completionType)
        with(video.installButton!!) {
            // Timeouts are Longs, so the expected list uses 3000L; an Int 3000 would not be equal.
            assertEquals(listOf("https://a/i.png", 3000L), listOf(icon.url, timeout))
            assertEquals(UIOptions.Video.InstallButton.AnimationType.SPARKLES, animationType)
        }
        assertEquals(
            UIOptions.SkipButton(
                UIOptions.SkipButton.UiType.REWARD_GRANTED_SKIP, 5000L,
                UIOptions.SkipButton.Countdown(UIOptions.SkipButton.Countdown.UiType.REWARD, true),
            ),
            video.skipButton,
        )
        with(video.popUp!!) {
            assertEquals(listOf("Game", "https://a/p.png", "ad", "4.5", 1000L, 2000L),
                listOf(title, icon.url, icon.adId, rating, timeout, minimizeTimeout))
        }
    }

    @Test
    fun protoUiOptionsMapToDomain() {
        // Expected mapping: an install button with only a timeout maps to null. A pop-up without a
        // timeout gets 0. The icon's adId comes from the toUIOptions argument. hide = true gives a
        // countdown with true. ec becomes endCard.
        val options = UiOptions(
            video = UiOptions.Video(
                install_button = UiOptions.Video.InstallButton(timeout = 5),
                skip_button = UiOptions.SkipButton(
                    UiOptions.SkipButton.Type.CLOSE, 7000,
                    UiOptions.SkipButton.Countdown(UiOptions.SkipButton.Countdown.Type.CIRCLE, hide = true),
                ),
                completion = UiOptions.Video.CompletionType.FREEZE,
                pop_up = UiOptions.Video.PopUp(title = "T", icon = "https://a/p.png", minimize_timeout = 9),
            ),
            ec = UiOptions.EC(skip_button = UiOptions.SkipButton(UiOptions.SkipButton.Type.SKIP)),
        ).toUIOptions("ad-9")
        val video = options.video!!
        assertNull(video.installButton)
        assertEquals(UIOptions.SkipButton.Countdown(UIOptions.SkipButton.Countdown.UiType.CIRCLE, true), video.skipButton!!.countdown)
        assertEquals(7000L, video.skipButton!!.offset)
        assertEquals(UIOptions.Video.CompletionType.FREEZE, video.completionType)
        assertEquals(listOf("ad-9", 0L, 9L), video.popUp!!.run { listOf(icon.adId, timeout, minimizeTimeout) })
        // A skip button given only a type keeps offset and countdown null.
        assertEquals(UIOptions.SkipButton(UIOptions.SkipButton.UiType.SKIP, null, null), options.endCard!!.skipButton)
    }

    @Test
    fun sentryExceptionSurvivesJson() {
        val ex = SentryEx(IllegalStateException("outer", RuntimeException()))
        val restored = store.deserialize(SentryEx::class.java, store.serialize(SentryEx::class.java, ex))
        assertEquals(ex, restored)
        // values list the outer exception first and then its cause, by simple class name.
        assertEquals(listOf("IllegalStateException", "RuntimeException"), restored!!.values.map { it.type })
    }
}
