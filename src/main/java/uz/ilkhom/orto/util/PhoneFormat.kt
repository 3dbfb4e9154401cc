package uz.ilkhom.orto.util

/** O‘zbek nomeri raqamlari: `998` + 9 ta raqam. */
const val UZ_PHONE_DIGITS = 12

/** OTP kod uzunligi. */
const val OTP_LENGTH = 6

/** OTP kodni qayta yuborish kutish muddati (soniya). */
const val OTP_RESEND_COOLDOWN_SECONDS = 60

/** `998901234567` (12 ta raqam) → `998 90 123 45 67`. */
fun formatUzPhone(digits: String): String {
    val groups = intArrayOf(3, 2, 3, 2, 2)
    return buildString {
        var index = 0
        // The groups add up to 12 digits. Any digits past the 12th are dropped.
        for (size in groups) {
            if (index >= digits.length) break
            if (isNotEmpty()) append(' ')
            // The last group may be partial: "99890" gives "998 90".
            val end = minOf(index + size, digits.length)
            append(digits, index, end)
            index = end
        }
    }
}

/** Server uchun `+998901234567` formatiga keltiradi. */
fun toServerPhone(phone: String): String =
    "+" + phone.filter(Char::isDigit)
