/*
 * Describes one user program as kotlinx.serialization decodes it from JSON; every field except id
 * is nullable with a null default, so missing keys decode to null instead of failing.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class UserProgramDto(
    val id: Long,
    @JsonNames("programId")
    val exerciseId: Long? = null,
    val exerciseName: String? = null,
    @JsonNames("exerciseFileId")
    val exerciseImage: String? = null,
    val durationDays: Int? = null,
    val sessionPerDay: Int? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val times: List<String>? = null,
    @JsonNames("progressPercent")
    val progress: Int? = null,
    val status: String? = null,
    val schedules: List<ScheduleDto>? = null,
    val steps: List<ExerciseStepDto>? = null,
    val exerciseDescription: String? = null,
    val exerciseFileDownloadPath: String? = null,
    val doneCount: Int? = null,
    val totalCount: Int? = null
)
