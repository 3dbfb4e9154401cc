/*
 * Drives the chat and notification screens through the launched activity and checks both what the
 * UI shows and what the test backend has stored. Polling is observed by counting requests to
 * chat/messages/after/ since a marked request index, and by idling Robolectric's main looper so
 * that delayed poll tasks run. One test installs an HttpSend interceptor on the app's HttpClient
 * to make the poll's fetch and the send's fetch overlap. The last test checks ChatState's day
 * grouping and parseDateTime directly, without the UI.
 */
package uz.ilkhom.orto.account

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso.pressBack
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CompletableDeferred
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import uz.ilkhom.orto.data.remote.dto.ChatMessageDto
import uz.ilkhom.orto.support.UiTest
import uz.ilkhom.orto.ui.screens.chat.ChatItem
import uz.ilkhom.orto.ui.screens.chat.ChatState
import uz.ilkhom.orto.ui.screens.chat.parseDateTime
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/** Job 17 (Chat) and job 18 (Notifications), through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatAndNotificationsTest : UiTest() {
    @Test
    fun theChatShowsTheMessagesMarksThemReadSendsAtOnceAndPollsForReplies() {
        val phone = signUp()
        backend.addSupportReply(phone, "Assalomu alaykum! Savolingiz bormi?")
        openChat()
        waitForText("Assalomu alaykum! Savolingiz bormi?")
        // Opening the chat must mark every stored message as read on the backend, not only the one
        // on screen.
        waitUntil { backend.chatMessages(phone).all { it["readByRecipient"]!!.jsonPrimitive.content == "true" } }

        // Requests are counted from this index on, so fetchesSince sees only fetches made after
        // the send.
        val mark = backend.requests().size
        compose.onNode(hasSetTextAction()).performTextInput("Tizzam og'riyapti")
        compose.onNodeWithContentDescription(uz.chatSend).performClick()
        waitForText("Tizzam og'riyapti")
        waitUntil { backend.chatMessages(phone).any { it["text"]!!.jsonPrimitive.content == "Tizzam og'riyapti" } }
        // Once the app has fetched what followed its message, a reply comes only through the poll
        // (idling runs the main looper the send resumes on).
        waitUntil { compose.waitForIdle(); fetchesSince(mark) > 0 }
        Thread.sleep(200) // the stand-in answers that fetch
        backend.addSupportReply(phone, "Mashqni to'xtatib turing")
        compose.waitForIdle()
        // The reply added after that fetch must not show yet. waitForIdle does not run the
        // looper's delayed tasks, so no poll has happened.
        assertTrue(hasNoText("Mashqni to'xtatib turing"))
        // Advances the main looper's clock by 30 seconds and runs the tasks that fall due in that
        // span, so a poll scheduled within it fetches the reply.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        waitForText("Mashqni to'xtatib turing")
    }

    @Test
    fun anEmptyChatPollsForTheFirstReply() {
        val phone = signUp()
        openChat()
        waitForText(uz.chatEmpty)
        backend.addSupportReply(phone, "Salom")
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        waitForText("Salom")
    }

    @Test
    fun aReplyFetchedByThePollAndBySendingTogetherIsListedOnce() {
        val phone = signUp()
        backend.addSupportReply(phone, "Salom")
        openChat()
        waitForText("Salom")
        // The poll's fetch goes out once the message is stored, so it and the send's fetch both get it.
        val sent = CompletableDeferred<Unit>()
        val firstFetch = AtomicBoolean(true)
        // Only the first after-fetch is held, until the POST to chat/messages has been answered;
        // every other request passes straight through. getAndSet lets exactly one fetch wait, even
        // if two fetches race.
        koin<HttpClient>().plugin(HttpSend).intercept { request ->
            if (request.url.buildString().contains("messages/after/") && firstFetch.getAndSet(false)) sent.await()
            execute(request).also { if (request.method == HttpMethod.Post && request.url.buildString().endsWith("chat/messages")) sent.complete(Unit) }
        }
        val mark = backend.requests().size
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        compose.onNode(hasSetTextAction()).performTextInput("Tizzam og'riyapti")
        compose.onNodeWithContentDescription(uz.chatSend).performClick()
        waitUntil { compose.waitForIdle(); fetchesSince(mark) >= 2 } // idling runs the main looper the calls resume on
        Thread.sleep(300) // both fetches are answered
        compose.waitForIdle()
        // Both fetches return the sent message. Exactly one node with its text means the
        // overlapping responses did not list it twice.
        assertEquals(1, compose.onAllNodesWithText("Tizzam og'riyapti", useUnmergedTree = true).fetchSemanticsNodes().size)
    }

    @Test
    fun notificationsAreListedATapMarksOneReadMarkAllReadsTheRestAndTheBadgeFollows() {
        val phone = signUp()
        createProgram()
        backend.addSupportReply(phone, "Javob") // the stand-in notifies: program created, support replied
        // The destructuring relies on the backend listing the program notification before the
        // reply notification.
        val (created, replied) = backend.notifications(phone).map { it["title"]!!.jsonPrimitive.content }
        launch()
        // Two unread notifications give the bell the text 2.
        waitUntil { badge() == "2" }
        compose.onNodeWithContentDescription(uz.notificationsTitle).performClick()
        waitForText(replied)
        click(created)
        // Only the tapped notification becomes read, so the backend's list, in its own order,
        // reads true then false.
        waitUntil { backend.notifications(phone).map { it["readByUser"]!!.jsonPrimitive.content } == listOf("true", "false") }
        pressBack()
        waitUntil { badge() == "1" }

        compose.onNodeWithContentDescription(uz.notificationsTitle).performClick()
        click(uz.notificationsMarkAllRead)
        waitUntil { hasNoText(uz.notificationsMarkAllRead) }
        waitUntil { backend.notifications(phone).all { it["readByUser"]!!.jsonPrimitive.content == "true" } }
        pressBack()
        // With nothing unread the bell is still there but has no text. badge reports that as an
        // empty string, not null.
        waitUntil { badge() == "" }
    }

    @Test
    fun chatMessagesAreGroupedByDayFromEachDateFormTheServerMayUse() {
        // Four date forms: ISO with T, day.month.year with a time, null, and ISO with a space and
        // milliseconds. The ids run from 1 to 4 and the texts from m0 to m3.
        val messages = listOf("2026-03-01T09:00:00", "01.03.2026 18:30", null, "2026-03-02 10:00:00.123")
            .mapIndexed { i, date -> ChatMessageDto(id = i + 1L, text = "m$i", createdAt = date) }
        // Only one header for 2026-03-01 appears even though m1 uses the dotted form, so both
        // forms parse to the same day. m3 opens a new header for 2026-03-02.
        val items = ChatState(messages = messages).groupedItems.map {
            when (it) {
                is ChatItem.DateHeader -> it.date.toString()
                is ChatItem.Message -> it.dto.text
            }
        }
        // A message without a date stays under the day before it.
        assertEquals(listOf("2026-03-01", "m0", "m1", "m2", "2026-03-02", "m3"), items)
        assertEquals(LocalDateTime(2026, 3, 1, 18, 30), parseDateTime("01.03.2026 18:30"))
    }

    /**
     * The chat is reached through the Profile tab, so each caller signs up first.
     */
    private fun openChat() {
        launch()
        click(uz.navProfile)
        click(uz.chatTitle)
    }

    /** The chat's fetches of what follows a message since the [mark]-th request. */
    private fun fetchesSince(mark: Int) = backend.requests().drop(mark).count { it.path.contains("chat/messages/after/") }

    /** The count on Home's bell ("" without a badge, null without the bell). */
    private fun badge(): String? = compose.onAllNodesWithContentDescription(uz.notificationsTitle).fetchSemanticsNodes()
        .firstOrNull()?.let { bell -> bell.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text } }
}
