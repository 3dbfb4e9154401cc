/*
 * Exposes the view model's onPaymentStarted call as a no-argument callback object.
 */
package uz.ilkhom.orto.ui.screens.exercises

internal class PaymentStartedAction(private val viewModel: BuyExerciseViewModel) : () -> Unit {
    override fun invoke() = viewModel.onPaymentStarted()
}
