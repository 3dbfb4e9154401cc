/*
 * Shows exactly one screen for the current Screen value held in caller-owned Compose state, and
 * turns each screen's callbacks into writes to that state, so moving between screens is a state
 * change plus recomposition rather than a back stack. Before opening a sub-screen from Main, the
 * code usually stores a MainTab, which is handed back to MainScreen as initialTab when Main is
 * shown again. Screens that carry data copy their category, exercise or program fields into the
 * next Screen, so back handlers can rebuild the previous one.
 */
package uz.ilkhom.orto

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import uz.ilkhom.orto.ui.navigation.MainScreen
import uz.ilkhom.orto.ui.navigation.MainTab
import uz.ilkhom.orto.ui.screens.auth.ForgotPasswordScreen
import uz.ilkhom.orto.ui.screens.auth.SignInScreen
import uz.ilkhom.orto.ui.screens.auth.SignUpScreen
import uz.ilkhom.orto.ui.screens.chat.ChatScreen
import uz.ilkhom.orto.ui.screens.exercises.BuyExerciseScreen
import uz.ilkhom.orto.ui.screens.exercises.ExerciseDetailScreen
import uz.ilkhom.orto.ui.screens.exercises.ExercisesScreen
import uz.ilkhom.orto.ui.screens.notifications.NotificationsScreen
import uz.ilkhom.orto.ui.screens.programs.ArchiveScreen
import uz.ilkhom.orto.ui.screens.programs.ExerciseStepsScreen
import uz.ilkhom.orto.ui.screens.splash.SplashScreen

/**
 * Root navigation content: composes only the screen that matches the current [Screen]
 * and wires each screen's callbacks to update [screenState] and [mainTabState].
 */
@Composable
internal fun AppScreenContent(
    screenState: MutableState<Screen>,
    mainTabState: MutableState<MainTab>,
) {
    // Both delegates read and write the caller's MutableState objects, so an assignment inside any
    // callback below recomposes this function with the new screen.
    var screen by screenState
    var mainTab by mainTabState

    // A delegated var cannot be smart-cast, so the value is captured once; callbacks then read
    // typed fields such as categoryId from this snapshot.
    when (val currentScreen = screen) {
        Screen.Splash -> {
            SplashScreen(
                onNavigateToSignIn = { screen = Screen.SignIn },
                onNavigateToHome = { screen = Screen.Main },
            )
        }

        Screen.SignIn -> {
            // Opening the reset flow from sign-in passes null, and the ForgotPassword back handler
            // uses that null to return to SignIn.
            SignInScreen(
                onSignedIn = { screen = Screen.Main },
                onNavigateToSignUp = { screen = Screen.SignUp },
                onForgotPassword = {
                    screen = Screen.ForgotPassword(null)
                },
            )
        }

        Screen.SignUp -> {
            SignUpScreen(
                onSignedUp = { screen = Screen.Main },
                onNavigateBack = { screen = Screen.SignIn },
            )
        }

        is Screen.ForgotPassword -> {
            // onDone always goes to Main, whether the flow began at sign-in or from the profile's
            // change-password action.
            ForgotPasswordScreen(
                prefillPhone = currentScreen.prefillPhone,
                onDone = { screen = Screen.Main },
                onBack = {
                    // Opened with a phone from the main screen returns there, otherwise to sign-in
                    val fromResetHint = currentScreen.prefillPhone != null
                    screen = if (fromResetHint) Screen.Main else Screen.SignIn
                },
            )
        }

        Screen.Main -> {
            // For example, onStartExercise(7, null) stores Programs and shows ExerciseSteps(7,
            // -1), because a missing scheduleId is replaced by -1L. Notifications and logout leave
            // mainTab unchanged.
            MainScreen(
                onCategoryClick = { categoryId, categoryName ->
                    mainTab = MainTab.Home
                    screen = Screen.Exercises(categoryId, categoryName)
                },
                onStartExercise = { programId, scheduleId ->
                    mainTab = MainTab.Programs
                    screen = Screen.ExerciseSteps(programId, scheduleId ?: -1L)
                },
                onArchiveClick = {
                    mainTab = MainTab.Programs
                    screen = Screen.Archive
                },
                onNotificationsClick = { screen = Screen.Notifications },
                onChatClick = {
                    mainTab = MainTab.Profile
                    screen = Screen.Chat
                },
                onChangePassword = { linkedPhone ->
                    mainTab = MainTab.Profile
                    screen = Screen.ForgotPassword(linkedPhone)
                },
                onLoggedOut = {
                    screen = Screen.SignIn
                },
                initialTab = mainTab,
            )
        }

        // Archive, Notifications and Chat all go back to Main, which then opens on the tab stored
        // when they were opened.
        Screen.Archive -> {
            ArchiveScreen(
                onBackClick = { screen = Screen.Main },
            )
        }

        Screen.Notifications -> {
            NotificationsScreen(
                onBack = { screen = Screen.Main },
            )
        }

        Screen.Chat -> {
            ChatScreen(
                onBackClick = { screen = Screen.Main },
            )
        }

        is Screen.Exercises -> {
            // categoryId and categoryName travel into the detail and buy screens only so that
            // their back handlers can rebuild this list.
            ExercisesScreen(
                categoryId = currentScreen.categoryId,
                categoryName = currentScreen.categoryName,
                onExerciseClick = { exerciseId ->
                    screen = Screen.ExerciseDetail(
                        exerciseId = exerciseId,
                        categoryId = currentScreen.categoryId,
                        categoryName = currentScreen.categoryName,
                    )
                },
                onBuyClick = { exerciseId ->
                    screen = Screen.BuyExercise(
                        exerciseId = exerciseId,
                        categoryId = currentScreen.categoryId,
                        categoryName = currentScreen.categoryName,
                    )
                },
                onBackClick = { screen = Screen.Main },
            )
        }

        is Screen.ExerciseDetail -> {
            // mainTab is not changed here, so Main reopens on the tab last stored, which is Home
            // when this path began with a category click.
            ExerciseDetailScreen(
                exerciseId = currentScreen.exerciseId,
                onBackClick = {
                    screen = Screen.Exercises(
                        categoryId = currentScreen.categoryId,
                        categoryName = currentScreen.categoryName,
                    )
                },
                onProgramCreated = {
                    screen = Screen.Main
                },
            )
        }

        is Screen.BuyExercise -> {
            // A completed purchase leads to the detail screen for the same exercise, not back to
            // the list, and keeps the category for that screen's back action.
            BuyExerciseScreen(
                exerciseId = currentScreen.exerciseId,
                onBackClick = {
                    screen = Screen.Exercises(
                        categoryId = currentScreen.categoryId,
                        categoryName = currentScreen.categoryName,
                    )
                },
                onPurchased = {
                    screen = Screen.ExerciseDetail(
                        exerciseId = currentScreen.exerciseId,
                        categoryId = currentScreen.categoryId,
                        categoryName = currentScreen.categoryName,
                    )
                },
            )
        }

        is Screen.ExerciseSteps -> {
            // Back and finish both return to Main, which opens on the Programs tab stored when the
            // steps were started.
            ExerciseStepsScreen(
                programId = currentScreen.programId,
                scheduleId = currentScreen.scheduleId,
                onBackClick = { screen = Screen.Main },
                onFinish = { screen = Screen.Main },
            )
        }
    }
}
