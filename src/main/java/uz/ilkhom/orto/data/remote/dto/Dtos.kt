/*
 * Pulls authentication tokens and typed fields out of JSON responses whose shape and key spelling
 * can vary. extractAuthTokens checks an object through tokensOrNull, which reads alternate key
 * names with stringAt. The long and boolean helpers apply the same scan: the first key with a
 * usable value wins.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

// Looks for tokens at the top level, then in common wrapper objects, then accepts a bare string token.
fun extractAuthTokens(data: JsonElement?): AuthTokens? {
    if (data == null) return null
    (data as? JsonObject)?.let { obj ->
        obj.tokensOrNull()?.let { return it }
        // Wrappers are tried in this fixed order after the top level, so
        // {"data":{"token":"x"},"auth":{"jwt":"y"}} yields x.
        for (key in listOf("data", "tokens", "token", "result", "auth")) {
            (obj[key] as? JsonObject)?.tokensOrNull()?.let { return it }
        }
    }
    (data as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() && it != "null" }?.let {
        // A JSON null has no content and falls through to the null result.
        return AuthTokens(accessToken = it, refreshToken = null)
    }
    return null
}

private fun JsonObject.tokensOrNull(): AuthTokens? {
    val access = stringAt("accessToken", "access_token", "token", "jwt", "access")
    val refresh = stringAt("refreshToken", "refresh_token", "refresh")
    // A refresh token alone is not enough, so an object without any access key is skipped.
    return if (access != null) AuthTokens(access, refresh) else null
}

internal fun JsonObject.stringAt(vararg keys: String): String? {
    for (key in keys) {
        val value = (this[key] as? JsonPrimitive)?.contentOrNull
        // Blank or literal "null" values move on to the next key, so
        // {"accessToken":"","token":"abc"} gives abc.
        if (!value.isNullOrBlank() && value != "null") return value
    }
    return null
}

internal fun JsonObject.longAt(vararg keys: String): Long? {
    for (key in keys) {
        // Quoted numbers parse too, since the content is read as text; "12.5" fails toLongOrNull
        // and the next key is tried.
        val value = (this[key] as? JsonPrimitive)?.contentOrNull?.toLongOrNull()
        if (value != null) return value
    }
    return null
}

internal fun JsonObject.boolAt(vararg keys: String): Boolean? {
    for (key in keys) {
        // Content other than true or false, such as 1, gives null and the next key is tried.
        val value = (this[key] as? JsonPrimitive)?.booleanOrNull
        if (value != null) return value
    }
    return null
}
