/*
 * Wraps the purchase endpoints so each call returns a Result instead of throwing. Every method
 * calls the API and unwraps its response envelope. runCatching turns both network errors and the
 * ApiException thrown for a rejected or empty envelope into Result.failure carrying the server
 * message.
 */
package uz.ilkhom.orto.data.repository

import uz.ilkhom.orto.data.remote.ApiException
import uz.ilkhom.orto.data.remote.api.PurchaseApi
import uz.ilkhom.orto.data.remote.dto.CheckoutRequestDto
import uz.ilkhom.orto.data.remote.dto.CheckoutResultDto
import uz.ilkhom.orto.data.remote.dto.OrderStatusDto
import uz.ilkhom.orto.data.remote.dto.PurchasePreviewDto

class PurchaseRepository(private val api: PurchaseApi) {

    suspend fun preview(
        exerciseId: Long,
        promoCode: String? = null,
    ): Result<PurchasePreviewDto> = runCatching {
        val r = api.preview(exerciseId, promoCode)
        // Both the success flag and non-null data are required, so a successful envelope with no
        // payload still fails.
        if (r.success && r.data != null) r.data else throw ApiException(r.message)
    }

    suspend fun checkout(
        exerciseId: Long,
        provider: String,
        promoCode: String? = null,
    ): Result<CheckoutResultDto> = runCatching {
        // A blank or empty promo code is sent as null.
        val r = api.checkout(CheckoutRequestDto(exerciseId, provider, promoCode?.ifBlank { null }))
        if (r.success && r.data != null) r.data else throw ApiException(r.message)
    }

    suspend fun orderStatus(orderId: Long): Result<OrderStatusDto> = runCatching {
        val r = api.orderStatus(orderId)
        if (r.success) {
            // The raw data goes through OrderStatusDto.from, and a null from it becomes a failure
            // with the server message.
            OrderStatusDto.from(r.data) ?: throw ApiException(r.message)
        } else throw ApiException(r.message)
    }
}
