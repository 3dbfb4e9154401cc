/*
 * Serializable region record: id is required, name falls back to null when absent.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RegionDto(val id: String, val name: String? = null)
