/*
 * Maps the three content delivery methods to their protobuf wire numbers 1 to 3 and back. Encoding
 * writes each constant's value. Decoding goes through ADAPTER, which hands the read number to
 * fromValue, so the when table there and the constructor arguments must agree.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

/**
 *
 * Content delivery methods
 */
enum class ContentDeliveryMethod(
    override val value: Int
) : WireEnum {
    STREAMING(1),

    PROGRESSIVE(2),

    DOWNLOAD(3);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ContentDeliveryMethod> = object : EnumAdapter<ContentDeliveryMethod>(
            ContentDeliveryMethod::class,
            Syntax.PROTO_2,
            null
        ) {
            override fun fromValue(value: Int): ContentDeliveryMethod? = ContentDeliveryMethod.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): ContentDeliveryMethod? = when (value) {
            1 -> STREAMING
            2 -> PROGRESSIVE
            3 -> DOWNLOAD
            else -> null
        }
    }
}
