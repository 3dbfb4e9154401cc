/*
 * Drives MainActivity under Robolectric through Compose semantics against the test backend from
 * UiTest, covering Home, a category's exercise list, exercise detail with plan creation, and
 * buying with promo codes and the payment WebView. Each test signs up, launches, then clicks by
 * visible text taken from uz or from catalog names the backend serves, and checks both the screen
 * and what the backend recorded. The payment tests share helpers in order:
 * payForTheLowerBackExercise creates the order, paymentPage finds the overlay's WebView, and
 * whilePolling moves the main looper on so the order status checks make progress.
 */
package uz.ilkhom.orto.catalog

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import uz.ilkhom.orto.MainActivity
import uz.ilkhom.orto.data.local.LanguageManager
import uz.ilkhom.orto.support.UiTest
import uz.ilkhom.orto.ui.i18n.AppLanguage
import uz.ilkhom.orto.ui.i18n.stringsFor
import java.util.concurrent.TimeUnit

/** Jobs 6-9 through MainActivity against the stand-in: Home, a category's exercises, detail and plan, buying. */
@RunWith(RobolectricTestRunner::class)
class CatalogJourneyTest : UiTest() {
    @Test
    fun homeGreetsShowsCategoriesAndTheUnreadCountAndKeepsTheCategoriesForTheNextStart() {
        signUp()
        createProgram() // the stand-in notifies the new plan: one unread
        ActivityScenario.launch(MainActivity::class.java).use {
            // The expected greeting follows the device's local hour: 5 to 11 morning, 12 to 17
            // afternoon, anything else evening; at 18:00, for example, the evening text is
            // awaited.
            val hour = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).hour
            waitForText(if (hour in 5..11) uz.homeGreetingMorning else if (hour in 12..17) uz.homeGreetingAfternoon else uz.homeGreetingEvening)
            waitForText("Tizza va son")
            waitForText("1")
            compose.onNodeWithContentDescription(uz.notificationsTitle).performClick()
            waitForText("Reja yaratildi")
        }
        // The next start, before the network answers (here: never), shows the stored categories.
        val port = backend.port
        backend.stop()
        try {
            launch()
            waitForText("Tizza va son")
        } finally {
            backend.start(port)
        }
    }

    @Test
    fun aCategoryListsItsExercisesRefreshesOnPullAndOpensBuyOrDetail() {
        signUp()
        launch()
        click("Bel va umurtqa")
        waitForText(uz.exercisePriceFormat(149_000))
        // Marks the last request before the pull, so only requests made after it count as the
        // refresh.
        val mark = backend.lastRequest
        // Swiping down across the whole scrollable list triggers the pull to refresh.
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown(top, bottom) }
        compose.waitUntil(10_000) {
            // Drops every request up to and including the mark, compared by identity, then looks
            // for a by-category fetch; if the mark is gone indexOfFirst gives -1, so nothing is
            // dropped.
            backend.requests().let { all -> all.drop(all.indexOfFirst { it === mark } + 1) }.any { it.path.contains("get-all-by-category-id") }
        }
        // One exercise of this category leads to Buy and another to detail, as the checks after
        // each click show.
        click("Belni mustahkamlash")
        waitForText(uz.buyOverline)
        pressBack()
        click("Ertalabki umurtqa mashqi")
        waitForText(uz.exerciseDetailTitle)
    }

    @Test
    fun aCategoryWithoutExercisesShowsTheEmptyState() {
        signUp()
        launch()
        click("Oyoq panjasi")
        waitForText(uz.exercisesEmptyTitle)
    }

    @Test
    fun theDetailWalksIntroAndStepsInOrderAndThePlanPageCreatesTheProgram() {
        val phone = signUp()
        launch()
        click("Bel va umurtqa")
        click("Ertalabki umurtqa mashqi")
        waitForText("Umurtqani yumshoq harakatlantiruvchi bepul majmua")
        // Each press of next step shows the following step's title in this order; the press after
        // the last step opens plan creation.
        for (step in listOf("Mushuk-sigir", "Tos ko'tarish", "Bola pozasi")) {
            click(uz.programNextStep)
            waitForText(step).assertIsDisplayed()
        }
        click(uz.programNextStep)
        waitForText(uz.planCreateTitle)
        // Sliders are found by their range info; index 0 sets the duration in days and index 1 the
        // sessions per day, as the later checks on durationDays and times show.
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        // 32 is a tick whose float value lies just under the whole number.
        sliders[0].performSemanticsAction(SemanticsActions.SetProgress) { it(32f) }
        sliders[1].performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        // Adding a session repeats the last default time; the third one gets its own through the picker.
        waitForText(uz.planSessionLabel(3, "20:00"))
        // The third clickable node with uz.okText belongs to the third session's row; it is
        // scrolled into view before the click opens the time picker.
        compose.onAllNodes(hasText(uz.okText) and hasClickAction())[2].performScrollTo().performClick()
        // The picker is driven by content descriptions: hour 21, then the minutes view, then 30,
        // and the dialog's OK confirms.
        compose.onAllNodesWithContentDescription("21 hours")[0].performClick()
        compose.onNodeWithContentDescription("Select minutes").performClick()
        compose.onAllNodesWithContentDescription("30 minutes")[0].performClick()
        compose.onNode(hasText(uz.commonOk) and hasAnyAncestor(isDialog())).performClick()
        waitForText(uz.planSessionLabel(3, "21:30"))
        click(uz.planStartProgram)
        waitForText(uz.programCreatedToast)
        waitForText(uz.navHome)
        val program = backend.programs(phone).single()
        assertEquals(32, program["durationDays"]!!.jsonPrimitive.long.toInt())
        assertEquals(listOf("08:00", "20:00", "21:30"), program["times"]!!.jsonArray.map { it.jsonPrimitive.content })
        // Three sessions a day over 32 days give 32 × 3 = 96 schedules.
        assertEquals(96, program["schedules"]!!.jsonArray.size)
    }

    @Test
    fun aPromoCodeIsCheckedByTheServerAndAFullDiscountGrantsTheExercise() {
        signUp()
        launch()
        click("Tizza va son")
        click("Tizzani tiklash")
        waitForText(uz.exercisePriceFormat(199_000))
        // onNode needs exactly one node with a set-text action, the promo field.
        val promo = compose.onNode(hasSetTextAction())
        promo.performTextInput("NOPE")
        click(uz.buyPromoApply)
        // The unknown code comes back as a message that names it.
        waitForText("\"NOPE\" promokodi topilmadi")
        // Replacement clears NOPE instead of appending to it.
        promo.performTextReplacement("ORTO100")
        click(uz.buyPromoApply)
        waitForText(uz.buyPromoApplied)
        // With the full discount the Buy page offers a free get; taking it grants the exercise and
        // opens its detail.
        compose.onNode(hasText(uz.buyGetFree) and hasClickAction()).performClick()
        waitForText(uz.exerciseDetailTitle)
        click(uz.programNextStep)
        waitForText("Oyoqni tekis ko'tarish")
    }

    @Test
    fun aPaidOrderStaysUnpaidAfterTheOverlayClosesUntilTheTestMarksItPaid() {
        val phone = signUp()
        val order = payForTheLowerBackExercise(phone)
        paymentPage()
        // Closing the payment overlay starts verifying the order; the billing stand-in leaves it unpaid.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(uz.exerciseBuyTitle))).let {
            it[it.fetchSemanticsNodes().size - 1].performClick()
        }
        waitForText(uz.buyAwaitingPayment)
        // At least two status checks show the app keeps polling while the order stays pending.
        whilePolling { polls(order) >= 2 }
        assertEquals("PENDING", backend.orders(phone).single()["status"]!!.jsonPrimitive.content)
        assertTrue(hasNoText(uz.exerciseDetailTitle))
        // markOrderPaid returns true for an order the backend knows; the next poll then opens
        // detail.
        assertTrue(backend.markOrderPaid(order))
        whilePolling { !hasNoText(uz.exerciseDetailTitle) }
        click(uz.programNextStep)
        waitForText("Ko'prik")
    }

    @Test
    fun thePaymentPagesPayCueStartsVerifyingTheOrder() {
        val phone = signUp()
        val order = payForTheLowerBackExercise(phone)
        // The page exposes a JavaScript interface named AndroidBridge; calling its
        // onPaymentStarted by reflection plays the page's pay cue.
        val bridge = shadowOf(paymentPage()).getJavascriptInterface("AndroidBridge")
        bridge.javaClass.getMethod("onPaymentStarted").invoke(bridge)
        whilePolling { polls(order) >= 1 }
        backend.markOrderPaid(order)
        whilePolling { !hasNoText(uz.exerciseDetailTitle) }
    }

    @Test
    fun thePaymentPageIsMadeAgainInANewLanguageAndOpensABankAppsIntentLinkInThatApp() {
        val phone = signUp()
        payForTheLowerBackExercise(phone)
        val first = paymentPage()
        // Changing the language replaces the overlay's WebView, so paymentPage waits for one that
        // is not first.
        koin<LanguageManager>().setLanguage(AppLanguage.RU)
        val page = paymentPage(other = first)
        // The new page's HTML, loaded with a base URL, contains the Russian pay label.
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains(stringsFor(AppLanguage.RU).buyPayAction))

        val link = Uri.parse("intent://pay?order=7#Intent;scheme=bankapp;package=uz.bank.app;end")
        val request = object : WebResourceRequest {
            override fun getUrl() = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client runs on the main thread through activity; true means the WebView does not
        // load the link itself.
        activity { assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, request)) }
        // Robolectric records the started intent instead of opening another app.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("bankapp://pay?order=7" to "uz.bank.app", opened.dataString to opened.`package`)
    }

    /** Opens Buy for exercise 102 (149 000 so'm) and pays: the payment overlay opens; returns the order id. */
    private fun payForTheLowerBackExercise(phone: String): Long {
        launch()
        click("Bel va umurtqa")
        click("Belni mustahkamlash")
        // The pay button's text joins the pay action and the formatted price with a middle dot.
        click("${uz.buyPayAction} · ${uz.exercisePriceFormat(149_000)}")
        // The click only starts checkout, so this waits until the backend records the order.
        compose.waitUntil(10_000) { backend.orders(phone).isNotEmpty() }
        return backend.orders(phone).single()["orderId"]!!.jsonPrimitive.long
    }

    /** The payment overlay's WebView once it shows, and not [other]. */
    private fun paymentPage(other: WebView? = null): WebView {
        var page: WebView? = null
        // The WebView lookup runs on the main thread, and the wait repeats until a WebView other
        // than other is attached.
        compose.waitUntil(10_000) { activity { page = it.window.decorView.findWebView() }; page != null && page !== other }
        return page!!
    }

    /**
     * Counts status requests for this order in the backend's log.
     */
    private fun polls(order: Long) = backend.requests().count { it.path.endsWith("order/$order/status") }

    /**
     * Depth-first search of the view tree, returning the first WebView in child order or null when
     * there is none.
     */
    private fun android.view.View.findWebView(): WebView? = this as? WebView
        ?: (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findWebView() } }

    /**
     * Runs block on the main thread for each resumed MainActivity; with none resumed, block does
     * not run.
     */
    private fun activity(block: (MainActivity) -> Unit) {
        val resumed = androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().runOnMainSync {
            resumed.getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).filterIsInstance<MainActivity>().forEach(block)
        }
    }

    /** Waits for [done] while moving the main looper's clock on: the order polling's delays run on it. */
    private fun whilePolling(done: () -> Boolean) = compose.waitUntil(20_000) {
        // Each round moves the looper's clock by one second, so a few seconds of polling delay
        // pass within a few rounds; the 20 s limit is wall time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        done()
    }

    /**
     * Back goes through the activity's back dispatcher on the main thread.
     */
    private fun pressBack() = activity { it.onBackPressedDispatcher.onBackPressed() }
}
