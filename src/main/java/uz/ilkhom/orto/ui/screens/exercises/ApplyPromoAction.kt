/*
 * Exposes the view model's applyPromo call as a no-argument callback object.
 */
package uz.ilkhom.orto.ui.screens.exercises

internal class ApplyPromoAction(private val viewModel: BuyExerciseViewModel) : () -> Unit {
    override fun invoke() = viewModel.applyPromo()
}
