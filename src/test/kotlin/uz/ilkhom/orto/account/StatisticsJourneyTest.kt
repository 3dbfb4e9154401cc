/*
 * Submits exercise sessions through ProgramRepository, outside the UI, then reads the Statistics
 * tab's cards back from the semantics tree. card gathers the texts of the siblings under the
 * parent of the first node showing a given text, and quickStats, unlocked and the trend checks all
 * build on it. After the second submission, a swipe down on the first scrollable node refreshes
 * the tab.
 */
package uz.ilkhom.orto.account

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.t
import uz.ilkhom.orto.data.repository.ExerciseSubmitOutcome
import uz.ilkhom.orto.data.repository.ProgramRepository
import uz.ilkhom.orto.support.UiTest
import java.time.LocalDate

/** Job 15: the Statistics tab, from the stand-in's figures after sessions were done. */
@RunWith(RobolectricTestRunner::class)
class StatisticsJourneyTest : UiTest() {
    @Test
    fun doneSessionsShowInTheStatisticsAndAPullBringsTheNewOnes() {
        signUp()
        val id = createProgram() // 07:00 and 19:30 for 3 days: today's two sessions come first
        // The program's first two schedules are taken as today's morning and evening sessions.
        val (morning, evening) = runBlocking { koin<ProgramRepository>().programById(id).first()!!.schedules!! }
        done(id, morning.scheduleId, pain = 6)
        launch()
        click(uz.navStats)
        // 1 of 6 because the program has two sessions a day for three days.
        waitForText(uz.statsXOfYSessions(1, 6))
        // 1 of 6 shows as 16%, so the percentage is cut down rather than rounded; 16.67 would
        // round to 17.
        assertEquals(listOf("Ertalabki umurtqa mashqi", uz.statsXOfYSessions(1, 6), "16%"), card(uz.statsXOfYSessions(1, 6)))
        // After one session the streak, week and total cards each show 1.
        assertEquals(listOf("1", "1", "1"), quickStats())
        waitForText(t("uz", "tip_today_left", 1))
        assertEquals(setOf("FIRST_SESSION"), unlocked())

        done(id, evening.scheduleId, pain = 2)
        compose.onAllNodes(hasScrollAction())[0].performTouchInput { swipeDown() }
        waitForText(uz.statsXOfYSessions(2, 6))
        assertEquals(listOf("1", "2", "2"), quickStats())
        waitForText(t("uz", "tip_all_done"))
        // Pain falls from 6 to 2 between the two sessions, and PAIN_REDUCED_3 now shows as
        // unlocked.
        assertEquals(setOf("FIRST_SESSION", "PAIN_REDUCED_3"), unlocked())

        // The 7-day trend ends with today, the only bold day, with both sessions.
        val days = (6 downTo 0).map { LocalDate.now().minusDays(it.toLong()).dayOfWeek.name.take(3).lowercase().replaceFirstChar(Char::uppercase) }
        assertEquals(days.map { it == days.last() }, days.map { bold(it) })
        // The last two texts in today's column are the count 2 and the day's label.
        assertEquals(listOf("2", days.last()), card(days.last()).takeLast(2))
    }

    private fun done(programId: Long, scheduleId: Long?, pain: Int) = runBlocking {
        // Each submission must be accepted outright; any other outcome fails the test here.
        assertEquals(ExerciseSubmitOutcome.Submitted, koin<ProgramRepository>().submitExerciseProgress(programId, scheduleId, pain, null))
    }

    private fun quickStats() = listOf(uz.statsStreakLabel, uz.statsWeekShort, uz.statsTotalShort).map { card(it).first() }

    /** The achievements of the catalog whose tiles are not marked locked. */
    private fun unlocked() = uz.statsAchievementCatalog.filter { uz.statsLocked !in card(it.title) }.map { it.type }.toSet()

    /** The texts of the card that holds [text]. */
    private fun card(text: String): List<String> =
        compose.onAllNodesWithText(text, useUnmergedTree = true)[0].onParent().fetchSemanticsNode().children
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Reads the first matching node's text layout through its GetTextLayoutResult action and
     * checks the style's font weight. Only Bold counts, so SemiBold would read as false.
     */
    private fun bold(text: String): Boolean {
        val layout = mutableListOf<TextLayoutResult>()
        val node = compose.onAllNodesWithText(text, useUnmergedTree = true)[0].fetchSemanticsNode()
        node.config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        return layout.single().layoutInput.style.fontWeight == FontWeight.Bold
    }
}
