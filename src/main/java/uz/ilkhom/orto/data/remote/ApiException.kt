package uz.ilkhom.orto.data.remote

/**
 * Error raised for a failed API response. `message` holds the server's
 * user-readable message (if any), `status` the HTTP status code.
 *
 * ```kotlin
 * } catch (e: Exception) {
 *     showError(e.serverMessage() ?: fallback)
 * }
 * ```
 */
class ApiException(
    message: String?,
    cause: Throwable? = null,
    val status: Int? = null,
) : Exception(message, cause)

/**
 * The server-provided message of an [ApiException], or `null` if this is not
 * an [ApiException] or its message is blank.
 */
fun Throwable.serverMessage(): String? =
    (this as? ApiException)?.message?.takeIf(String::isNotBlank)
