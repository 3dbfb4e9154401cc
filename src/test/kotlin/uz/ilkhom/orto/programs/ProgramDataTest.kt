/*
 * Checks ProgramRepository, the offline progress queue, the reminder receiver and navigator, and
 * the reminder prompt coordinator through the Koin graph, without any UI. Tests sign up and create
 * programs through AppTest, read results from the repository's flows and the database queries, and
 * read alarms and notifications through Robolectric shadows.
 */
package uz.ilkhom.orto.programs

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uz.ilkhom.orto.data.remote.dto.ScheduleDto
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.data.repository.ExerciseSubmitOutcome
import uz.ilkhom.orto.data.repository.ProgramRepository
import uz.ilkhom.orto.db.OrtoDatabase
import uz.ilkhom.orto.notifications.NotificationNavigator
import uz.ilkhom.orto.notifications.Reminder
import uz.ilkhom.orto.notifications.ReminderPromptCoordinator
import uz.ilkhom.orto.notifications.ReminderReceiver
import uz.ilkhom.orto.support.AppTest

/** ProgramRepository, the offline queue and the reminders as di/Koin.kt joins them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProgramDataTest : AppTest() {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val programs get() = koin<ProgramRepository>()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    /**
     * Uses AppTest's default times 07:00 and 19:30 over three days; single() fails unless the user
     * has exactly one active program.
     */
    private fun create() = runBlocking {
        createProgram()
        programs.activeProgramsFlow.first().single()
    }

    @Test
    fun aCreatedProgramIsActiveWithItsRemindersAndCancelMovesItToTheArchive() = runBlocking {
        val phone = signUp()
        val program = create()
        // Three days times two session times gives 6 schedules.
        assertEquals(6, program.schedules!!.size)
        assertEquals(program, programs.programById(program.id).first())
        assertEquals(1, backend.programs(phone).size)
        // Six sessions still give only 2 alarms, one per time of day.
        assertEquals(2, alarms.size)

        programs.cancelProgram(program.id).getOrThrow()
        assertEquals(emptyList<Any>(), programs.activeProgramsFlow.first())
        assertEquals(listOf(program.id), programs.fetchArchivedPrograms().getOrThrow().map { it.id })
        // Cancelling also removes both alarms.
        assertEquals(0, alarms.size)
    }

    @Test
    fun progressIsSentOnlineQueuedOfflineAndFlushedWhenBack() = runBlocking {
        signUp()
        val program = create()
        val first = program.schedules!!.first()
        assertEquals(ExerciseSubmitOutcome.Submitted, programs.submitExerciseProgress(program.id, first.scheduleId, 3, "ok"))
        // The status is read after refreshPrograms, so it reflects the backend's record of the
        // submit.
        programs.refreshPrograms()
        assertEquals("DONE", programs.programById(program.id).first()!!.schedules!!.first { it.scheduleId == first.scheduleId }.status)

        val second = program.schedules!![1]
        val port = backend.port
        backend.stop()
        try {
            // With the backend down the submit does not throw; it reports QueuedOffline and leaves
            // one row in the queue.
            assertEquals(ExerciseSubmitOutcome.QueuedOffline, programs.submitExerciseProgress(program.id, second.scheduleId, 5, null))
        } finally {
            // Restarted on the saved port in finally, so the app's base URL still reaches it and
            // later tests find it running.
            backend.start(port)
        }
        val queue = koin<OrtoDatabase>().pendingProgressQueries
        assertEquals(1, queue.selectAll().executeAsList().size)
        programs.flushPendingProgress()
        assertEquals(0, queue.selectAll().executeAsList().size)
        programs.refreshPrograms()
        assertEquals("DONE", programs.programById(program.id).first()!!.schedules!!.first { it.scheduleId == second.scheduleId }.status)
    }

    @Test
    fun theReminderNotificationOpensItsProgramThroughTheNavigator() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The id names program 42, which the tap intent below is expected to carry; the last value
        // lies one day (86,400,000 ms) ahead.
        val reminder = Reminder("prog-42-slot-0", "Time", "Knee", 7, 0, System.currentTimeMillis() + 86_400_000L)
        // Built as the alarm delivers it: the reminder action with the reminder JSON-encoded under
        // the extra key.
        val intent = Intent(app, ReminderReceiver::class.java).setAction(ReminderReceiver.ACTION_REMINDER)
            .putExtra("uz.ilkhom.orto.extra.REMINDER", kotlinx.serialization.json.Json.encodeToString(Reminder.serializer(), reminder))
        ReminderReceiver().onReceive(app, intent)

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        val tap = shadowOf(posted.contentIntent).savedIntent
        // The default of -1 makes a missing extra fail the check instead of passing silently.
        assertEquals(42L, tap.getLongExtra("uz.ilkhom.orto.PROGRAM_ID", -1))
        assertEquals("uz.ilkhom.orto.MainActivity", tap.component!!.className)
        // The next day's alarm is set while the course lasts.
        assertEquals(1, alarms.size)

        val navigator = koin<NotificationNavigator>()
        navigator.open(42L)
        // The navigator holds the opened program id until consume clears it to null.
        assertEquals(42L, navigator.pendingProgramId.value)
        navigator.consume()
        assertNull(navigator.pendingProgramId.value)
    }

    @Test
    fun storedProgramsReadTheFileIdAndProgressUnderTheirOtherKeys() {
        // The stored JSON uses exerciseFileId and progressPercent; decode maps them to
        // exerciseImage and progress, and the absent durationDays stays null.
        val program = programs.decode("""{"id":5,"exerciseFileId":"file-7","progressPercent":40,"status":"ACTIVE"}""")!!
        assertEquals(listOf<Any?>("file-7", 40, "ACTIVE", null), listOf(program.exerciseImage, program.progress, program.status, program.durationDays))
    }

    @Test
    fun aDismissedPromptForASessionWithoutAnIdStaysDismissed() = runBlocking {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault()).toString()
        for (id in listOf(1L, 2L)) {
            // Both sessions are due today at 00:00; program 1's has no scheduleId, program 2's has
            // 20.
            val slot = ScheduleDto(scheduleId = if (id == 1L) null else 20L, plannedDate = today, plannedTime = "00:00")
            val program = UserProgramDto(id = id, status = "ACTIVE", exerciseName = "E$id", schedules = listOf(slot))
            // Rows go straight into the local database, so the backend never sees these programs.
            koin<OrtoDatabase>().userProgramQueries.insert(id, "ACTIVE", id, Json.encodeToString(UserProgramDto.serializer(), program))
        }
        val prompts = koin<ReminderPromptCoordinator>()
        // Program 1 is expected to be offered first.
        withTimeout(10_000) { prompts.state.first { it.prompt?.programId == 1L } }
        prompts.dismiss()
        // The next due session is offered; the dismissed one does not come back.
        withTimeout(10_000) { prompts.state.first { it.prompt?.programId == 2L } }
        // Ends the block with Unit so the runBlocking test function returns Unit, as JUnit
        // requires.
        Unit
    }
}
