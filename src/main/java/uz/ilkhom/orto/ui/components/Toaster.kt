package uz.ilkhom.orto.ui.components

import uz.ilkhom.orto.data.local.LanguageManager
import uz.ilkhom.orto.data.remote.serverMessage
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.i18n.stringsFor

/**
 * Convenience wrapper combining [ToastManager] and [LanguageManager] for
 * callers that want to surface feedback in the user's current language.
 */
class Toaster(
    private val toastManager: ToastManager,
    private val languageManager: LanguageManager,
) {
    /**
     * Read on each access, so a language switch applies to the next toast.
     */
    val strings: Strings
        get() = stringsFor(languageManager.currentLanguage())

    /**
     * Emit an error toast with [message], used verbatim. A null or blank
     * message falls back to the generic localized error text.
     */
    fun error(message: String?) {
        // The blank check is needed here because ToastManager silently drops blank messages, so
        // without the fallback no toast would appear.
        toastManager.showError(message?.takeIf { it.isNotBlank() } ?: strings.commonSomethingWrong)
    }

    /**
     * Convenience overload: extracts the server-provided message from [throwable]
     * (see [serverMessage]) and toasts it, falling back to the generic error text.
     */
    fun error(throwable: Throwable) {
        // Only null falls back. A blank result from serverMessage is passed on and then dropped by
        // ToastManager.
        toastManager.showError(throwable.serverMessage() ?: strings.commonSomethingWrong)
    }

    /** Emit a success toast with the given (already-localized) [message]. */
    fun success(message: String) {
        toastManager.showSuccess(message)
    }
}
