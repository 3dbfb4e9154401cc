/*
 * Drives the forgot-password flow: the user gives a phone number and a new password, asks
 * AuthRepository to send a one-time code, then submits that code with the new password. All screen
 * data lives in one StateFlow that each handler replaces by copy. requestCode and resendCode share
 * one failure handler and restart a single countdown job that lowers resendSeconds once per
 * second. Only the first prefill call has any effect, and a full number locks the phone field so
 * onPhoneChange ignores input.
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
import uz.ilkhom.orto.ui.components.Toaster
import uz.ilkhom.orto.util.OTP_RESEND_COOLDOWN_SECONDS
import uz.ilkhom.orto.util.UZ_PHONE_DIGITS
import uz.ilkhom.orto.util.toServerPhone

class ForgotPasswordViewModel(
    private val authRepository: AuthRepository,
    private val toaster: Toaster,
) : ViewModel() {

    private val _state = MutableStateFlow(ForgotPasswordUiState())
    val state: StateFlow<ForgotPasswordUiState> = _state.asStateFlow()

    /**
     * Keeps the running countdown so a restart or dismissOtp can cancel it; two live loops would
     * both write resendSeconds.
     */
    private var countdownJob: Job? = null
    /**
     * Makes prefill act only once, even when its number is rejected.
     */
    private var prefilled = false

    /** Prefills the phone once with a 12-digit server number; it then stays read-only. */
    fun prefill(serverPhone: String?) {
        if (prefilled) return
        prefilled = true
        // A null phone becomes an empty string, which fails the length check, so the field stays
        // editable.
        val digits = serverPhone?.filter { it.isDigit() }.orEmpty()
        if (digits.length == UZ_PHONE_DIGITS) {
            _state.update { it.copy(phoneNumber = digits, phoneLocked = true) }
        }
    }

    fun onPhoneChange(v: String) {
        if (_state.value.phoneLocked) return
        _state.update {
            // Editing the phone drops the code step and its code, since a code already sent
            // belongs to the old number.
            it.copy(phoneNumber = v, otpRequired = false, otpCode = "", error = null, telegramNotLinked = false)
        }
    }

    fun onOtpChange(v: String) = _state.update { it.copy(otpCode = v, error = null) }

    fun onNewPasswordChange(v: String) = _state.update { it.copy(newPassword = v, error = null) }

    fun onConfirmPasswordChange(v: String) = _state.update { it.copy(confirmPassword = v, error = null) }

    fun dismissOtp() {
        countdownJob?.cancel()
        _state.update { it.copy(otpRequired = false, otpCode = "", resendSeconds = 0, error = null) }
    }

    fun requestCode() {
        // The number is read before the coroutine starts, so the request uses the value shown when
        // the user tapped.
        val phone = _state.value.phoneNumber
        if (!_state.value.canSubmitDetails) return
        // Both outcomes below clear isSendingCode.
        _state.update { it.copy(isSendingCode = true, error = null, telegramNotLinked = false) }
        viewModelScope.launch {
            val result = authRepository.forgotPassword(toServerPhone(phone))
            result.fold(
                onSuccess = {
                    _state.update { it.copy(isSendingCode = false, otpRequired = true) }
                    startResendCountdown()
                },
                onFailure = { e -> handleOtpFailure(e) },
            )
        }
    }

    fun resendCode() {
        val phone = _state.value.phoneNumber
        // Resend waits for the countdown to end and needs a 12-digit number.
        if (!_state.value.canResend || phone.length != UZ_PHONE_DIGITS) return
        _state.update { it.copy(isSendingCode = true, error = null, telegramNotLinked = false) }
        viewModelScope.launch {
            val result = authRepository.forgotPassword(toServerPhone(phone))
            result.fold(
                onSuccess = {
                    _state.update { it.copy(isSendingCode = false) }
                    startResendCountdown()
                },
                onFailure = { e -> handleOtpFailure(e) },
            )
        }
    }

    private fun handleOtpFailure(e: Throwable) {
        _state.update {
            it.copy(
                isSendingCode = false,
                error = e.serverMessage() ?: "Could not send code",
                telegramNotLinked = e is TelegramNotLinkedException,
            )
        }
    }

    private fun startResendCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // With a cooldown of 3, the state shows 3, 2 and 1 for about a second each, then 0.
            var remaining = OTP_RESEND_COOLDOWN_SECONDS
            while (remaining > 0) {
                _state.update { it.copy(resendSeconds = remaining) }
                delay(1_000L)
                remaining--
            }
            _state.update { it.copy(resendSeconds = 0) }
        }
    }

    fun resetPassword(onSuccess: () -> Unit) {
        // One snapshot feeds both the canReset check and the request, so later edits during the
        // call do not mix in.
        val s = _state.value
        if (!s.canReset) return
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = authRepository.resetPassword(toServerPhone(s.phoneNumber), s.otpCode, s.newPassword)
            result.fold(
                onSuccess = {
                    _state.update { it.copy(isLoading = false) }
                    toaster.success(toaster.strings.authPasswordUpdated)
                    onSuccess()
                },
                onFailure = { e ->
                    _state.update { it.copy(isLoading = false, error = e.serverMessage() ?: "Could not reset password") }
                },
            )
        }
    }
}
