/*
 * Wraps the mobile purchase endpoints over a shared Ktor HttpClient: it previews a price with an
 * optional promo code, checks out, polls an order's status, retries payment and lists the user's
 * exercise access. Each suspend call decodes the reply into a ResponseDto envelope, and the paths
 * carry no host, so they rely on the client's configuration.
 */
package uz.ilkhom.orto.data.remote.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonElement
import uz.ilkhom.orto.data.remote.dto.CheckoutRequestDto
import uz.ilkhom.orto.data.remote.dto.CheckoutResultDto
import uz.ilkhom.orto.data.remote.dto.MyExerciseAccessDto
import uz.ilkhom.orto.data.remote.dto.PurchasePreviewDto
import uz.ilkhom.orto.data.remote.dto.ResponseDto

class PurchaseApi(private val client: HttpClient) {

    suspend fun preview(exerciseId: Long, promoCode: String? = null): ResponseDto<PurchasePreviewDto> =
        client.get("api/mobile/purchase/preview") {
            parameter("exerciseId", exerciseId)
            // A null or blank promo code is dropped, so a code of "  " sends only exerciseId.
            promoCode?.takeIf { it.isNotBlank() }?.let { parameter("promoCode", it) }
        }.body()

    suspend fun checkout(dto: CheckoutRequestDto): ResponseDto<CheckoutResultDto> =
        client.post("api/mobile/purchase/checkout") {
            // Declares the body as JSON before setBody hands the DTO to the client's serializer.
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    /**
     * The status payload stays a raw JsonElement, so callers must read its fields themselves.
     */
    suspend fun orderStatus(orderId: Long): ResponseDto<JsonElement> =
        client.get("api/mobile/purchase/order/$orderId/status").body()

    /**
     * Sends no body: the path id alone picks the order, and the reply has the same shape as
     * checkout's.
     */
    suspend fun retryPayment(orderId: Long): ResponseDto<CheckoutResultDto> =
        client.post("api/mobile/purchase/order/$orderId/retry-payment").body()

    suspend fun myExercises(): ResponseDto<List<MyExerciseAccessDto>> =
        client.get("api/mobile/purchase/my-exercises").body()
}
