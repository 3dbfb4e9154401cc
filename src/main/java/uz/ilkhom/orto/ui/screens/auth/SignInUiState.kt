package uz.ilkhom.orto.ui.screens.auth

data class SignInUiState(
    val phoneNumber: String = "",
    val password: String = "",
    val otpCode: String = "",
    val otpRequired: Boolean = false,
    val codeSent: Boolean = false,
    /** Kodni yuborish so'rovi ketayotganda */
    val isSendingCode: Boolean = false,
    val resendSecondsLeft: Int = 0,
    val isLoading: Boolean = false,
    val error: String? = null,
    val telegramNotLinked: Boolean = false,
) {
    /**
     * The phone number must be exactly 12 characters, and submitting is blocked while a request is
     * loading.
     */
    val canSubmitCredentials: Boolean
        get() = phoneNumber.length == 12 && password.isNotBlank() && !isLoading

    val canConfirmOtp: Boolean
        get() = otpCode.length == 6 && !isLoading

    /**
     * Resending waits for the countdown to reach zero and for any pending send to finish.
     */
    val canResend: Boolean
        get() = resendSecondsLeft == 0 && !isSendingCode
}
