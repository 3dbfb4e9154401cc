package uz.ilkhom.orto.data.remote

/**
 * Static endpoints used by the mobile client.
 */
object ApiConstants {
    /** The Java system property orto.baseUrl points the client at another backend. */
    val BASE_URL: String = System.getProperty("orto.baseUrl") ?: "https://api.sample.example/mobile-api/"

    /** Telegram bot used for the login flow. */
    const val TELEGRAM_BOT_URL: String = "https://t.me/sample_signin_helper"
    const val TELEGRAM_BOT_USERNAME: String = "sample_signin_helper"

    /**
     * `https://t.me/...` deep link to the bot, with a sanitized start payload
     * when one is left after sanitizing.
     */
    fun telegramBotStartUrl(payload: String): String {
        // Characters outside the kept set are dropped, not encoded; "ab c!d" becomes "abcd".
        // isLetterOrDigit also keeps non-ASCII letters.
        val safe = sanitizeStartPayload(payload)
        // A payload that sanitizes to nothing gives the bare bot link with no `start` parameter.
        return if (safe.isEmpty()) TELEGRAM_BOT_URL
        else "$TELEGRAM_BOT_URL?start=$safe"
    }

    /**
     * Direct `tg://resolve` URL for opening the bot in the Telegram app,
     * with a sanitized start payload when one is left after sanitizing.
     */
    fun telegramBotStartAppUrl(payload: String = ""): String {
        val safe = sanitizeStartPayload(payload)
        // `start` is joined with '&' because `domain` is already the first query parameter here.
        return if (safe.isEmpty()) "tg://resolve?domain=$TELEGRAM_BOT_USERNAME"
        else "tg://resolve?domain=$TELEGRAM_BOT_USERNAME&start=$safe"
    }

    // Keeps only letters, digits, '_' and '-', at most 64 characters.
    private fun sanitizeStartPayload(payload: String): String =
        payload.filter { it.isLetterOrDigit() || it == '_' || it == '-' }.take(64)
}
