/*
 * Serializable wrapper for a list of rehab days, null when the field is absent.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RehabSnapshotsDto(
    val days: List<RehabDayDto>? = null
)
