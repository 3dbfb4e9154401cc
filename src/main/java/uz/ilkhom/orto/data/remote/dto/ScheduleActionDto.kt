/*
 * Holds one serializable schedule action; only scheduleId and action are required, and the other
 * fields default to null.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ScheduleActionDto(
    val eventId: String? = null,
    val scheduleId: Long,
    val action: String,
    val clientTime: String? = null,
    val newPlannedTime: String? = null,
    val notes: String? = null,
)
