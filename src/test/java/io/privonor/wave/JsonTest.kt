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
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonTest {
    private val store = ObjectStore(SdkConfig.json)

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
        val restored = store.deserialize(RetrievedAd::class.java, store.serialize(RetrievedAd::class.java, ad))
        assertEquals(ad, restored)
        assertEquals("bid-id-1", restored!!.adId)
        assertTrue(restored.isExpired)
        assertFalse(ad.copy(createdAt = Clock.now()).isExpired)
    }

    @Test
    fun missingAndNullRequiredPropertiesFailByName() {
        val adapter = SdkConfig.json.adapter(RetrievedAd::class.java)
        val missing = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"createdAt":1}""") }
        assertTrue(missing.message, missing.message!!.startsWith("Required value 'response' missing"))
        val nulled = assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"response":null,"createdAt":1}""")
        }
        assertTrue(nulled.message, nulled.message!!.startsWith("Non-null value 'response' was null"))
        assertNull(store.deserialize(RetrievedAd::class.java, """{"createdAt":1}"""))
    }
}
