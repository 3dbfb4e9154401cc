/*
 * Lists the app's navigation destinations as a sealed hierarchy, so a when over Screen must cover
 * every case. Destinations that need arguments are data classes carrying their ids and names,
 * while destinations without arguments are singletons.
 */
package uz.ilkhom.orto

sealed interface Screen {
    data object Splash : Screen
    data object SignIn : Screen
    data object SignUp : Screen
    data class ForgotPassword(val prefillPhone: String?) : Screen
    data object Main : Screen
    data class ExerciseSteps(val programId: Long, val scheduleId: Long) : Screen
    data class ExerciseDetail(val exerciseId: Long, val categoryId: Long, val categoryName: String) : Screen
    data class Exercises(val categoryId: Long, val categoryName: String) : Screen
    data object Archive : Screen
    data object Chat : Screen
    data object Notifications : Screen
    data class BuyExercise(val exerciseId: Long, val categoryId: Long, val categoryName: String) : Screen
}
