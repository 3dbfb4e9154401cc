/*
 * Serializable record of one rehab day; every field falls back to null when missing.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RehabDayDto(
    val date: String? = null,
    val dayOfWeek: String? = null,
    val doneCount: Int? = null
)
