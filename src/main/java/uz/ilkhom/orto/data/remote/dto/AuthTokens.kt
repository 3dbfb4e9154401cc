/*
 * Pairs an access token with a refresh token that may be null.
 */
package uz.ilkhom.orto.data.remote.dto

data class AuthTokens(
    val accessToken: String,
    val refreshToken: String?,
)
