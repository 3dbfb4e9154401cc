/*
 * Holds one schedule record decoded from JSON; every field is nullable and defaults to null, so
 * missing keys decode without error.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Through JsonNames, rescheduleCount also accepts the key "rescheduledCount" when decoding.
 */
@Serializable
data class ScheduleDto(
    val scheduleId: Long? = null,
    val userProgramId: Long? = null,
    val plannedDate: String? = null,
    val plannedTime: String? = null,
    val status: String? = null,
    val state: Int? = null,
    @JsonNames("rescheduledCount") val rescheduleCount: Int? = null,
    val rescheduledFromId: Long? = null,
    val completed: Int? = null,
)
