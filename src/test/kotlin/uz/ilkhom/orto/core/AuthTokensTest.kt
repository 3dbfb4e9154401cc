/*
 * Checks which JSON shapes extractAuthTokens turns into an access token with an optional refresh
 * token, and which give null.
 */
package uz.ilkhom.orto.core

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import uz.ilkhom.orto.data.remote.dto.AuthTokens
import uz.ilkhom.orto.data.remote.dto.extractAuthTokens

class AuthTokensTest {
    private fun parse(json: String) = Json.parseToJsonElement(json)

    @Test
    fun acceptsTopLevelWrappedAndBareTokens() {
        assertEquals(AuthTokens("a", "r"), extractAuthTokens(parse("""{"accessToken":"a","refreshToken":"r"}""")))
        // Snake-case and shorter key names are accepted too.
        assertEquals(AuthTokens("a", "r"), extractAuthTokens(parse("""{"access_token":"a","refresh":"r"}""")))
        // A nested tokens object is searched and jwt counts as the access token; with no refresh
        // key the refresh token is null.
        assertEquals(AuthTokens("a", null), extractAuthTokens(parse("""{"tokens":{"jwt":"a"}}""")))
        // Top-level tokens win over a wrapper.
        assertEquals(AuthTokens("top", null), extractAuthTokens(parse("""{"token":"top","data":{"accessToken":"in"}}""")))
        // A blank key falls through to the next name.
        assertEquals(AuthTokens("b", null), extractAuthTokens(parse("""{"accessToken":"","token":"b"}""")))
        // A bare string is itself the access token.
        assertEquals(AuthTokens("bare", null), extractAuthTokens(JsonPrimitive("bare")))
    }

    @Test
    fun refusesShapesWithoutAnAccessToken() {
        assertNull(extractAuthTokens(null))
        assertNull(extractAuthTokens(JsonNull))
        assertNull(extractAuthTokens(JsonPrimitive("  ")))
        assertNull(extractAuthTokens(parse("""{"refreshToken":"r"}""")))
        // The literal text null counts as no token.
        assertNull(extractAuthTokens(parse("""{"accessToken":"null"}""")))
        // Arrays are not searched.
        assertNull(extractAuthTokens(parse("""["a"]""")))
    }
}
