/*
 * Decodes the server's checkout response. Every field is nullable with a null default, so keys
 * that are absent decode to null. Amounts go through FlexibleLongSerializer.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Through JsonNames, a response that carries "id" instead of "orderId" still fills orderId.
 * Likewise, any of the listed URL keys fills paymentUrl.
 */
@Serializable
data class CheckoutResultDto(
    @JsonNames("id")
    val orderId: Long? = null,
    @Serializable(with = FlexibleLongSerializer::class) val originalAmount: Long? = null,
    @Serializable(with = FlexibleLongSerializer::class) val discountAmount: Long? = null,
    @Serializable(with = FlexibleLongSerializer::class) val finalAmount: Long? = null,
    val currency: String? = null,
    // to'lov sahifasi URL-i — serverdan turli nom bilan kelishi mumkin:
    //   "paymentUrl", "payUrl", "checkoutUrl", "url", "redirectUrl", "paymentLink"
    @JsonNames("payUrl", "checkoutUrl", "url", "redirectUrl", "paymentLink")
    val paymentUrl: String? = null,
    val status: String? = null,
    val provider: String? = null,
    val wlcmOrderId: Long? = null,
    val accessGranted: Boolean? = null,
)
