/*
 * Serializable progress entry for one user program; notes and pain level default to null.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserProgramProgressCreateDto(
    val userProgramId: Long,
    val notes: String? = null,
    val painLevel: Int? = null,
)
