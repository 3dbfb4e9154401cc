/*
 * Root composable that keeps the current screen and main tab in remembered state, starting at
 * Splash and Home. Notification links, forced logout, back presses and reminder prompts all change
 * that state here. The same State objects are passed to AppScreenContent so child screens can
 * change them too.
 */
package uz.ilkhom.orto

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import uz.ilkhom.orto.data.local.SessionManager
import uz.ilkhom.orto.notifications.NotificationNavigator
import uz.ilkhom.orto.ui.components.CustomToastHost
import uz.ilkhom.orto.ui.components.ReminderPromptHost
import uz.ilkhom.orto.ui.navigation.MainTab
import uz.ilkhom.orto.ui.navigation.ScreenScope

/**
 * Root content: holds the current screen and main tab, handles back navigation,
 * notification program links and forced logout.
 */
@Composable
fun AppContent(
    pendingProgramId: State<Long?>,
    notificationNavigator: NotificationNavigator,
    sessionManager: SessionManager,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        val screenState = remember { mutableStateOf<Screen>(Screen.Splash) }
        var screen by screenState
        val mainTabState = remember { mutableStateOf(MainTab.Home) }
        var mainTab by mainTabState

        // Keyed on both the pending id and the screen, so a link that arrives during Splash or
        // SignIn waits until Main is reached; consume() runs only after the switch.
        LaunchedEffect(pendingProgramId.value, screen) {
            val id = pendingProgramId.value ?: return@LaunchedEffect
            if (screen != Screen.Main) return@LaunchedEffect
            mainTab = MainTab.Programs
            // -1L stands for no schedule, the same value the reminder path uses when dayId is
            // null.
            screen = Screen.ExerciseSteps(programId = id, scheduleId = -1L)
            notificationNavigator.consume()
        }

        // The Unit key starts the collector once and keeps it running across screen changes.
        LaunchedEffect(Unit) {
            sessionManager.forcedLogoutEvents.collect {
                mainTab = MainTab.Home
                screen = Screen.SignIn
            }
        }

        // Back is not intercepted on Splash, SignIn or Main, so the system default handles it
        // there.
        val canGoBack = screen != Screen.Splash && screen != Screen.SignIn && screen != Screen.Main

        BackHandler(canGoBack) {
            screen = when (val current = screen) {
                Screen.SignUp -> Screen.SignIn
                is Screen.ForgotPassword -> if (current.prefillPhone == null) Screen.SignIn else Screen.Main
                Screen.Archive -> Screen.Main
                Screen.Notifications -> Screen.Main
                Screen.Chat -> Screen.Main
                is Screen.Exercises -> Screen.Main
                is Screen.ExerciseDetail -> Screen.Exercises(current.categoryId, current.categoryName)
                is Screen.BuyExercise -> Screen.Exercises(current.categoryId, current.categoryName)
                is Screen.ExerciseSteps -> Screen.Main
                // The handler is disabled on these screens, but the branch keeps the when
                // exhaustive.
                Screen.Splash, Screen.SignIn, Screen.Main -> current
            }
        }

        ScreenScope(key = screen) {
            AppScreenContent(
                screenState = screenState,
                mainTabState = mainTabState,
            )
        }

        if (screen == Screen.Main) {
            ReminderPromptHost(
                onGoToProgram = { programId, dayId ->
                    mainTab = MainTab.Programs
                    screen = Screen.ExerciseSteps(programId, dayId ?: -1L)
                },
            )
        }

        // Declared last in the Box, so it draws above the screen and the reminder prompt.
        CustomToastHost(modifier = Modifier.align(Alignment.TopCenter))
    }
}
