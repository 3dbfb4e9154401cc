/*
 * Keeps the access and refresh tokens in Settings under two fixed keys, and treats the user as
 * logged in whenever a non-blank access token is stored.
 */
package uz.ilkhom.orto.data.local

import com.russhwolf.settings.Settings

/**
 * Access/refresh token storage backed by multiplatform-settings.
 * Tokens must never be logged or printed.
 */
class TokenStore(private val settings: Settings) {

    private companion object {
        const val KEY_ACCESS = "access_token"
        const val KEY_REFRESH = "refresh_token"
    }

    fun accessToken(): String? = settings.getStringOrNull(KEY_ACCESS)

    fun refreshToken(): String? = settings.getStringOrNull(KEY_REFRESH)

    fun saveTokens(access: String, refresh: String?) {
        settings.putString(KEY_ACCESS, access)
        // A null refresh token leaves any previously stored refresh token in place.
        if (refresh != null) settings.putString(KEY_REFRESH, refresh)
    }

    fun clear() {
        // Removes both keys, so isLoggedIn becomes false afterwards.
        settings.remove(KEY_ACCESS)
        settings.remove(KEY_REFRESH)
    }

    val isLoggedIn: Boolean
        get() = !accessToken().isNullOrBlank()
}
