/*
 * Holds the current user's profile decoded with kotlinx.serialization, plus a display name derived
 * from its name parts.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a response missing any key still decodes. fullName joins
 * only non-null name parts: firstName "Ali" with a null lastName gives "Ali", while two empty
 * strings join to " ", which is blank and so falls back.
 */
@Serializable
data class UserMeDto(
    val id: Long? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val language: String? = null,
    val birthdate: String? = null,
    val profileImage: String? = null,
    val voiceNotification: Int? = null,
    val reminderSound: String? = null,
    val ringtone: String? = null,
    val regionId: String? = null,
    val regionName: String? = null,
    val districtId: String? = null,
    val districtName: String? = null,
    val genderId: Int? = null,
    val genderName: String? = null,
    val phoneNumber: String? = null,
    val roles: List<String>? = null,
) {
    // Falls back to the phone number when no name parts are set
    val fullName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { phoneNumber ?: "" }
}
