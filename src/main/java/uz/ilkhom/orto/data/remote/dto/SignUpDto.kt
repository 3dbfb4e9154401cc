/*
 * Carries the fields of a sign-up request as one serializable value.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only profileImage may be omitted, since it defaults to null; every other field is required.
 */
@Serializable
data class SignUpDto(
    val phoneNumber: String,
    val password: String,
    val otpCode: String,
    val firstName: String,
    val lastName: String,
    val regionId: String,
    val districtId: String,
    val genderId: Int,
    val birthdate: String,
    val profileImage: String? = null
)
