/*
 * Serializable program request holding the exercise id, day count, sessions per day, start date
 * and times as strings.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserProgramCreateDto(
    val exerciseId: Long,
    val durationDays: Int,
    val sessionPerDay: Int,
    val startDate: String,
    val times: List<String>,
)
