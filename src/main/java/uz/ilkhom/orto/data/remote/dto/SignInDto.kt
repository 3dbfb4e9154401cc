/*
 * Serializable payload pairing a phone number with a password; kotlinx.serialization encodes both
 * fields under their property names.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SignInDto(
    val phoneNumber: String,
    val password: String
)
