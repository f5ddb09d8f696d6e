package io.privonor.wave.repo

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest

/**
 * Reads and writes a pending billing notification; the request itself is a Wire message and goes
 * through Wire's JSON adapter.
 */
internal class BillingRepository_PendingRequestInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<BillingRepository.PendingRequestInfo>() {
    /**
     * The order fixes what selectName returns: 0 is request, 1 is adRevenue, -1 any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("request", "adRevenue")

    private val requestAdapter: JsonAdapter<NotifyRequest> =
        moshi.adapter(NotifyRequest::class.java, emptySet(), "request")

    /**
     * Boxed Double, because adRevenue is optional and a JSON null must read as null.
     */
    private val adRevenueAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "adRevenue")

    override fun fromJson(reader: JsonReader): BillingRepository.PendingRequestInfo {
        var request: NotifyRequest? = null
        var adRevenue: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // request may be neither null nor absent; either case throws a JsonDataException
                // naming the field.
                0 -> request = requestAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("request", "request", reader)
                1 -> adRevenue = adRevenueAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BillingRepository.PendingRequestInfo(
            request = request ?: throw Util.missingProperty("request", "request", reader),
            adRevenue = adRevenue
        )
    }

    override fun toJson(writer: JsonWriter, value: BillingRepository.PendingRequestInfo?) {
        // Null must be handled by wrapping the adapter with nullSafe(); this one rejects it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("request")
        requestAdapter.toJson(writer, value.request)
        writer.name("adRevenue")
        // A null adRevenue goes to the writer as null; fromJson treats a null or absent value the
        // same way.
        adRevenueAdapter.toJson(writer, value.adRevenue)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BillingRepository.PendingRequestInfo)"
}
