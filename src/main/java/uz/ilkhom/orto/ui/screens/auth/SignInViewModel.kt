/*
 * Runs a phone-and-password sign-in screen that can fall back to a one-time-code step, publishing
 * every UI field through one StateFlow. Editing the phone or password resets any code progress.
 * signIn either completes or sets isOtpRequired and calls sendOtp, and a successful send starts a
 * per-second resend countdown tracked by countdownJob. confirmOtp verifies the code and, if it is
 * not verified, repeats the password sign-in. Each network call runs in viewModelScope and writes
 * its result as a state copy, and the caller's onSuccess callback runs only on a success path.
 */
package uz.ilkhom.orto.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uz.ilkhom.orto.data.remote.serverMessage
import uz.ilkhom.orto.data.repository.AuthRepository
import uz.ilkhom.orto.data.repository.TelegramNotLinkedException
import uz.ilkhom.orto.util.OTP_RESEND_COOLDOWN_SECONDS
import uz.ilkhom.orto.util.toServerPhone

class SignInViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {
    /**
     * Every write goes through update, so coroutines finishing at different times each change only
     * the fields they copy without losing the others.
     */
    private val _state = MutableStateFlow(SignInUiState())
    val state: StateFlow<SignInUiState> = _state.asStateFlow()

    /**
     * Holds the running countdown, so a new countdown or dismissOtp can cancel it instead of
     * letting two loops write resendSeconds at once.
     */
    private var countdownJob: Job? = null

    /**
     * A code sent for an older number or password no longer applies, so the whole OTP step, the
     * error and the Telegram flag are cleared.
     */
    fun onPhoneChange(value: String) =
        _state.update {
            it.copy(
                phoneNumber = value,
                otpCode = "",
                isOtpRequired = false,
                isOtpSent = false,
                errorMessage = null,
                isTelegramNotLinked = false,
            )
        }

    fun onPasswordChange(value: String) =
        _state.update {
            it.copy(
                password = value,
                otpCode = "",
                isOtpRequired = false,
                isOtpSent = false,
                errorMessage = null,
                isTelegramNotLinked = false,
            )
        }

    /**
     * Only the error is cleared here, so the OTP step stays open while the user types.
     */
    fun onOtpChange(value: String) = _state.update { it.copy(otpCode = value, errorMessage = null) }

    /** Cancel OTP flow and reset fields. */
    fun dismissOtp() {
        // A cancelled loop never reaches its final zero write, so resendSeconds is reset
        // explicitly below.
        countdownJob?.cancel()
        _state.update {
            it.copy(
                isOtpRequired = false,
                otpCode = "",
                isOtpSent = false,
                resendSeconds = 0,
                errorMessage = null,
            )
        }
    }

    fun sendOtp() {
        val cur = _state.value
        val phone = cur.phoneNumber.trim()
        // With a blank phone, or when canResend is false, it returns without a request or any
        // state change.
        if (phone.isBlank() || !cur.canResend) return

        _state.update { it.copy(isSendingOtp = true, errorMessage = null) }
        viewModelScope.launch {
            authRepository
                .sendOtp(toServerPhone(phone))
                .onSuccess {
                    _state.update { it.copy(isSendingOtp = false, isOtpSent = true) }
                    // The countdown starts only after a successful send, so a failed send leaves a
                    // resend available.
                    startResendCountdown()
                }.onFailure { e ->
                    _state.update {
                        it.copy(isSendingOtp = false, errorMessage = e.serverMessage() ?: "Could not send code")
                    }
                }
        }
    }

    private fun startResendCountdown() {
        countdownJob?.cancel()
        countdownJob =
            viewModelScope.launch {
                // For example, with a cooldown of 3, resendSeconds reads 3, 2 and 1 one second
                // apart, then 0 after three seconds.
                var seconds = OTP_RESEND_COOLDOWN_SECONDS
                while (seconds > 0) {
                    _state.update { it.copy(resendSeconds = seconds) }
                    delay(1000L)
                    seconds--
                }
                _state.update { it.copy(resendSeconds = 0) }
            }
    }

    fun signIn(onSuccess: () -> Unit) {
        val cur = _state.value
        if (!cur.canSubmitCredentials) return

        // Clearing isTelegramNotLinked keeps an earlier failure's flag from showing during the new
        // attempt.
        _state.update { it.copy(isSubmitting = true, errorMessage = null, isTelegramNotLinked = false) }
        viewModelScope.launch {
            authRepository
                .signIn(toServerPhone(cur.phoneNumber), cur.password)
                .onSuccess { signedIn ->
                    _state.update { it.copy(isSubmitting = false) }
                    if (signedIn) {
                        onSuccess()
                    } else {
                        // Password accepted but a one-time code is still needed.
                        _state.update { it.copy(isOtpRequired = true) }
                        // sendOtp reads the current state, so it returns without sending if
                        // canResend is false, for example while a countdown is still running.
                        sendOtp()
                    }
                }.onFailure { e ->
                    _state.update {
                        it.copy(
                            isSubmitting = false,
                            errorMessage = e.serverMessage() ?: "Sign-in failed",
                            isTelegramNotLinked = e is TelegramNotLinkedException,
                        )
                    }
                }
        }
    }

    fun confirmOtp(onSuccess: () -> Unit) {
        val cur = _state.value
        if (!cur.canConfirmOtp) return

        _state.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            // The converted phone is computed once and reused for both the verify call and the
            // fallback signIn.
            val serverPhone = toServerPhone(cur.phoneNumber)
            authRepository
                .verifyOtp(serverPhone, cur.otpCode)
                .onSuccess { verified ->
                    if (verified) {
                        _state.update { it.copy(isSubmitting = false) }
                        onSuccess()
                    } else {
                        // Code not confirmed as a completed sign-in: retry with the password.
                        authRepository
                            .signIn(serverPhone, cur.password)
                            .onSuccess { ok ->
                                _state.update { it.copy(isSubmitting = false) }
                                if (ok) {
                                    onSuccess()
                                } else {
                                    // isSubmitting was already cleared above, so only the error
                                    // message is added here.
                                    _state.update { it.copy(errorMessage = "No token returned") }
                                }
                            }.onFailure { e ->
                                _state.update {
                                    it.copy(isSubmitting = false, errorMessage = e.serverMessage() ?: "Sign-in failed")
                                }
                            }
                    }
                }.onFailure { e ->
                    _state.update {
                        // A failed verification keeps the entered code and shows the server
                        // message, or "Invalid code" when there is none.
                        it.copy(isSubmitting = false, errorMessage = e.serverMessage() ?: "Invalid code")
                    }
                }
        }
    }
}
