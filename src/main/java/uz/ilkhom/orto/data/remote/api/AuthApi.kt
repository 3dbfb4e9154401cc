/*
 * Exposes the app's authentication endpoints as suspend functions over one shared Ktor HttpClient,
 * which is the class's only state. Each call sends a relative path and deserializes the response
 * body into its declared return type with `body()`. Calls that take a DTO post it as a JSON body.
 * Sign-in, sign-up, reset-password and refresh return AuthResponseDto. The other calls wrap their
 * payload in ResponseDto.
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
import uz.ilkhom.orto.data.remote.dto.AuthResponseDto
import uz.ilkhom.orto.data.remote.dto.ForgotPasswordDto
import uz.ilkhom.orto.data.remote.dto.ResetPasswordDto
import uz.ilkhom.orto.data.remote.dto.ResponseDto
import uz.ilkhom.orto.data.remote.dto.SignInDto
import uz.ilkhom.orto.data.remote.dto.SignSmsDto
import uz.ilkhom.orto.data.remote.dto.SignUpDto
import uz.ilkhom.orto.data.remote.dto.UserMeDto
import uz.ilkhom.orto.data.remote.dto.VerifyOtpDto
import uz.ilkhom.orto.data.remote.SkipTokenRefresh

class AuthApi(private val client: HttpClient) {

    suspend fun signIn(dto: SignInDto): AuthResponseDto =
        client.post("auth/sign-in") {
            // Declaring JSON lets content negotiation pick the serializer for the DTO passed to
            // setBody; without it the object body cannot be encoded.
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    suspend fun signUp(dto: SignUpDto): AuthResponseDto =
        client.post("auth/sign-up") {
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    /**
     * The payload stays an untyped JsonElement, so callers must read any fields themselves.
     */
    suspend fun sendOtp(dto: SignSmsDto): ResponseDto<JsonElement> =
        client.post("auth/send-otp") {
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    suspend fun verifyOtp(dto: VerifyOtpDto): ResponseDto<JsonElement> =
        client.post("auth/verify-otp") {
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    suspend fun forgotPassword(dto: ForgotPasswordDto): ResponseDto<JsonElement> =
        client.post("auth/forgot-password") {
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    /**
     * Unlike forgot-password, this returns AuthResponseDto, the same type as sign-in.
     */
    suspend fun resetPassword(dto: ResetPasswordDto): AuthResponseDto =
        client.post("auth/reset-password") {
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    /** Marked with [SkipTokenRefresh]; the refresh token is sent as a query parameter. */
    suspend fun refresh(refreshToken: String): AuthResponseDto =
        client.post("auth/refresh") {
            // Tags this request with the SkipTokenRefresh attribute key so handling that checks it
            // can treat the refresh call itself differently.
            attributes.put(SkipTokenRefresh, Unit)
            // The token travels in the URL query with no body, so no content type is set.
            parameter("refreshToken", refreshToken)
        }.body()

    suspend fun getMe(): ResponseDto<UserMeDto> =
        client.get("auth/me").body()

    /**
     * A POST with neither body nor content type; only the client's own defaults go with it.
     */
    suspend fun deleteAccount(): ResponseDto<JsonElement> =
        client.post("auth/delete-account").body()
}
