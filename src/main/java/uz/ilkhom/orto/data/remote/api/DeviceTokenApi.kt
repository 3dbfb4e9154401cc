/*
 * Wraps the backend's device-token endpoints around a caller-supplied Ktor HttpClient, so the
 * paths are relative and that client must already carry the host. Each call suspends until the
 * response is decoded into a ResponseDto whose payload stays a raw JsonElement.
 */
package uz.ilkhom.orto.data.remote.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.contentType
import io.ktor.http.ContentType
import kotlinx.serialization.json.JsonElement
import uz.ilkhom.orto.data.remote.dto.DeviceTokenRegisterDto
import uz.ilkhom.orto.data.remote.dto.ResponseDto

class DeviceTokenApi(private val client: HttpClient) {

    /**
     * POST /user/me/device-token
     * Qurilma tokenini backendga yuboradi.
     */
    suspend fun register(dto: DeviceTokenRegisterDto?): ResponseDto<JsonElement> =
        client.post("user/me/device-token") {
            // Marks the body as JSON so the client's configured content negotiation serializes the
            // DTO as JSON.
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    /**
     * DELETE /user/me/device-token?token=<token>
     * Tokenni backenddan o'chiradi.
     */
    suspend fun unregister(token: String?): ResponseDto<JsonElement> =
        client.delete("user/me/device-token") {
            // The token is sent as a query parameter, and Ktor's parameter adds nothing when the
            // value is null.
            parameter("token", token)
        }.body()
}
