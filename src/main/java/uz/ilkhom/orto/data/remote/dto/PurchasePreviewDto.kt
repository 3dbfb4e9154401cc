/*
 * Holds a purchase preview decoded from JSON, where every field defaults to null so that missing
 * keys decode without failing.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class PurchasePreviewDto(
    @SerialName("exerciseId") val exerciseId: Long? = null,
    @JsonNames("name")
    @SerialName("exerciseName") val exerciseName: String? = null,
    @JsonNames("basePrice", "priceAmount", "price")
    @Serializable(with = FlexibleLongSerializer::class) val originalAmount: Long? = null,
    @JsonNames("discount")
    @Serializable(with = FlexibleLongSerializer::class) val discountAmount: Long? = null,
    @JsonNames("amount", "payableAmount", "total", "finalPrice")
    @Serializable(with = FlexibleLongSerializer::class) val finalAmount: Long? = null,
    @SerialName("currency") val currency: String? = null,
    @SerialName("discountDescription") val discountDescription: String? = null,
    @SerialName("isFree") val isFree: Boolean? = null,
    @SerialName("promoApplied") val promoApplied: Boolean? = null,
    @SerialName("promoCode") val promoCode: String? = null,
)
