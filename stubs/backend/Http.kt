// Backend stand-in: HTTP plumbing. Routes under /mobile-api/, the {success, code, message, data}
// envelope, errors (non-2xx with success=false), request parsing and small JSON builders.
package stubs.backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import java.net.URLDecoder

/** A failed call answered with HTTP [status] and `{success:false, code, message}`. */
internal class ApiError(val status: Int, message: String, val code: String = codeFor(status)) : RuntimeException(message)

/**
 * A refusal answered with HTTP 200 and `success:false`: the app reads the `code` field (for
 * TELEGRAM_NOT_LINKED) only from a parsed 2xx body; non-2xx bodies only yield the message.
 */
internal class SoftFail(val code: String, message: String) : RuntimeException(message)

private fun codeFor(status: Int) = when (status) {
    400 -> "BAD_REQUEST"; 401 -> "UNAUTHORIZED"; 403 -> "FORBIDDEN"; 404 -> "NOT_FOUND"
    405 -> "METHOD_NOT_ALLOWED"; 409 -> "CONFLICT"; else -> "INTERNAL_ERROR"
}

internal class Reply(val data: JsonElement?, val message: String = "OK", val code: String = "OK")

internal fun ok(data: Any?, message: String = "OK") = Reply(data.toJson(), message)

internal enum class Auth { NONE, OPTIONAL, REQUIRED }

internal val json = Json { ignoreUnknownKeys = true; isLenient = true }

internal fun envelope(success: Boolean, code: String, message: String?, data: JsonElement?) = JsonObject(
    mapOf(
        "success" to JsonPrimitive(success),
        "code" to JsonPrimitive(code),
        "message" to (message?.let(::JsonPrimitive) ?: JsonNull),
        "data" to (data ?: JsonNull),
    ),
)

/** One request as a handler sees it. Header names are lower-case. */
internal class Call(
    val method: String,
    val path: String,
    val vars: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    private val rawBody: String,
) {
    var user: User? = null
    val lang: String get() = headers["lang"]?.trim()?.lowercase()?.takeIf { it in LANGS } ?: "uz"
    /** The device the request comes from (X-Device-Model); "" when the header is absent. */
    val device: String get() = headers["x-device-model"]?.trim().orEmpty()
    val me: User get() = user ?: throw ApiError(401, t(lang, "auth_required"))

    val body: JsonObject by lazy {
        if (rawBody.isBlank()) throw ApiError(400, "Request body is required")
        runCatching { json.parseToJsonElement(rawBody) }.getOrNull() as? JsonObject
            ?: throw ApiError(400, "Request body must be a JSON object")
    }

    fun fail(status: Int, key: String, vararg args: Any?) = ApiError(status, t(lang, key, *args))

    fun pathLong(name: String): Long =
        vars[name]?.toLongOrNull() ?: throw ApiError(400, "Path parameter '$name' must be a number")

    fun queryInt(name: String, default: Int): Int {
        val raw = query[name] ?: return default
        return raw.toIntOrNull() ?: throw ApiError(400, "Query parameter '$name' must be a number")
    }

    fun queryLong(name: String): Long =
        query[name]?.toLongOrNull() ?: throw ApiError(400, "Query parameter '$name' is required and must be a number")

    fun optStr(key: String): String? = (body[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull
    fun str(key: String): String = optStr(key)?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "Field '$key' is required")
    fun optInt(key: String): Int? = body[key]?.let {
        (it as? JsonPrimitive)?.takeIf { p -> p !is JsonNull }?.let { p -> p.intOrNull ?: throw ApiError(400, "Field '$key' must be a number") }
    }
    fun int(key: String): Int = optInt(key) ?: throw ApiError(400, "Field '$key' is required")
    fun long(key: String): Long =
        (body[key] as? JsonPrimitive)?.longOrNull ?: throw ApiError(400, "Field '$key' is required and must be a number")
    fun array(key: String): List<JsonElement> = when (val v = body[key]) {
        null, JsonNull -> emptyList()
        is JsonArray -> v
        else -> throw ApiError(400, "Field '$key' must be an array")
    }
}

/** Path-pattern router; `{name}` segments are variables, literal segments win over variables. */
internal class Router {
    private class Route(val method: String, val parts: List<String>, val auth: Auth, val handler: (Call) -> Reply)

    private val routes = mutableListOf<Route>()

    fun get(path: String, auth: Auth = Auth.REQUIRED, handler: (Call) -> Reply) = add("GET", path, auth, handler)
    fun post(path: String, auth: Auth = Auth.REQUIRED, handler: (Call) -> Reply) = add("POST", path, auth, handler)
    fun patch(path: String, auth: Auth = Auth.REQUIRED, handler: (Call) -> Reply) = add("PATCH", path, auth, handler)
    fun delete(path: String, auth: Auth = Auth.REQUIRED, handler: (Call) -> Reply) = add("DELETE", path, auth, handler)

    private fun add(method: String, path: String, auth: Auth, handler: (Call) -> Reply) {
        routes += Route(method, path.trim('/').split('/'), auth, handler)
    }

    class Match(val auth: Auth, val vars: Map<String, String>, val handler: (Call) -> Reply)

    /** The route for [method] and [segments]; throws 404 or 405 when there is none. */
    fun match(method: String, segments: List<String>): Match {
        val candidates = routes.mapNotNull { r -> bind(r.parts, segments)?.let { r to it } }
            .sortedBy { (r, _) -> r.parts.count { it.startsWith("{") } }
        if (candidates.isEmpty()) throw ApiError(404, "No endpoint /${segments.joinToString("/")}")
        val (route, vars) = candidates.firstOrNull { it.first.method == method }
            ?: throw ApiError(405, "Method $method is not allowed here")
        return Match(route.auth, vars, route.handler)
    }

    private fun bind(parts: List<String>, segments: List<String>): Map<String, String>? {
        if (parts.size != segments.size) return null
        val vars = HashMap<String, String>()
        for ((p, s) in parts.zip(segments)) {
            if (p.startsWith("{")) vars[p.trim('{', '}')] = s else if (p != s) return null
        }
        return vars
    }
}

internal fun parseQuery(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val name = it.substringBefore('=')
        URLDecoder.decode(name, Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
    }

/** Converts Kotlin values to JSON; null map entries are left out (the app's DTOs default them to null). */
internal fun Any?.toJson(): JsonElement = when (this) {
    null -> JsonNull
    is JsonElement -> this
    is String -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is Map<*, *> -> JsonObject(entries.filter { it.value != null }.associate { it.key.toString() to it.value.toJson() })
    is Iterable<*> -> JsonArray(map { it.toJson() })
    else -> JsonPrimitive(toString())
}

/** A JSON object from pairs; pairs with a null value are left out. */
internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject = mapOf(*pairs).toJson() as JsonObject

/** The [page] (0-based) of [size] items of this list. */
internal fun <T> List<T>.page(page: Int, size: Int): List<T> {
    if (page < 0 || size <= 0) throw ApiError(400, "page must be >= 0 and size > 0")
    val from = page.toLong() * size
    return if (from >= this.size) emptyList() else subList(from.toInt(), minOf(this.size, (from + size).toInt()))
}
