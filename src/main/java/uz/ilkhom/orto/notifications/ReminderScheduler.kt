/*
 * Platform-side reminder contract; the coordinator calls only scheduleSnooze, passing a localized
 * title and body.
 */
package uz.ilkhom.orto.notifications

/** Platform notification scheduling. */
interface ReminderScheduler {
    fun syncAll(reminders: List<Reminder>)
    fun cancelAll()
    fun scheduleSnooze(programId: Long, title: String, body: String, delayMinutes: Int)
    suspend fun ensurePermission(): Boolean
}
