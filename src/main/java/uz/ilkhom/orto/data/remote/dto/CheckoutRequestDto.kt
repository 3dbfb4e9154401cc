/*
 * Serializable payload pairing an exercise id and provider string with an optional promo code.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * promoCode defaults to null, so callers and incoming data may omit it.
 */
@Serializable
data class CheckoutRequestDto(
    val exerciseId: Long,
    val provider: String,
    val promoCode: String? = null,
)
