@file:JvmName("ChatViewModelKt")

package uz.ilkhom.orto.ui.screens.chat

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun parseDateTime(raw: String): LocalDateTime? {
    val text = raw.trim()
    runCatching { Instant.parse(text) }.getOrNull()?.let {
        return it.toLocalDateTime(TimeZone.currentSystemDefault())
    }
    runCatching {
        return LocalDateTime.parse(text.replace(' ', 'T').substringBefore('.'))
    }
    return parseDisplayDateTime(text)
}

private fun parseDisplayDateTime(raw: String): LocalDateTime? {
    val parts = raw.split(' ', limit = 2)
    val date = parts[0].split('.').takeIf { it.size == 3 } ?: return null
    val day = date[0].toIntOrNull() ?: return null
    val month = date[1].toIntOrNull() ?: return null
    val year = date[2].toIntOrNull() ?: return null
    val time = parts.getOrNull(1).orEmpty().split(':')
    val hour = time.getOrNull(0)?.toIntOrNull() ?: 0
    val minute = time.getOrNull(1)?.toIntOrNull() ?: 0
    val second = time.getOrNull(2)?.toIntOrNull() ?: 0
    return runCatching { LocalDateTime(year, month, day, hour, minute, second) }.getOrNull()
}
