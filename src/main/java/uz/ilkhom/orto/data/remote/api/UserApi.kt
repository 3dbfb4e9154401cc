/*
 * Calls the user endpoints over the given Ktor HttpClient: the dashboard, achievements and rehab
 * snapshots are read with GET, and profile edits are sent as a JSON POST. Each reply is decoded
 * into a ResponseDto around the matching type, so a body that does not fit makes the call throw.
 */
package uz.ilkhom.orto.data.remote.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonElement
import uz.ilkhom.orto.data.remote.dto.AchievementDto
import uz.ilkhom.orto.data.remote.dto.DashboardDto
import uz.ilkhom.orto.data.remote.dto.RehabSnapshotsDto
import uz.ilkhom.orto.data.remote.dto.ResponseDto
import uz.ilkhom.orto.data.remote.dto.UserEditDto

class UserApi(private val client: HttpClient) {

    suspend fun getDashboard() =
        client.get("user/me/dashboard").body<ResponseDto<DashboardDto>>()

    /**
     * The reply payload is kept as a raw JsonElement, not a typed DTO.
     */
    suspend fun editProfile(dto: UserEditDto?): ResponseDto<JsonElement> =
        client.post("user/edit") {
            contentType(ContentType.Application.Json)
            setBody(dto)
        }.body()

    suspend fun getAchievements() =
        client.get("user/me/achievements").body<ResponseDto<List<AchievementDto>>>()

    suspend fun getRehabSnapshots() =
        client.get("user/me/rehab-snapshots").body<ResponseDto<RehabSnapshotsDto>>()
}
