/*
 * Exposes the view model's recheck call as a no-argument callback object.
 */
package uz.ilkhom.orto.ui.screens.exercises

internal class RecheckAction(private val viewModel: BuyExerciseViewModel) : () -> Unit {
    override fun invoke() = viewModel.recheck()
}
