/*
 * Drives MainActivity under Robolectric through the plan journey: the My Plan pager, cancelling to
 * the Archive, the guided steps with pain and notes, the offline queue and its sync, and the
 * reminder prompt, snooze and notifications. Each test signs a new user up and makes a program
 * through AppTest before it launches the activity, then acts on Compose nodes found by the Uzbek
 * strings in uz. Outcomes are checked on screen, in the backend's stored programs through
 * todaysSession, and in Robolectric's shadows of AlarmManager and NotificationManager. The session
 * time picks the case: 23:59 keeps today's session pending, while 00:00 makes it due at launch.
 */
package uz.ilkhom.orto.plan

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import uz.ilkhom.orto.MainActivity
import uz.ilkhom.orto.data.remote.api.ProgramApi
import uz.ilkhom.orto.db.OrtoDatabase
import uz.ilkhom.orto.notifications.ReminderReceiver
import uz.ilkhom.orto.support.UiTest
import uz.ilkhom.orto.util.toDisplayDate

/** Jobs 10-14 through MainActivity against the stand-in: My Plan, Archive, guided steps, offline sync, reminders. */
@RunWith(RobolectricTestRunner::class)
class PlanJourneyTest : UiTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read asks the shadow again and sees alarms set or cancelled since the
     * last read.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
    /**
     * Uses the same zone as AppTest.createProgram, so todaysSession's date comparison matches the
     * plannedDate the program was created with.
     */
    private val today get() = Clock.System.todayIn(TimeZone.currentSystemDefault())

    /** A 3-day plan of the free exercise with one session at 23:59: today's session is pending, not yet due. */
    private fun openMyPlan(): Long {
        val id = createProgram(listOf("23:59"))
        launch()
        // The exercise name showing is the sign that the plan has loaded on My Plan.
        click(uz.navMyPlan)
        waitForText("Ertalabki umurtqa mashqi")
        return id
    }

    /**
     * onNode demands exactly one node with a vertical scroll range, so this fails if the screen
     * holds none or two scrollable containers.
     */
    private fun scrollTo(text: String) =
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(hasText(text))

    private fun walkTheSteps() {
        // Each title must appear before Next is pressed, so the walk also checks the order of the
        // steps; it ends on the pain-level screen.
        for (step in listOf("Mushuk-sigir", "Tos ko'tarish", "Bola pozasi")) {
            waitForText(step)
            click(uz.programNextStep)
        }
        waitForText(uz.progressPainLevelTitle)
    }

    /**
     * single() fails unless the user has exactly one program; with one session time per day there
     * is one schedule per day, so exactly one plannedDate equals today's yyyy-MM-dd string.
     */
    private fun todaysSession(phone: String) = backend.programs(phone).single()["schedules"]!!.jsonArray
        .map { it.jsonObject }.single { it["plannedDate"]!!.jsonPrimitive.content == today.toString() }

    @Test
    fun myPlanShowsTheProgramItsDaysInThePagerAndTodaysSessionStartsTheSteps() {
        signUp()
        openMyPlan()
        waitForText("1 / 3")
        // The second clickable node beside the 1 / 3 indicator is tapped; the next lines expect it
        // to move the pager to day 2, dated tomorrow.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("1 / 3")))[1].performClick()
        waitForText("2 / 3")
        waitForText(today.plus(1, DateTimeUnit.DAY).toDisplayDate())
        scrollTo(uz.reminderStart)
        click(uz.reminderStart)
        waitForText(uz.programExerciseStepsTitle)
        waitForText("Mushuk-sigir")
    }

    @Test
    fun cancellingThePlanAfterItsConfirmationMovesItToTheArchive() {
        signUp()
        openMyPlan()
        scrollTo(uz.planCancel)
        click(uz.planCancel)
        // The confirmation dialog repeats the planCancel label, so the match is limited to nodes
        // inside the dialog rather than the button behind it.
        compose.onNode(hasText(uz.planCancel) and hasAnyAncestor(isDialog())).performClick()
        waitForText(uz.planCancelledToast)
        waitForText(uz.programNoPlans)
        // The toast lies over the Archive chip until it goes.
        compose.waitUntil(10_000) { hasNoText(uz.planCancelledToast) }
        click(uz.programArchiveTitle)
        waitForText(uz.programStatusCancelled)
        waitForText("Ertalabki umurtqa mashqi")
    }

    @Test
    fun theGuidedStepsThenPainAndNotesMarkTodaysSessionDone() {
        val phone = signUp()
        val id = openMyPlan()
        scrollTo(uz.reminderStart)
        click(uz.reminderStart)
        walkTheSteps()
        // The final assertion expects this face to be stored as pain level 6.
        compose.onNodeWithText("😣").performClick()
        // onNode needs the notes field to be the only node on screen that accepts text.
        compose.onNode(hasSetTextAction()).performTextInput("Bel biroz og'ridi")
        click(uz.programFinishTodayExercise)
        waitForText(uz.progressCompletedToast)
        waitForText(uz.scheduleStatusDone)
        assertEquals("DONE", todaysSession(phone)["status"]!!.jsonPrimitive.content)
        // Reads the progress straight through the app's ProgramApi; single() expects one entry for
        // this program.
        val progress = runBlocking { koin<ProgramApi>().getProgress(id) }.data!!.single()
        assertEquals(6 to "Bel biroz og'ridi", progress.painLevel to progress.notes)
    }

    @Test
    fun offlineTheResultIsQueuedAndTheSyncSendsItWhenTheConnectionComesBack() {
        val phone = signUp()
        val id = createProgram(listOf("23:59"))
        // Opening with the PROGRAM_ID extra goes straight to that program's steps, skipping My
        // Plan.
        launch(Intent(app, MainActivity::class.java).putExtra("uz.ilkhom.orto.PROGRAM_ID", id))
        walkTheSteps()
        // The port is kept so the restart uses the same address; the app's base URL was fixed when
        // the backend first started.
        val port = backend.port
        backend.stop()
        try {
            click(uz.programFinishTodayExercise)
            waitForText(uz.progressQueuedOfflineToast)
        } finally {
            // Restarted in finally so a failed wait does not leave the backend down for later
            // tests.
            backend.start(port)
        }
        val queue = koin<OrtoDatabase>().pendingProgressQueries
        assertEquals(1, queue.selectAll().executeAsList().size)
        // The queued result has not reached the backend, so today's session there is still
        // pending.
        assertEquals("PENDING", todaysSession(phone)["status"]!!.jsonPrimitive.content)

        // The connection drops and comes back.
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetwork ?: manager.allNetworks.first()
        // The same caps object is reported twice, first with no capabilities and then with
        // INTERNET added, so every registered callback sees the connection lost and then regained.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(network, caps) }
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(network, caps) }
        // The sync is expected to empty the queue within 10 s; only then is the backend checked
        // for DONE.
        compose.waitUntil(10_000) { queue.selectAll().executeAsList().isEmpty() }
        assertEquals("DONE", todaysSession(phone)["status"]!!.jsonPrimitive.content)
    }

    @Test
    fun aDueSessionBringsUpThePromptOnMainAndStartOpensTheSteps() {
        signUp()
        createProgram(listOf("00:00"))
        launch()
        waitForText(uz.notifReminderBody("Ertalabki umurtqa mashqi"))
        click(uz.reminderStart)
        waitForText(uz.programExerciseStepsTitle)
    }

    @Test
    fun laterOffersTheSnoozeWhichSetsAOneOffReminderAndHidesThePrompt() {
        signUp()
        val id = createProgram(listOf("00:00"))
        launch()
        click(uz.reminderLater)
        // Taken before the option is picked, so the alarm's trigger time is measured from a point
        // no later than when the app schedules it.
        val before = System.currentTimeMillis()
        click(uz.reminderSnoozeOption(10))
        compose.waitUntil(5_000) { hasNoText(uz.reminderSnoozeTitle) }
        assertTrue(hasNoText(uz.notifReminderTitle))
        val snooze = alarms.single { shadowOf(it.operation).savedIntent.data == Uri.parse("orto://snooze/$id") }
        // A 10-minute snooze is 600,000 ms; the upper bound of 660,000 allows up to 60 s between
        // before and the moment the alarm was set.
        assertTrue(snooze.triggerAtTime - before in 600_000L..660_000L)
    }

    @Test
    fun theAlarmOfEachSessionTimePostsANotificationNamingTheExercise() {
        // Granted so the receiver's notification is posted and can be counted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signUp()
        createProgram(listOf("07:00", "19:30"))
        // Read once, so the size check and set[0] use the same list.
        val set = alarms
        // Two session times over three days give two alarms, one per time of day rather than one
        // per session.
        assertEquals(2, set.size)
        // Calls the receiver directly with the first alarm's saved intent, as AlarmManager would
        // deliver it.
        ReminderReceiver().onReceive(app, shadowOf(set[0].operation).savedIntent)
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals(uz.notifReminderBody("Ertalabki umurtqa mashqi"), shadowOf(posted).contentText)
    }

    @Test
    fun theReminderTappedWithTheAppClosedOpensTheStepsWithNoErrorToast() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signUp()
        createProgram(listOf("07:00"))
        ReminderReceiver().onReceive(app, shadowOf(alarms.single().operation).savedIntent)
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // Main shows for a frame on the way to the steps; Home's category refresh gets no answer
        // until leaving Main cancels it.
        val cancelled = CompletableDeferred<Unit>()
        // Requests to category/get-all suspend until their coroutine is cancelled and record that
        // in finally; awaitCancellation throws, so they never reach execute, while every other
        // request passes through.
        koin<HttpClient>().plugin(HttpSend).intercept { request ->
            if (request.url.buildString().contains("category/get-all")) {
                try { awaitCancellation() } finally { cancelled.complete(Unit) }
            }
            execute(request)
        }
        // Launches with the notification's tap intent, as a tap does with the app closed.
        launch(shadowOf(posted.contentIntent).savedIntent)
        waitForText(uz.programExerciseStepsTitle)
        waitUntil { cancelled.isCompleted }
        compose.waitForIdle()
        // The cancelled category request must not surface as the generic error message.
        assertTrue(hasNoText(uz.commonSomethingWrong))
    }
}
