package uz.ilkhom.orto.push

import com.russhwolf.settings.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import uz.ilkhom.orto.data.local.TokenStore
import uz.ilkhom.orto.data.remote.PlatformInfo
import uz.ilkhom.orto.data.remote.api.DeviceTokenApi
import uz.ilkhom.orto.data.remote.dto.DeviceTokenRegisterDto

/**
 * Связывает токен FCM устройства с сессией пользователя: регистрирует/снимает токен на backend'е.
 */
class PushTokenRegistrar(
    private val api: DeviceTokenApi,
    private val tokenStore: TokenStore,
    private val platformInfo: PlatformInfo,
    private val settings: Settings,
    private val scope: CoroutineScope
) {
    /** Вызывается whenever система выдала (или обновила) токен для устройства. */
    fun onNewToken(token: String) {
        // A blank token is ignored, so the stored token and the sent marker stay as they were.
        if (token.isBlank()) return
        // Stored before registerCurrent, which reads the token back from settings rather than
        // taking the argument.
        settings.putString(KEY_FCM_TOKEN, token)
        // Токен изменился → просим регистрацию заново при следующем удобном случае.
        settings.remove(KEY_SENT_TOKEN)
        registerCurrent()
    }

    /** Зарегистрировать актуальный токен на backend'е, если он ещё не был зарегистрирован. */
    fun registerCurrent() {
        val token = currentToken() ?: return
        if (!tokenStore.isLoggedIn) return            // нет сессии — нет владельца токена
        // Последний токен, успешно зарегистрированный на backend'е (для идемпотентности).
        if (settings.getStringOrNull(KEY_SENT_TOKEN) == token) return                // уже зарегистрирован этот же токен
        scope.launch {
            val result = runCatching {
                api.register(DeviceTokenRegisterDto(token, platformInfo.platform))
            }
            // The sent marker is written only on success, so a thrown or failed call leaves it
            // unset and the next registerCurrent retries.
            if (result.isSuccess) settings.putString(KEY_SENT_TOKEN, token)
        }
    }

    /** Снять токен текущей сессии (при выходе). Best-effort с таймаутом — не должен задерживать logout. */
    suspend fun unregister() {
        val token = currentToken()
        // Сбрасываем «зарегистрирован», даже если запрос упадёт — иначе он будет считаться актуальным.
        settings.remove(KEY_SENT_TOKEN)
        // сам токен сохраняем — при следующем логине он регистрируется заново
        if (token == null) return
        // Errors and a timeout are both discarded, so logout waits at most UNREGISTER_TIMEOUT_MS
        // (3 s) here.
        runCatching { withTimeoutOrNull(UNREGISTER_TIMEOUT_MS) { api.unregister(token) } }
    }

    // Актуальный FCM-токен устройства, пустой считается отсутствующим. Переживает смену сессии.
    private fun currentToken(): String? {
        val stored = settings.getStringOrNull(KEY_FCM_TOKEN)
        return if (stored != null && !stored.isBlank()) stored else null
    }

    /**
     * Renaming a key orphans values already saved under the old name.
     */
    private companion object {
        const val KEY_FCM_TOKEN = "push_fcm_token"
        const val KEY_SENT_TOKEN = "push_sent_token"
        const val UNREGISTER_TIMEOUT_MS = 3_000L
    }
}
