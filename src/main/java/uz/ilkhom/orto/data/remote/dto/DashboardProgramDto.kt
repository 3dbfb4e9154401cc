/*
 * Serializable dashboard program entry; every field defaults to null, so a payload missing any key
 * still decodes.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DashboardProgramDto(
    val programId: Long? = null,
    val exerciseName: String? = null,
    val progressPercent: Int? = null,
    val doneCount: Int? = null,
    val totalCount: Int? = null,
)
