/*
 * Holds the whole sign-up form as one immutable snapshot, with flags derived from its fields each
 * time they are read. The personal, password and verification checks combine into isFormValid,
 * while canSendCode allows a code request only when the phone length is right, the resend
 * countdown has reached zero and no request is in flight.
 */
package uz.ilkhom.orto.ui.screens.auth

import uz.ilkhom.orto.data.remote.dto.DistrictDto
import uz.ilkhom.orto.data.remote.dto.GenderDto
import uz.ilkhom.orto.data.remote.dto.RegionDto
import uz.ilkhom.orto.util.OTP_LENGTH
import uz.ilkhom.orto.util.UZ_PHONE_DIGITS
import uz.ilkhom.orto.util.displayDateToIso

data class SignUpUiState(
    val firstName: String = "",
    val lastName: String = "",
    val phoneNumber: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val regionId: String? = null,
    val districtId: String? = null,
    val genderId: Int? = null,
    /** Display-formatted date; valid only if displayDateToIso can convert it. */
    val birthdate: String = "",
    val otpCode: String = "",
    val codeSent: Boolean = false,
    val isSendingCode: Boolean = false,
    val resendSecondsLeft: Int = 0,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val regions: List<RegionDto> = emptyList(),
    val districts: List<DistrictDto> = emptyList(),
    val genders: List<GenderDto> = emptyList(),
) {
    val personalValid: Boolean
        get() = firstName.isNotBlank() && lastName.isNotBlank() &&
                displayDateToIso(birthdate) != null &&
                regionId != null && districtId != null && genderId != null

    val passwordsMatch: Boolean
        get() = password == confirmPassword

    /**
     * A four-character password passes only when confirmPassword matches it exactly; three
     * characters or a mismatch fails.
     */
    val passwordValid: Boolean
        get() = password.length >= 4 && passwordsMatch

    /**
     * Both lengths must match exactly, so a phone or code that is too long or too short fails; the
     * characters themselves are not checked here.
     */
    val verificationValid: Boolean
        get() = phoneNumber.length == UZ_PHONE_DIGITS && otpCode.length == OTP_LENGTH

    val canSendCode: Boolean
        get() = phoneNumber.length == UZ_PHONE_DIGITS && resendSecondsLeft == 0 && !isSendingCode

    val isFormValid: Boolean
        get() = personalValid && passwordValid && verificationValid
}
