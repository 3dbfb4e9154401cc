package uz.ilkhom.orto.data.remote

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import uz.ilkhom.orto.data.local.TokenStore
import uz.ilkhom.orto.data.remote.dto.AuthResponseDto
import uz.ilkhom.orto.data.remote.dto.extractAuthTokens

/**
 * Single-flight access-token refresher.
 *
 * The whole read-compare-call-save section runs under a [Mutex], with a `current != staleAccessToken`
 * re-check inside the lock: a coroutine that lost the lock race sees the token already rotated by
 * the winner and returns success without calling the server.
 *
 * A refresh call that throws, reports no success, or returns no token pair yields `false`.
 *
 * @param refreshCall exchanges the given refresh token for a wrapped auth response.
 */
class TokenRefresher(
    private val tokenStore: TokenStore,
    private val refreshCall: suspend (refreshToken: String) -> AuthResponseDto,
) {

    /**
     * One lock per instance, so refreshes are single-flight only among callers that share this
     * refresher.
     */
    private val mutex = Mutex()

    /**
     * Attempts to mint a new access token. Returns `true` iff an access token other than
     * [staleAccessToken] is available in [tokenStore] after the call. Returns `false` if:
     *  - no refresh token is stored,
     *  - the refresh call threw,
     *  - the server returned `success=false`,
     *  - the server returned a body without a token pair.
     */
    suspend fun refresh(staleAccessToken: String?): Boolean = mutex.withLock {
        // A concurrent caller may have already rotated the token while we waited on the mutex —
        // return success without a second refresh call.
        val current = tokenStore.accessToken()
        // The null guard matters because a missing access token differs from any stale one and
        // would otherwise count as already rotated.
        if (current != staleAccessToken && current != null) {
            return true
        }

        // A blank refresh token counts as absent, so the server is never called with an empty
        // token.
        val refreshToken = tokenStore.refreshToken()?.takeIf { it.isNotBlank() }
            ?: return false

        // Any exception from the call yields false and leaves the stored tokens untouched.
        val response = runCatching { refreshCall(refreshToken) }.getOrElse { return false }
        if (!response.success) return false

        // Nothing is saved unless both checks pass.
        val tokens = extractAuthTokens(response.data) ?: return false
        // `tokens.refreshToken` may be null; fall back to the one we just sent.
        tokenStore.saveTokens(
            access = tokens.accessToken,
            refresh = tokens.refreshToken ?: refreshToken,
        )
        return true
    }
}
