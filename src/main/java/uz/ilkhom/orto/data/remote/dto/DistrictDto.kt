/*
 * Models a district entry from the API, with optional name and region.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DistrictDto(
    val id: String,
    val name: String? = null,
    val regionId: String? = null
)
