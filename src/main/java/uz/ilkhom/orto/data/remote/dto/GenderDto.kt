/*
 * Serializable gender entry whose name may be missing and then decodes to null.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class GenderDto(
    val id: Int,
    val name: String? = null
)
