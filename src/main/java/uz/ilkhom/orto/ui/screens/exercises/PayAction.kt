/*
 * Exposes the view model's pay call as a no-argument callback object.
 */
package uz.ilkhom.orto.ui.screens.exercises

internal class PayAction(private val viewModel: BuyExerciseViewModel) : () -> Unit {
    override fun invoke() = viewModel.pay()
}
