/*
 * Holds the sign-up form's state and drives its server calls: field edits, sending a one-time code
 * with a resend countdown, loading districts for the chosen region, and creating the account. All
 * state lives in one immutable SignUpUiState published through a StateFlow. Each handler replaces
 * it with an updated copy, and every field handler clears the current error. Regions and genders
 * load once at construction. sendOtp and signUp return early unless the state's canSendCode or
 * isFormValid flag allows them.
 */
package uz.ilkhom.orto.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import uz.ilkhom.orto.data.remote.dto.SignUpDto
import uz.ilkhom.orto.data.remote.serverMessage
import uz.ilkhom.orto.data.repository.AuthRepository
import uz.ilkhom.orto.data.repository.ReferenceRepository
import uz.ilkhom.orto.util.OTP_RESEND_COOLDOWN_SECONDS
import uz.ilkhom.orto.util.displayDateToIso
import uz.ilkhom.orto.util.maskDisplayDate
import uz.ilkhom.orto.util.toServerPhone

class SignUpViewModel(
    private val authRepository: AuthRepository,
    private val referenceRepository: ReferenceRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(SignUpUiState())
    val state: StateFlow<SignUpUiState> = _state.asStateFlow()

    /**
     * Keeps at most one countdown running, because startResendCountdown cancels the previous job
     * before storing the new one.
     */
    private var countdownJob: Job? = null

    init {
        // Regions and genders load one after the other in a single coroutine. A failure of either
        // is ignored and leaves that list at its initial value, and genders are still requested
        // after regions fail.
        viewModelScope.launch {
            referenceRepository.getRegions().onSuccess { regions ->
                _state.update { it.copy(regions = regions) }
            }
            referenceRepository.getGenders().onSuccess { genders ->
                _state.update { it.copy(genders = genders) }
            }
        }
    }

    fun onFirstNameChange(v: String) = _state.update { it.copy(firstName = v, errorMessage = null) }
    fun onLastNameChange(v: String) = _state.update { it.copy(lastName = v, errorMessage = null) }
    fun onPhoneChange(v: String) = _state.update { it.copy(phoneNumber = v, errorMessage = null) }
    fun onPasswordChange(v: String) = _state.update { it.copy(password = v, errorMessage = null) }
    fun onConfirmPasswordChange(v: String) = _state.update { it.copy(confirmPassword = v, errorMessage = null) }
    /**
     * The state keeps the masked form of the input rather than the raw text.
     */
    fun onBirthdateChange(v: String) = _state.update { it.copy(birthdate = maskDisplayDate(v), errorMessage = null) }
    fun onOtpChange(v: String) = _state.update { it.copy(otpCode = v, errorMessage = null) }

    fun sendOtp() {
        // The phone number is read from this snapshot, taken at the moment of the call.
        val current = _state.value
        if (!current.canSendCode) return
        // The flag is set before the coroutine starts, so the state shows the request at once.
        _state.update { it.copy(isSendingCode = true, errorMessage = null) }
        viewModelScope.launch {
            authRepository.sendOtp(toServerPhone(current.phoneNumber))
                .onSuccess {
                    _state.update { it.copy(isSendingCode = false, codeSent = true) }
                    // The countdown starts only after a successful send, and a later send restarts
                    // it from the full cooldown.
                    startResendCountdown()
                }
                .onFailure { error ->
                    _state.update { it.copy(isSendingCode = false, errorMessage = error.serverMessage() ?: "Could not send code") }
                }
        }
    }

    private fun startResendCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // With a cooldown of 3, for example, the state shows 3, 2 and 1 one second apart, and
            // then 0 after the last delay.
            for (seconds in OTP_RESEND_COOLDOWN_SECONDS downTo 1) {
                _state.update { it.copy(resendSecondsLeft = seconds) }
                delay(1_000)
            }
            _state.update { it.copy(resendSecondsLeft = 0) }
        }
    }

    fun onRegionChange(id: String) {
        // Clearing the district and its list stops a district from the previous region being
        // submitted with the new one.
        _state.update { it.copy(regionId = id, districtId = null, districts = emptyList(), errorMessage = null) }
        viewModelScope.launch {
            referenceRepository.getDistrictsByRegion(id).onSuccess { districts ->
                // An earlier region's list that arrives late is dropped.
                _state.update { if (it.regionId == id) it.copy(districts = districts) else it }
            }
        }
    }

    fun onDistrictChange(id: String) = _state.update { it.copy(districtId = id, errorMessage = null) }
    fun onGenderChange(id: Int) = _state.update { it.copy(genderId = id, errorMessage = null) }

    fun signUp(onSuccess: () -> Unit) {
        val s = _state.value
        // The isLoading check stops a repeated tap from sending a second request while one is
        // still running.
        if (!s.isFormValid || s.isLoading) return
        // Reject a birthdate that cannot be parsed before calling the server.
        if (displayDateToIso(s.birthdate) == null) {
            _state.update { it.copy(errorMessage = "Invalid birthdate") }
            return
        }
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // The request is built from the snapshot s, so edits made after the tap are not sent.
            // The code and the names are trimmed, but the password is sent exactly as typed.
            val dto = SignUpDto(
                phoneNumber = toServerPhone(s.phoneNumber),
                password = s.password,
                otpCode = s.otpCode.trim(),
                firstName = s.firstName.trim(),
                lastName = s.lastName.trim(),
                regionId = s.regionId!!,
                districtId = s.districtId!!,
                genderId = s.genderId!!,
                birthdate = displayDateToIso(s.birthdate)!!,
            )
            authRepository.signUp(dto)
                .onSuccess {
                    _state.update { it.copy(isLoading = false) }
                    // The callback runs only after isLoading is cleared, from viewModelScope's
                    // main-thread coroutine.
                    onSuccess()
                }
                .onFailure { error ->
                    _state.update { it.copy(isLoading = false, errorMessage = error.serverMessage() ?: "Sign-up failed") }
                }
        }
    }
}
