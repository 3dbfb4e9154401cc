/*
 * Serializable category record; every field but id falls back to null when absent.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id is missing, because it has no default value.
 */
@Serializable
data class CategoryDto(
    val id: Long,
    val name: String? = null,
    val description: String? = null,
    val state: Int? = null,
    val fileId: String? = null,
    val fileDownloadPath: String? = null
)
