package uz.ilkhom.orto.util

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * Sanani `31.12.2026` ko‘rinishida ko‘rsatadi.
 * ISO sana (`2026-12-31`) va sana-vaqt (`2026-12-31T10:30:00`)
 * ko‘rinishlari uchun ham ishlaydi.
 */
fun formatDate(raw: String?): String {
    if (raw.isNullOrBlank()) return ""
    // Datetime is tried first: parseIsoDate reads only the first 10 characters, so it would also
    // accept "2026-12-31T10:30:00" and drop the time.
    return parseIsoDateTime(raw)?.date?.toDisplayDate()
        ?: parseIsoDate(raw)?.toDisplayDate()
        ?: raw
}

/**
 * Sana + vaqtni `31.12.2026 14:05:00` ko‘rinishida ko‘rsatadi.
 * Vaqt qismi bo‘lmasa, sana 00:00:00 deb ko‘rsatiladi.
 */
fun formatDateTime(raw: String?): String {
    if (raw.isNullOrBlank()) return ""
    parseIsoDateTime(raw)?.let { return it.toDisplayDateTime() }
    // A date with no time is shown as midnight, and seconds default to zero.
    parseIsoDate(raw)?.let { return LocalDateTime(it.year, it.monthNumber, it.dayOfMonth, 0, 0).toDisplayDateTime() }
    return raw
}

/**
 * AVTOMATIK format: faqat sanadan iborat qiymat sana sifatida,
 * sana + vaqt qiymati esa sana + vaqt sifatida ko‘rsatiladi.
 */
fun formatDateAuto(raw: String?): String {
    if (raw.isNullOrBlank()) return ""
    // Same order as in formatDate. If the date were tried first, formatDateAuto would never show a
    // time.
    parseIsoDateTime(raw)?.let { return it.toDisplayDateTime() }
    return parseIsoDate(raw)?.toDisplayDate() ?: raw
}

/** `31.12.2026` ko‘rinishidagi kiritilgan sanani ISO `yyyy-MM-dd` satriga o‘giradi, bo‘lmasa null. */
fun displayDateToIso(input: String): String? {
    val parts = input.trim().split('.')
    if (parts.size != 3) return null
    val day = parts[0].toIntOrNull() ?: return null
    val month = parts[1].toIntOrNull() ?: return null
    // The year must be exactly four digits, so "31.12.26" is rejected instead of being read as
    // year 26.
    if (parts[2].length != 4) return null
    val year = parts[2].toIntOrNull() ?: return null
    // The LocalDate constructor throws on impossible dates such as 31.02.2026, and that becomes
    // null.
    return runCatching { LocalDate(year, month, day).toString() }.getOrNull()
}

/**
 * `DD.MM.YYYY` formatidagi sana kiritish maydoni uchun nuqtalarni o‘zi qo‘yadi:
 * `31122026` → `31.12.2026`.
 */
fun maskDisplayDate(input: String): String {
    // At most 8 digits. Dots go before the 3rd and 5th digit, so "3112" gives "31.12".
    val digits = input.filter(Char::isDigit).take(8)
    return buildString {
        digits.forEachIndexed { index, c ->
            if (index == 2 || index == 4) append('.')
            append(c)
        }
    }
}

/**
 * Sana qiymatini ISO `yyyy-MM-dd` holiga keltiradi — ham ISO format,
 * ham displey format (`31.12.2026`) qabul qilinadi.
 */
fun isoDateOf(raw: String?): String? {
    if (raw.isNullOrBlank()) return null
    return parseIsoDateTime(raw)?.date?.toString()
        ?: parseIsoDate(raw)?.toString()
        ?: displayDateToIso(raw)
}

/** Vaqt qismi bilan LocalDateTime bo‘lmasa null qaytaradi. */
private fun parseIsoDateTime(raw: String): LocalDateTime? {
    // A space separator becomes 'T', and everything from the first '.' is cut off. "2026-12-31
    // 10:30:00.123" becomes "2026-12-31T10:30:00".
    val normalized = raw.trim().replace(' ', 'T').substringBefore('.')
    // A plain date has no 'T', so it returns null here and falls through to parseIsoDate.
    if ('T' !in normalized) return null
    return runCatching { LocalDateTime.parse(normalized) }.getOrNull()
}

/** ISO LocalDate (`yyyy-MM-dd`) bo‘lagini ajratadi, bo‘lmasa null. */
private fun parseIsoDate(raw: String): LocalDate? =
    runCatching { LocalDate.parse(raw.trim().take(10)) }.getOrNull()

fun LocalDate.toDisplayDate(): String =
    "${dayOfMonth.pad2()}.${monthNumber.pad2()}.$year"

fun LocalDateTime.toDisplayDateTime(): String =
    "${date.toDisplayDate()} ${hour.pad2()}:${minute.pad2()}:${second.pad2()}"

private fun Int.pad2(): String = toString().padStart(2, '0')
