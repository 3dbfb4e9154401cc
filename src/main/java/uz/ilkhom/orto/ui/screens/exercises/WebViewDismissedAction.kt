/*
 * Forwards web view dismissal to the view model's onWebViewDismissed as a callback.
 */
package uz.ilkhom.orto.ui.screens.exercises

internal class WebViewDismissedAction(private val viewModel: BuyExerciseViewModel) : () -> Unit {
    override fun invoke() = viewModel.onWebViewDismissed()
}
