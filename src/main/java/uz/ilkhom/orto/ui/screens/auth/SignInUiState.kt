/*
 * Holds an immutable snapshot of the sign-in form, covering credentials and an optional one-time
 * code step, and derives the flags that enable each action.
 */
package uz.ilkhom.orto.ui.screens.auth

import uz.ilkhom.orto.util.OTP_LENGTH
import uz.ilkhom.orto.util.UZ_PHONE_DIGITS

data class SignInUiState(
    val phoneNumber: String = "",
    val password: String = "",
    val otpCode: String = "",
    val isOtpRequired: Boolean = false,
    val isOtpSent: Boolean = false,
    /** Kodni yuborish so'rovi ketayotganda */
    val isSendingOtp: Boolean = false,
    val resendSeconds: Int = 0,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val isTelegramNotLinked: Boolean = false,
) {
    /**
     * The phone must have exactly UZ_PHONE_DIGITS characters, and this stays false while a submit
     * runs.
     */
    val canSubmitCredentials: Boolean
        get() = phoneNumber.length == UZ_PHONE_DIGITS && password.isNotBlank() && !isSubmitting

    val canConfirmOtp: Boolean
        get() = otpCode.length == OTP_LENGTH && !isSubmitting

    /**
     * Resend opens only once the countdown reaches zero and no send request is in flight.
     */
    val canResend: Boolean
        get() = resendSeconds == 0 && !isSendingOtp
}
