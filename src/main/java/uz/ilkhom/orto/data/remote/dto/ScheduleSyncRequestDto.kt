/*
 * Serializable sync request holding an optional device id and a list of schedule actions, which is
 * empty by default.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ScheduleSyncRequestDto(
    val deviceId: String? = null,
    val actions: List<ScheduleActionDto> = emptyList()
)
