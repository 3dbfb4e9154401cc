/*
 * Passes the web view's Boolean result unchanged to the view model's onWebViewResult.
 */
package uz.ilkhom.orto.ui.screens.exercises

internal class WebViewResultHandler(private val viewModel: BuyExerciseViewModel) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) = viewModel.onWebViewResult(v)
}
