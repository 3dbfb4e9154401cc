package uz.ilkhom.orto.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.plugin
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMessageBuilder
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.AttributeKey
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import uz.ilkhom.orto.data.local.LanguageManager
import uz.ilkhom.orto.data.local.SessionManager
import uz.ilkhom.orto.data.local.TokenStore

/**
 * This parser is separate from the content-negotiation one and only needs to find a top-level
 * `message` field.
 */
private val errorBodyJson = Json { ignoreUnknownKeys = true; isLenient = true }

/**
 * Marker attribute: requests carrying it are not refreshed and retried on a
 * 401 response.
 */
val SkipTokenRefresh = AttributeKey<Unit>("SkipTokenRefresh")

/**
 * Ktor [HttpClient] for the mobile-api.
 *
 *  - Base URL [ApiConstants.BASE_URL]
 *  - `Authorization: Bearer <accessToken>` when an access token is stored
 *  - `Lang`, `X-Platform`, `X-Device-Model`, `X-App-Version` headers when
 *    their values are non-blank
 *  - 401 → refresh → retry: when a response is 401 we ask the
 *    [TokenRefresher] to refresh the tokens; if it succeeds and a new
 *    access token is stored, the original request is replayed once
 *  - Error responses are mapped to [ApiException]; a 401 additionally calls
 *    [SessionManager.onUnauthorized]
 *  - Requests marked with [SkipTokenRefresh] are never refreshed and retried
 */
fun createHttpClient(
    engine: HttpClientEngine,
    tokenStore: TokenStore,
    languageManager: LanguageManager,
    platformInfo: PlatformInfo,
    sessionManager: SessionManager,
    tokenRefresher: TokenRefresher,
): HttpClient {
    val client = HttpClient(engine) {
        // Non-2xx responses are routed to the response validator below.
        expectSuccess = true

        install(ContentNegotiation) {
            // Missing fields fall back to defaults. coerceInputValues also turns nulls for
            // non-null fields and unknown enum values into defaults.
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
                explicitNulls = false
                coerceInputValues = true
                useAlternativeNames = true
            })
        }

        // INFO leaves out headers and bodies. HEADERS or ALL would write the Authorization bearer
        // into the logs. INFO still writes each URL, so the refresh call, whose URL carries the
        // refresh token, is not logged.
        install(Logging) {
            level = LogLevel.INFO
            filter { !it.attributes.contains(SkipTokenRefresh) }
        }

        HttpResponseValidator {
            // Maps error responses to ApiException, carrying the server's
            // `message` field (if any) and the HTTP status.
            handleResponseExceptionWithRequest { exception, _ ->
                val response = (exception as? ResponseException)?.response ?: return@handleResponseExceptionWithRequest
                // Failures that carry no response, such as network errors, returned on the line
                // above and propagate unchanged.
                val status = response.status.value
                // This runs before the body is read, so a body that cannot be read still leads to
                // onUnauthorized.
                if (response.status == HttpStatusCode.Unauthorized) {
                    sessionManager.onUnauthorized()
                }
                // A non-JSON body, a non-object root, a non-primitive or JsonNull message, or a
                // blank one all give a null message.
                val parsed = runCatching {
                    val raw = response.bodyAsText()
                    val envelope = errorBodyJson.parseToJsonElement(raw).jsonObject
                    envelope["message"]?.jsonPrimitive?.contentOrNull
                }.getOrNull()?.takeIf { it.isNotBlank() }
                // The Ktor exception is kept as the cause, and the status is always set on this
                // path.
                throw ApiException(parsed, exception, status)
            }
        }

        // This block runs for each request, so the token and language are read fresh every call.
        defaultRequest {
            url(ApiConstants.BASE_URL)
            tokenStore.accessToken()?.let { token ->
                header(HttpHeaders.Authorization, "Bearer $token")
            }
            headerIfPresent("Lang", languageManager.currentLanguage().tag)
            headerIfPresent("X-Platform", platformInfo.platform)
            headerIfPresent("X-Device-Model", platformInfo.deviceModel)
            headerIfPresent("X-App-Version", platformInfo.appVersion)
        }
    }

    // Interceptor that performs the 401 → refresh → retry step.
    client.plugin(HttpSend).intercept { request ->
        val originalCall = execute(request)
        // Every other status, error or not, passes through untouched.
        if (originalCall.response.status != HttpStatusCode.Unauthorized) {
            return@intercept originalCall
        }
        if (request.attributes.contains(SkipTokenRefresh)) {
            // Caller opted out — let the original 401 through.
            return@intercept originalCall
        }

        // The rejected token is the one the request carried: when another call's refresh has
        // already saved a new pair, the refresher sees it and makes no second refresh.
        val failedAccessToken = request.headers[HttpHeaders.Authorization]?.removePrefix("Bearer ")
        val refreshed = tokenRefresher.refresh(failedAccessToken)
        // When the refresh fails, the caller gets the original 401 response.
        if (!refreshed) return@intercept originalCall

        val freshAccessToken = tokenStore.accessToken() ?: return@intercept originalCall
        // Replay the request with the fresh bearer.
        request.headers[HttpHeaders.Authorization] = "Bearer $freshAccessToken"
        // Replayed only once, and a second 401 is returned as-is because this interceptor does not
        // loop.
        execute(request)
    }

    return client
}

private fun HttpMessageBuilder.headerIfPresent(name: String, value: String?) {
    // Null or blank values omit the header entirely instead of sending it empty.
    if (value.isNullOrBlank()) return
    header(name, value)
}
