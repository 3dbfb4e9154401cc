/*
 * Wraps a mobile backend's program, progress and schedule-sync endpoints as suspend calls on one
 * shared Ktor HttpClient. Each method sends a GET or POST to a relative path, adds a JSON body or
 * query parameter where needed, and decodes the reply into a ResponseDto envelope. The class holds
 * no state besides the client.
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
import uz.ilkhom.orto.data.remote.dto.ResponseDto
import uz.ilkhom.orto.data.remote.dto.ScheduleSyncRequestDto
import uz.ilkhom.orto.data.remote.dto.ScheduleSyncResponseDto
import uz.ilkhom.orto.data.remote.dto.UserProgramCreateDto
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.data.remote.dto.UserProgramProgressCreateDto
import uz.ilkhom.orto.data.remote.dto.UserProgramProgressDto

class ProgramApi(private val client: HttpClient) {

    suspend fun createProgram(dto: UserProgramCreateDto): ResponseDto<JsonElement> =
        client.post("api/mobile/user-program/create") {
            // The JSON content type is set before the body, so content negotiation serializes the
            // DTO as JSON.
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    suspend fun getMyPrograms(status: String?): ResponseDto<List<UserProgramDto>> =
        client.get("api/mobile/user-program/my") {
            // Ktor's parameter skips null values, so a null status leaves the query parameter off.
            parameter("status", status)
        }.body()

    suspend fun getArchivedPrograms(): ResponseDto<List<UserProgramDto>> =
        client.get("api/mobile/user-program/my/archive").body()

    /**
     * The id goes straight into the path, and the reply's payload stays an untyped JsonElement, as
     * with the create calls.
     */
    suspend fun cancelProgram(id: Long): ResponseDto<JsonElement> =
        client.post("api/mobile/user-program/my/$id/cancel").body()

    suspend fun createProgress(dto: UserProgramProgressCreateDto): ResponseDto<JsonElement> =
        client.post("api/mobile/user-program-progress/create") {
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    suspend fun getProgress(programId: Long): ResponseDto<List<UserProgramProgressDto>> =
        client.get("api/mobile/user-program-progress/$programId").body()

    suspend fun syncSchedules(dto: ScheduleSyncRequestDto): ResponseDto<ScheduleSyncResponseDto> =
        client.post("api/mobile/sync/schedules") {
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()
}
