package uz.ilkhom.orto.util

import kotlin.math.abs

/**
 * Sonni ming xonada bo‘shliq bilan ajratadi: 5000000 → "5 000 000".
 * Manfiy sonlar ham to‘g‘ri formatlanadi.
 */
fun formatThousands(value: Long): String {
    val sign = if (value < 0) "-" else ""
    val digits = abs(value).toString()
    // This is the length of the leading short group. For 1234567 it is 1, so spaces go before
    // indexes 1 and 4, giving "1 234 567".
    val firstGroup = digits.length % 3
    val sb = StringBuilder()
    digits.forEachIndexed { index, c ->
        if (index != 0 && (index - firstGroup) % 3 == 0) sb.append(' ')
        sb.append(c)
    }
    return sign + sb.toString()
}
