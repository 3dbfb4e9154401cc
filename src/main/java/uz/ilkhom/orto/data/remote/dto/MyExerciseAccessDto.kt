/*
 * Carries one exercise access record: its file, its download path, when access was granted, when
 * it expires and whether it is permanent.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization still decodes JSON that leaves out any
 * key.
 */
@Serializable
data class MyExerciseAccessDto(
    val exerciseId: Long? = null,
    val name: String? = null,
    val exerciseFileId: String? = null,
    val exerciseFileDownloadPath: String? = null,
    val accessGrantedAt: String? = null,
    val expiresAt: String? = null,
    val isPermanent: Boolean? = null,
)
