/*
 * Forwards each promo code string, unchanged, to the view model's setPromoCode.
 */
package uz.ilkhom.orto.ui.screens.exercises

internal class PromoCodeSetter(private val viewModel: BuyExerciseViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.setPromoCode(value)
}
