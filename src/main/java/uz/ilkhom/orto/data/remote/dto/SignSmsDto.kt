/*
 * Serializable payload holding only a phone number, encoded by kotlinx.serialization under the key
 * phoneNumber.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SignSmsDto (
    val phoneNumber: String
)
