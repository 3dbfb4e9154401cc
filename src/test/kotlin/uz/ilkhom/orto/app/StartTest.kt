/*
 * Checks how the app starts: a fresh launch ends on sign-in, the tokens that signUp stores lead to
 * the main tabs, and a program id extra on the launch intent opens that program's guided steps
 * directly.
 */
package uz.ilkhom.orto.app

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uz.ilkhom.orto.MainActivity
import uz.ilkhom.orto.support.UiTest

/** Job 1: the start, through OrtoApp and MainActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest : UiTest() {
    @Test
    fun aFirstStartShowsSplashThenSignIn() {
        launch()
        waitForText(uz.authWelcomeBack)
    }

    @Test
    fun storedTokensReachMainAndEachTabShowsItsScreen() {
        signUp()
        launch()
        waitForText(uz.homeCategories.uppercase())
        click(uz.navMyPlan)
        waitForText(uz.programNoPlans)
        click(uz.navStats)
        waitForText(uz.statsTitle)
        click(uz.navProfile)
        waitForText(uz.profileLanguage)
    }

    @Test
    fun theProgramIdExtraOpensThatProgramsGuidedSteps() {
        signUp()
        val id = createProgram()
        // The id comes from createProgram, so the program exists on the backend, and it is passed
        // as a Long extra.
        launch(
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
                .putExtra("uz.ilkhom.orto.PROGRAM_ID", id),
        )
        waitForText(uz.programExerciseStepsTitle)
    }
}
