/*
 * Serializable sync response with updated and ignored schedules as Long lists, each null when
 * absent.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ScheduleSyncResponseDto(
    val updatedSchedules: List<Long>? = null,
    val ignoredSchedules: List<Long>? = null
)
