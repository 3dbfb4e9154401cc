/*
 * Checks the domain schedule rules on slots dated today and tomorrow: overlayProgram applying
 * locally completed slots and recomputing missed ones, computeTodayPending picking today's open
 * slots, and the planned-time parsing and start rule behind isStartable.
 */
package uz.ilkhom.orto.core

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import uz.ilkhom.orto.data.remote.dto.ScheduleDto
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.domain.computeTodayPending
import uz.ilkhom.orto.domain.isStartable
import uz.ilkhom.orto.domain.overlayProgram
import uz.ilkhom.orto.domain.plannedMinutesOf

class SchedulePlanningTest {
    /**
     * Dates follow the real clock in the device's zone, so every slot is placed relative to today
     * rather than on a fixed date.
     */
    private val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    private val tomorrow = today.plus(1, DateTimeUnit.DAY).toString()

    private fun slot(id: Long, date: String, time: String?, status: String?) =
        ScheduleDto(scheduleId = id, plannedDate = date, plannedTime = time, status = status)

    @Test
    fun overlayMarksCompletedDoneAndRecomputesTodaysMissedSlots() {
        val program = UserProgramDto(
            id = 1,
            schedules = listOf(
                slot(1, "$today", "00:00", "PENDING"),
                slot(2, "$today", "00:01", "MISSED"),
                slot(3, tomorrow, "00:00", "MISSED"),
                slot(4, tomorrow, "08:00", "PENDING"),
            ),
        )
        // Slot 4 is in the completed set, so it turns DONE with completed set to 1.
        val byId = overlayProgram(program, completed = setOf(4L))!!.schedules!!.associateBy { it.scheduleId }
        // A later slot of the same day has come, so the first one is missed.
        assertEquals("MISSED", byId[1]!!.status)
        // The day's last slot is never missed by the deadline rule.
        assertEquals("PENDING", byId[2]!!.status)
        // Tomorrow's slot keeps the MISSED status it came with.
        assertEquals("MISSED", byId[3]!!.status)
        assertEquals("DONE" to 1, byId[4]!!.status to byId[4]!!.completed)
        // A null program gives null.
        assertNull(overlayProgram(null, emptySet()))
    }

    @Test
    fun todayPendingKeepsTodaysOpenSlotsInTimeOrder() {
        val program = UserProgramDto(
            id = 1,
            schedules = listOf(
                slot(1, "$today", "18:00", "PENDING"),
                slot(2, "$today", "07:30", "DELAYED"),
                slot(3, "$today", "09:00", "done"),
                slot(4, "$today", "10:00", "MISSED"),
                slot(5, tomorrow, "06:00", "PENDING"),
            ),
        )
        // Only today's PENDING and DELAYED slots stay, ordered by time so 07:30 comes before
        // 18:00; lower-case done, MISSED and tomorrow's slot are left out.
        assertEquals(listOf(2L, 1L), computeTodayPending(program).map { it.scheduleId })
        assertEquals(emptyList<ScheduleDto>(), computeTodayPending(null))
    }

    @Test
    fun startableNeedsAnOpenStatusAndItsTime() {
        // 07.30 reads as 7 × 60 + 30 = 450 minutes; 24:00 is out of range and gives null.
        assertEquals(450, plannedMinutesOf(slot(1, "$today", "07.30", null)))
        assertNull(plannedMinutesOf(slot(1, "$today", "24:00", null)))
        // A slot becomes startable at its planned minute: 450 passes, 449 does not, and status
        // case is ignored.
        assertTrue(isStartable(slot(1, "$today", "07:30", "pending"), nowMinutes = 450))
        assertFalse(isStartable(slot(1, "$today", "07:30", "PENDING"), nowMinutes = 449))
        // With no planned time, an open status such as RESCHEDULED is startable at any minute.
        assertTrue(isStartable(slot(1, "$today", null, "RESCHEDULED"), nowMinutes = 0))
        // A null status counts as open.
        assertTrue(isStartable(slot(1, "$today", "07:30", null), nowMinutes = 600))
        assertFalse(isStartable(slot(1, "$today", "07:30", "DONE"), nowMinutes = 600))
    }
}
