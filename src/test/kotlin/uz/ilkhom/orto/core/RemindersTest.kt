/*
 * Checks that remindersFor turns active user programs into one daily reminder per distinct time,
 * ending at 23:59:59 local on the program's last day, and that a reminder key leads back to its
 * program id.
 */
package uz.ilkhom.orto.core

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import uz.ilkhom.orto.data.remote.dto.ScheduleDto
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.notifications.programIdFromReminderKey
import uz.ilkhom.orto.notifications.remindersFor
import uz.ilkhom.orto.ui.i18n.AppLanguage
import uz.ilkhom.orto.ui.i18n.stringsFor

class RemindersTest {
    private val en = stringsFor(AppLanguage.EN)
    /**
     * End of that day in the device's zone, built the same way as the reminders' end times.
     */
    private fun endOf(y: Int, m: Int, d: Int) =
        LocalDateTime(y, m, d, 23, 59, 59).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

    @Test
    fun oneReminderPerDistinctTimeOfEachActiveProgramUntilItsEnd() {
        val programs = listOf(
            UserProgramDto(id = 7, status = "active", exerciseName = "Knee", endDate = "2027-01-10",
                times = listOf("07:00:00", "7:00", "19.30", "bad")),
            // No times: the schedules' times, and the end from start + duration.
            UserProgramDto(id = 8, status = "ACTIVE", startDate = "2027-01-01", durationDays = 3,
                schedules = listOf(ScheduleDto(plannedTime = "08:15"), ScheduleDto(plannedTime = "08:15"))),
            UserProgramDto(id = 9, status = "CANCELLED", endDate = "2027-01-10", times = listOf("09:00")),
            // No way to tell the end: no reminders.
            UserProgramDto(id = 10, status = "ACTIVE", times = listOf("09:00")),
        )
        // Program 7's 07:00:00 and 7:00 are the same minute and bad is dropped, leaving two slots;
        // program 8's two equal schedule times merge into one; status case does not matter for 7
        // and 8.
        val reminders = remindersFor(programs, en)
        assertEquals(listOf("prog-7-slot-0", "prog-7-slot-1", "prog-8-slot-0"), reminders.map { it.key })
        assertEquals(listOf(7 to 0, 19 to 30, 8 to 15), reminders.map { it.hour to it.minute })
        // Program 8 starts on 2027-01-01 and runs 3 days, so its last day is 2027-01-03.
        assertEquals(listOf(endOf(2027, 1, 10), endOf(2027, 1, 10), endOf(2027, 1, 3)), reminders.map { it.endEpochMillis })
        assertEquals(en.notifReminderTitle, reminders[0].title)
        assertEquals(en.notifReminderBody("Knee"), reminders[0].body)
    }

    @Test
    fun keysGiveBackTheirProgram() {
        assertEquals(42L, programIdFromReminderKey("prog-42-slot-1"))
        // The slot part is optional; without the prog prefix there is no id.
        assertEquals(42L, programIdFromReminderKey("prog-42"))
        assertNull(programIdFromReminderKey("slot-1"))
        assertNull(programIdFromReminderKey(null))
    }
}
