/*
 * Holds the password reset form as immutable state; computed flags gate submitting details,
 * resetting with a code and resending, all from the current fields.
 */
package uz.ilkhom.orto.ui.screens.auth

import uz.ilkhom.orto.util.OTP_LENGTH
import uz.ilkhom.orto.util.UZ_PHONE_DIGITS

data class ForgotPasswordUiState(
    val phoneNumber: String = "",
    val phoneLocked: Boolean = false,
    val otpRequired: Boolean = false,
    val otpCode: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val codeSent: Boolean = false,
    val isSendingCode: Boolean = false,
    val resendSeconds: Int = 0,
    val isLoading: Boolean = false,
    val error: String? = null,
    val telegramNotLinked: Boolean = false
) {
    val passwordsMatch: Boolean get() = newPassword == confirmPassword

    /**
     * Needs exactly UZ_PHONE_DIGITS phone characters and a matching password of 4 or more
     * characters, with no request running.
     */
    val canSubmitDetails: Boolean
        get() = phoneNumber.length == UZ_PHONE_DIGITS
            && newPassword.length >= 4
            && passwordsMatch
            && !isLoading
            && !isSendingCode

    /**
     * Needs exactly OTP_LENGTH code characters; the phone and isSendingCode are not checked here.
     */
    val canReset: Boolean
        get() = otpCode.length == OTP_LENGTH
            && newPassword.length >= 4
            && passwordsMatch
            && !isLoading

    /**
     * Any countdown value other than 0 blocks resending.
     */
    val canResend: Boolean get() = resendSeconds == 0 && !isSendingCode
}
