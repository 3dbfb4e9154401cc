package uz.ilkhom.orto.data.local

import com.russhwolf.settings.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import uz.ilkhom.orto.ui.i18n.AppLanguage

/**
 * Single source of truth for the UI language.
 * Persists the choice to Settings and exposes it as a StateFlow.
 *
 * Default: Uzbek.
 */
class LanguageManager (private val settings: Settings) {

    companion object {
        private const val KEY = "app_language"
        private val DEFAULT = AppLanguage.UZ
    }

    /**
     * Read once at construction. Changes written to settings elsewhere do not reach this flow.
     */
    private val _flow = MutableStateFlow(currentLanguage())
    val flow: StateFlow<AppLanguage> = _flow.asStateFlow()

    fun currentLanguage(): AppLanguage {
        val stored = settings.getStringOrNull(KEY) ?: DEFAULT.tag
        // An unknown stored tag falls back to DEFAULT instead of failing.
        return AppLanguage.entries.firstOrNull { it.tag == stored } ?: DEFAULT
    }

    fun setLanguage(lang: AppLanguage) {
        // Persist before publishing, so collectors calling currentLanguage() see the new value.
        settings.putString(KEY, lang.tag)
        _flow.value = lang
    }
}
