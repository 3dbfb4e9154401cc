/*
 * Serializable token-and-platform pair; neither field has a default, so decoding requires both.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DeviceTokenRegisterDto(
    val token: String,
    val platform: String,
)
