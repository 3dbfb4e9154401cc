package uz.ilkhom.orto.data.repository

import uz.ilkhom.orto.data.remote.ApiException
import uz.ilkhom.orto.data.remote.api.UserApi
import uz.ilkhom.orto.data.remote.dto.AchievementDto
import uz.ilkhom.orto.data.remote.dto.DashboardDto
import uz.ilkhom.orto.data.remote.dto.RehabSnapshotsDto

/**
 * Read endpoints of the user API, each wrapped in a `Result`. A response
 * whose `success` flag is false turns into a failed `Result` carrying an
 * [ApiException] with the server message.
 */
class UserRepository(private val api: UserApi) {

    /**
     * A success with null data yields a successful Result holding null, not a failure.
     */
    suspend fun getDashboard(): Result<DashboardDto?> =
        runCatching {
            // Exceptions thrown by the call itself are also caught by runCatching and become a
            // failed Result.
            val envelope = api.getDashboard()
            if (envelope.success) {
                envelope.data
            } else {
                throw ApiException(envelope.message)
            }
        }

    suspend fun getAchievements(): Result<List<AchievementDto>> =
        runCatching {
            val envelope = api.getAchievements()
            if (envelope.success) {
                // Null data on success becomes an empty list, so this Result never holds null.
                envelope.data.orEmpty()
            } else {
                throw ApiException(envelope.message)
            }
        }

    /**
     * Read-only fetch of the rehab snapshots.
     */
    suspend fun getRehabSnapshots(): Result<RehabSnapshotsDto?> =
        runCatching {
            val envelope = api.getRehabSnapshots()
            if (envelope.success) {
                envelope.data
            } else {
                throw ApiException(envelope.message)
            }
        }
}
