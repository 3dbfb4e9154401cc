package uz.ilkhom.orto.notifications

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * OS reminders through [AlarmManager]: one alarm per [Reminder] at its next hour:minute, which
 * [ReminderReceiver] turns into a notification and re-arms for the next day until the course ends.
 *
 * The scheduled reminders and snoozed program ids are kept in SharedPreferences, so a later
 * syncAll or cancelAll (also from a new process) can cancel the alarms set before.
 */
class AndroidReminderScheduler(context: Context) : ReminderScheduler {
    private val context = context.applicationContext
    private val alarmManager = this.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun syncAll(reminders: List<Reminder>) {
        cancelReminders()
        val now = System.currentTimeMillis()
        // Reminders whose course has no occurrence left are dropped, not kept.
        val scheduled = reminders.distinctBy { it.key }.filter { scheduleNext(it, now) }
        prefs.edit().putString(KEY_REMINDERS, json.encodeToString(reminderList, scheduled)).apply()
    }

    override fun cancelAll() {
        cancelReminders()
        prefs.getStringSet(KEY_SNOOZES, emptySet()).orEmpty().forEach { id ->
            id.toLongOrNull()?.let { cancel(snoozeIntent(it, title = null, body = null)) }
        }
        prefs.edit().remove(KEY_SNOOZES).apply()
    }

    /** A later snooze of the same program replaces the earlier one. */
    override fun scheduleSnooze(programId: Long, title: String, body: String, delayMinutes: Int) {
        val at = System.currentTimeMillis() + delayMinutes * 60_000L
        setAlarm(at, snoozeIntent(programId, title, body))
        val snoozes = prefs.getStringSet(KEY_SNOOZES, emptySet()).orEmpty() + programId.toString()
        prefs.edit().putStringSet(KEY_SNOOZES, snoozes).apply()
    }

    /** Whether notifications can be posted: the runtime permission from API 33, and not blocked. */
    override suspend fun ensurePermission(): Boolean {
        val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        return granted && NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Sets the reminder's alarm at its first hour:minute after [afterMillis]; false, with nothing
     * set, when that falls after the course's end.
     */
    internal fun scheduleNext(reminder: Reminder, afterMillis: Long): Boolean {
        val at = nextOccurrence(reminder.hour, reminder.minute, afterMillis)
        if (at > reminder.endEpochMillis) return false
        setAlarm(at, reminderIntent(reminder))
        return true
    }

    private fun cancelReminders() {
        storedReminders().forEach { cancel(reminderIntent(it)) }
        prefs.edit().remove(KEY_REMINDERS).apply()
    }

    private fun storedReminders(): List<Reminder> {
        val raw = prefs.getString(KEY_REMINDERS, null) ?: return emptyList()
        return runCatching { json.decodeFromString(reminderList, raw) }.getOrDefault(emptyList())
    }

    // The data URI tells the alarms apart: PendingIntents that differ only in extras are one.
    private fun reminderIntent(reminder: Reminder): Intent =
        Intent(context, ReminderReceiver::class.java)
            .setAction(ReminderReceiver.ACTION_REMINDER)
            .setData(Uri.parse("orto://reminder/${Uri.encode(reminder.key)}"))
            .putExtra(ReminderReceiver.EXTRA_REMINDER, json.encodeToString(Reminder.serializer(), reminder))

    private fun snoozeIntent(programId: Long, title: String?, body: String?): Intent =
        Intent(context, ReminderReceiver::class.java)
            .setAction(ReminderReceiver.ACTION_SNOOZE)
            .setData(Uri.parse("orto://snooze/$programId"))
            .putExtra(ReminderReceiver.EXTRA_PROGRAM_ID, programId)
            .putExtra(ReminderReceiver.EXTRA_TITLE, title)
            .putExtra(ReminderReceiver.EXTRA_BODY, body)

    private fun pendingIntent(intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

    private fun setAlarm(atMillis: Long, intent: Intent) {
        val operation = pendingIntent(intent)
        // Exact alarms need the user's grant from API 31; without it the alarm is inexact.
        if (AlarmManagerCompat.canScheduleExactAlarms(alarmManager)) {
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, atMillis, operation)
        } else {
            AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, atMillis, operation)
        }
    }

    private fun cancel(intent: Intent) {
        val operation = pendingIntent(intent)
        alarmManager.cancel(operation)
        operation.cancel()
    }

    private companion object {
        const val PREFS_NAME = "orto_reminders"
        const val KEY_REMINDERS = "scheduled_reminders"
        const val KEY_SNOOZES = "snoozed_programs"

        val json = Json { ignoreUnknownKeys = true }
        val reminderList = ListSerializer(Reminder.serializer())

        /** Epoch millis of the first hour:minute (device time zone) strictly after [afterMillis]. */
        fun nextOccurrence(hour: Int, minute: Int, afterMillis: Long): Long {
            val zone = TimeZone.currentSystemDefault()
            val today = Instant.fromEpochMilliseconds(afterMillis).toLocalDateTime(zone).date
            val todayAt = today.atTime(hour, minute).toInstant(zone).toEpochMilliseconds()
            if (todayAt > afterMillis) return todayAt
            return today.plus(1, DateTimeUnit.DAY).atTime(hour, minute).toInstant(zone).toEpochMilliseconds()
        }
    }
}
