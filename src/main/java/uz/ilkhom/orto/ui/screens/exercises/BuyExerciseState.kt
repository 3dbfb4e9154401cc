/*
 * Immutable UI state for buying an exercise: details, promo-adjusted pricing, chosen payment
 * provider and progress flags, with derived checks for free purchase and payability.
 */
package uz.ilkhom.orto.ui.screens.exercises

import uz.ilkhom.orto.data.remote.dto.PaymentProvider

data class BuyExerciseState(
    val exerciseName: String = "",
    val description: String? = null,
    val imageUrl: String? = null,
    val durationDays: Int? = null,
    val sessionsPerDay: Int? = null,
    val originalAmount: Long? = null,
    val discountAmount: Long = 0L,
    val payableAmount: Long? = null,
    val promoCode: String = "",
    val appliedPromo: String? = null,
    val promoApplied: Boolean = false,
    val selectedProvider: String = PaymentProvider.PAYME,
    val isLoading: Boolean = true,
    val isApplyingPromo: Boolean = false,
    val isSubmitting: Boolean = false,
    val isAwaitingPayment: Boolean = false,
    val webViewWlcmOrderId: Long? = null,
    val pendingOrderId: Long? = null,
    val purchaseComplete: Boolean = false,
    val error: String? = null,
) {
    /**
     * A null payableAmount counts as zero, so the default state reads as free before the price
     * loads.
     */
    val isFree: Boolean get() = (payableAmount ?: 0L) <= 0L
    /**
     * Stays false by default because isLoading starts true, and a known payableAmount is also
     * required.
     */
    val canPay: Boolean get() = !isLoading && !isSubmitting && !isAwaitingPayment && payableAmount != null
}
