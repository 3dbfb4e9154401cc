/*
 * Serializable payload of user profile fields, where every property is nullable and defaults to
 * null, so an instance can be built with only the fields being set.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserEditDto(
    val firstName: String? = null,
    val lastName: String? = null,
    val regionId: String? = null,
    val districtId: String? = null,
    val genderId: Int? = null,
    val profileImage: String? = null,
    val birthdate: String? = null,
    val language: String? = null,
    val voiceNotification: Int? = null,
    val reminderSound: String? = null,
    val ringtone: String? = null,
)
