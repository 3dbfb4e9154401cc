package uz.ilkhom.orto.notifications

import kotlinx.serialization.Serializable

/**
 * When built by remindersFor, hour is 0..23 and minute is 0..59.
 */
@Serializable
data class Reminder(
    val key: String,
    val title: String,
    val body: String,
    val hour: Int,
    val minute: Int,
    /** Epoch millis at which the program's course ends (23:59:59 on its final day). */
    val endEpochMillis: Long,
)
