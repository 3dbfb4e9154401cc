/*
 * Wraps the authentication API and turns each response into a Kotlin Result. An unsuccessful
 * response becomes an ApiException, except that sign-in, OTP sending and forgot-password throw
 * TelegramNotLinkedException when the response code is TELEGRAM_NOT_LINKED. Any access and refresh
 * token pair in a response is saved to TokenStore before the push token is registered. Profile
 * data is upserted into the local database and read back through cachedUser. Logout and successful
 * account deletion unregister the push token, then clear the session data.
 */
package uz.ilkhom.orto.data.repository

import uz.ilkhom.orto.data.local.SessionManager
import uz.ilkhom.orto.data.local.TokenStore
import uz.ilkhom.orto.data.remote.ApiException
import uz.ilkhom.orto.data.remote.api.AuthApi
import uz.ilkhom.orto.data.remote.dto.ForgotPasswordDto
import uz.ilkhom.orto.data.remote.dto.ResetPasswordDto
import uz.ilkhom.orto.data.remote.dto.SignInDto
import uz.ilkhom.orto.data.remote.dto.SignSmsDto
import uz.ilkhom.orto.data.remote.dto.SignUpDto
import uz.ilkhom.orto.data.remote.dto.VerifyOtpDto
import uz.ilkhom.orto.data.remote.dto.extractAuthTokens
import uz.ilkhom.orto.db.OrtoDatabase
import uz.ilkhom.orto.db.UserMeEntity
import uz.ilkhom.orto.push.PushTokenRegistrar

class AuthRepository(
    private val api: AuthApi,
    private val tokenStore: TokenStore,
    private val database: OrtoDatabase,
    private val pushTokenRegistrar: PushTokenRegistrar,
    private val sessionManager: SessionManager,
) {
    fun isLoggedIn(): Boolean = tokenStore.isLoggedIn

    fun cachedUser(): UserMeEntity? = database.userMeQueries.selectMe().executeAsOneOrNull()

    /**
     * The Result holds true when a token pair was saved. It holds false when the call succeeded
     * but its data held no tokens, which leaves the stored session untouched.
     */
    suspend fun signIn(phoneNumber: String, password: String): Result<Boolean> = runCatching {
        val response = api.signIn(SignInDto(phoneNumber.trim(), password))
        if (!response.success) {
            if (response.code == "TELEGRAM_NOT_LINKED") throw TelegramNotLinkedException(response.message)
            throw ApiException(response.message)
        }
        val tokens = extractAuthTokens(response.data)
        if (tokens == null) {
            false
        } else {
            tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken)
            // Push registration runs only after the new tokens are stored.
            pushTokenRegistrar.registerCurrent()
            true
        }
    }

    suspend fun sendOtp(phoneNumber: String): Result<Unit> = runCatching {
        val response = api.sendOtp(SignSmsDto(phoneNumber.trim()))
        if (!response.success) {
            if (response.code == "TELEGRAM_NOT_LINKED") throw TelegramNotLinkedException(response.message)
            throw ApiException(response.message)
        }
    }

    suspend fun forgotPassword(phoneNumber: String): Result<Unit> = runCatching {
        val response = api.forgotPassword(ForgotPasswordDto(phoneNumber.trim()))
        if (!response.success) {
            if (response.code == "TELEGRAM_NOT_LINKED") throw TelegramNotLinkedException(response.message)
            throw ApiException(response.message)
        }
    }

    suspend fun resetPassword(phoneNumber: String, otpCode: String, newPassword: String): Result<Unit> = runCatching {
        val response = api.resetPassword(
            ResetPasswordDto(
                phoneNumber = phoneNumber.trim(),
                otpCode = otpCode.trim(),
                newPassword = newPassword,
            ),
        )
        if (!response.success) throw ApiException(response.message)
        // Unlike signIn, a successful response with no token pair counts as a failure here,
        // reported with the server's message.
        val tokens = extractAuthTokens(response.data) ?: throw ApiException(response.message)
        tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken)
        pushTokenRegistrar.registerCurrent()
    }

    suspend fun verifyOtp(phoneNumber: String, code: String): Result<Boolean> = runCatching {
        val response = api.verifyOtp(VerifyOtpDto(phoneNumber.trim(), code.trim()))
        if (!response.success) throw ApiException(response.message)

        val tokens = extractAuthTokens(response.data)
        if (tokens != null) {
            tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken)
        }
        // The check reads the stored login state rather than the new tokens. A user who was
        // already logged in before this call is therefore still registered for push, and the call
        // still returns true, even when the response carries no tokens.
        if (tokenStore.isLoggedIn) pushTokenRegistrar.registerCurrent()

        // True only when the verification left the user with stored tokens.
        tokenStore.isLoggedIn
    }

    suspend fun signUp(dto: SignUpDto): Result<Unit> = runCatching {
        val response = api.signUp(dto)
        if (!response.success) throw ApiException(response.message)
        val tokens = extractAuthTokens(response.data) ?: throw ApiException(response.message)
        tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken)
        pushTokenRegistrar.registerCurrent()
    }

    /**
     * Any failure, including an exception from the API call, is recovered by returning the cached
     * row. The Result only fails if reading the cache also throws. An unsuccessful response leaves
     * the cache as it was and returns the stored row, or null when none exists.
     */
    suspend fun refreshMe(): Result<UserMeEntity?> = runCatching {
        val profile = api.getMe().takeIf { it.success }?.data
        if (profile != null) {
            database.userMeQueries.upsertMe(
                fullName = profile.fullName,
                phoneNumber = profile.phoneNumber,
            )
        }
        cachedUser()
    }.recoverCatching { cachedUser() }

    /**
     * Not wrapped in a Result, so an exception from unregister propagates before clearLocalSession
     * is reached.
     */
    suspend fun logout() {
        pushTokenRegistrar.unregister()
        clearLocalSession()
    }

    /**
     * Push unregistration and the local wipe run only when the server confirms deletion. A failed
     * call leaves the local session and push registration unchanged and returns the failure.
     */
    suspend fun deleteAccount(): Result<Unit> {
        val result = runCatching {
            val response = api.deleteAccount()
            if (!response.success) throw ApiException(response.message)
        }
        return result.onSuccess {
            pushTokenRegistrar.unregister()
            clearLocalSession()
        }
    }

    private fun clearLocalSession() {
        sessionManager.clearAllData()
    }
}
