/*
 * Keeps the profile screen's state in one StateFlow, seeded from the repository's cached user and
 * the language manager's current language. Construction starts a silent refresh and a collector
 * that copies each language change into state. Refresh, logout and account deletion each run in
 * viewModelScope and change state only through update, so the screen learns their results by
 * observing state. isLoggedOut becomes true after logout or after a successful deletion.
 */
package uz.ilkhom.orto.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import uz.ilkhom.orto.data.local.LanguageManager
import uz.ilkhom.orto.data.repository.AuthRepository
import uz.ilkhom.orto.ui.components.Toaster
import uz.ilkhom.orto.ui.i18n.AppLanguage

class ProfileViewModel(
    private val authRepository: AuthRepository,
    private val languageManager: LanguageManager,
    private val toaster: Toaster,
) : ViewModel() {

    /**
     * isLoading starts true only when no cached user exists, so cached data appears immediately
     * while the refresh runs.
     */
    private val _state = MutableStateFlow(
        ProfileState(
            user = authRepository.cachedUser(),
            isLoading = authRepository.cachedUser() == null,
            language = languageManager.currentLanguage(),
        )
    )
    val state: StateFlow<ProfileState> = _state.asStateFlow()

    init {
        // initial = true skips setting isRefreshing, so the first load does not show the
        // pull-to-refresh indicator.
        refresh(initial = true)
        viewModelScope.launch {
            languageManager.flow.collect { lang ->
                _state.update { it.copy(language = lang) }
            }
        }
    }

    fun refresh(initial: Boolean = false) {
        viewModelScope.launch {
            if (!initial) _state.update { it.copy(isRefreshing = true) }
            // On failure the previously known user is kept.
            val result = authRepository.refreshMe()
            // Both branches clear isLoading and isRefreshing, so the indicators stop whether
            // refreshMe succeeds or fails.
            result.getOrNull()?.let { u ->
                _state.update {
                    it.copy(
                        user = u,
                        isLoading = false,
                        isRefreshing = false,
                    )
                }
            } ?: run {
                _state.update { it.copy(isLoading = false, isRefreshing = false) }
            }
        }
    }

    fun setLanguage(lang: AppLanguage) {
        languageManager.setLanguage(lang)
    }

    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
            _state.update { it.copy(isLoggedOut = true) }
        }
    }

    fun deleteAccount() {
        // The flag is set synchronously before launching, so a second tap during a deletion
        // returns here instead of starting a parallel request.
        if (_state.value.isDeletingAccount) return
        _state.update { it.copy(isDeletingAccount = true) }
        viewModelScope.launch {
            authRepository.deleteAccount()
                .onSuccess {
                    _state.update { it.copy(isLoggedOut = true, isDeletingAccount = false) }
                }
                .onFailure { e ->
                    _state.update { it.copy(isDeletingAccount = false) }
                    toaster.error(e)
                }
        }
    }
}
