/*
 * Holds one progress entry for a user program; every field defaults to null, so missing keys still
 * decode.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserProgramProgressDto(
    val userProgramId: Long? = null,
    val type: String? = null,
    val notes: String? = null,
    val painLevel: Int? = null,
    val fileId: String? = null,
    val fileDownloadPath: String? = null
)
