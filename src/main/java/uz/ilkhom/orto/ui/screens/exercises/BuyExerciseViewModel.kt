package uz.ilkhom.orto.ui.screens.exercises

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uz.ilkhom.orto.data.remote.dto.PaymentProvider
import uz.ilkhom.orto.data.remote.serverMessage
import uz.ilkhom.orto.data.repository.ExerciseRepository
import uz.ilkhom.orto.data.repository.PurchaseRepository
import uz.ilkhom.orto.ui.components.Toaster

class BuyExerciseViewModel(
    private val exerciseId: Long,
    private val exerciseRepository: ExerciseRepository,
    private val purchaseRepository: PurchaseRepository,
    private val toaster: Toaster
) : ViewModel() {

    private val _state = MutableStateFlow(BuyExerciseState())
    val state: StateFlow<BuyExerciseState> = _state.asStateFlow()
    private var pollingJob: Job? = null

    init { load() }

    private fun load() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }

            // The cached exercise is tried first and the network only on a cache miss. A failed
            // preview is tolerated here.
            val exercise = exerciseRepository.getCachedExercise(exerciseId)
                ?: exerciseRepository.getExerciseDetail(exerciseId).getOrNull()

            val preview = purchaseRepository.preview(exerciseId).getOrNull()

            // The screen errors only when both sources failed. Either one alone is enough to show
            // a price and name.
            if (exercise == null && preview == null) {
                _state.update { it.copy(isLoading = false, error = toaster.strings.exerciseLoadErrorSubtitle) }
                return@launch
            }

            // The preview's amount wins over the exercise's own price. With no preview, the final
            // price equals this and the discount is 0.
            val originalAmount = preview?.originalAmount ?: exercise?.priceAmount
            val name = exercise?.name ?: preview?.exerciseName.orEmpty()

            _state.update {
                it.copy(
                    isLoading = false,
                    exerciseName = name,
                    description = exercise?.description,
                    imageUrl = exercise?.fileDownloadPath,
                    durationDays = exercise?.durationDays,
                    sessionsPerDay = exercise?.sessionPerDay,
                    originalAmount = originalAmount,
                    discountAmount = preview?.discountAmount ?: 0,
                    payableAmount = preview?.finalAmount ?: originalAmount,
                    promoApplied = preview?.promoApplied == true
                )
            }
        }
    }

    fun setPromoCode(value: String) = _state.update { it.copy(promoCode = value) }

    fun setProvider(provider: String) =
        _state.update { it.copy(selectedProvider = provider) }

    /** Re-calls the server preview to recompute the discount for the entered promo code. */
    fun applyPromo() {
        val code = _state.value.promoCode.trim()
        // isApplyingPromo is set before the launch, so repeated taps are ignored until the request
        // ends. An empty or all-space code sends nothing.
        if (code.isBlank() || _state.value.isApplyingPromo) return
        _state.update { it.copy(isApplyingPromo = true) }
        viewModelScope.launch {
            purchaseRepository.preview(exerciseId, code)
                .onSuccess { preview ->
                    // A code the server answers for but does not apply is neither shown as applied
                    // nor sent at checkout.
                    val applied = preview.promoApplied == true
                    _state.update {
                        it.copy(
                            isApplyingPromo = false,
                            originalAmount = preview.originalAmount ?: it.originalAmount,
                            discountAmount = preview.discountAmount ?: 0,
                            payableAmount = preview.finalAmount ?: preview.originalAmount ?: it.originalAmount,
                            promoApplied = applied,
                            appliedPromo = code.takeIf { applied }
                        )
                    }
                    if (applied) toaster.success(toaster.strings.buyPromoApplied)
                }
                .onFailure { e ->
                    _state.update { it.copy(isApplyingPromo = false) }
                    toaster.error(e)
                }
        }
    }

    fun pay() {
        // A snapshot is taken before the launch, so the free check and the promo used are fixed as
        // of this tap. Later edits don't reach this checkout.
        val s = _state.value
        if (!s.canPay) return
        // Free orders go through the FREE provider instead of the selected one.
        val provider = if (s.isFree) PaymentProvider.FREE else s.selectedProvider
        _state.update { it.copy(isSubmitting = true, error = null) }

        viewModelScope.launch {
            // Only a code that passed applyPromo is sent. Text still sitting in the promo field is
            // ignored.
            purchaseRepository.checkout(exerciseId, provider, s.appliedPromo)
                .onSuccess { result ->
                    val wlcm = result.wlcmOrderId
                    val orderId = result.orderId
                    // Branch order matters. Granted access wins even when a payment URL is
                    // returned. A free order never opens the WebView, even with a URL.
                    when {
                        // Access already granted: nothing left to pay.
                        result.accessGranted == true -> complete()
                        // Genuine payment flow: hand off to the WebView for this order.
                        !s.isFree && wlcm != null -> _state.update {
                            it.copy(
                                webViewWlcmOrderId = wlcm,
                                pendingOrderId = orderId,
                                isSubmitting = false,
                                isAwaitingPayment = false
                            )
                        }
                        // No WebView path available — fall back to polling order status.
                        orderId != null -> {
                            _state.update { it.copy(isSubmitting = false, isAwaitingPayment = true, pendingOrderId = orderId) }
                            pollOrder(orderId)
                        }
                        // Nothing to verify against — trust the successful response.
                        else -> complete()
                    }
                }
                .onFailure { e ->
                    _state.update { it.copy(isSubmitting = false, error = e.serverMessage()) }
                    toaster.error(e)
                }
        }
    }

    /**
     * Called with the result of the payment WebView. On success we switch to the
     * verifying state and start polling the backend for the order's PAID status.
     */
    fun onWebViewResult(success: Boolean) {
        val orderId = _state.value.pendingOrderId

        // A success with no pending order, or a failure, leaves webViewWlcmOrderId as it is. Only
        // dismissal clears it.
        if (success && orderId != null) {
            // The WebView can report a result and also be dismissed. This guard keeps the second
            // callback from restarting a poll that is already running.
            if (pollingJob?.isActive == true) return
            _state.update { it.copy(webViewWlcmOrderId = null, isAwaitingPayment = true) }
            pollOrder(orderId)
        } else if (!success) {
            toaster.error(toaster.strings.buyPayFailed)
        }
    }

    fun onWebViewDismissed() {
        // Clear the payment page and, if an order is pending, start verifying it.
        val orderId = _state.value.pendingOrderId
        // The page is cleared even when polling is already running, so the WebView closes either
        // way.
        _state.update { it.copy(webViewWlcmOrderId = null) }
        if (orderId != null) {
            if (pollingJob?.isActive == true) return
            _state.update { it.copy(isAwaitingPayment = true) }
            pollOrder(orderId)
        }
    }

    /** Manually re-checks the status of the pending order. */
    fun recheck() {
        val orderId = _state.value.pendingOrderId ?: return
        if (pollingJob?.isActive == true) return
        _state.update { it.copy(isAwaitingPayment = true) }
        pollOrder(orderId)
    }

    private fun pollOrder(orderId: Long) {
        // Only one poll loop may run, so any earlier one is cancelled before the new loop is
        // stored.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            // At most 40 checks 3 seconds apart, about 120 seconds in all, and each check waits
            // before querying. A failed status request yields null and just counts as one more
            // attempt.
            repeat(MAX_POLLS) {
                delay(POLL_INTERVAL_MS)
                val status = purchaseRepository.orderStatus(orderId).getOrNull()
                if (status?.isPaid == true) {
                    complete()
                    return@launch
                }
                if (status?.isFailed == true) {
                    _state.update { it.copy(isAwaitingPayment = false) }
                    toaster.error(toaster.strings.buyPayFailed)
                    return@launch
                }
            }
            // Polling timed out without a terminal status.
            _state.update { it.copy(isAwaitingPayment = false) }
            toaster.error(toaster.strings.buyPayTimeout)
        }
    }

    private fun complete() {
        _state.update {
            it.copy(isAwaitingPayment = false, isSubmitting = false, webViewWlcmOrderId = null, purchaseComplete = true)
        }
        toaster.success(toaster.strings.buyPaySuccess)
    }

    override fun onCleared() {
        pollingJob?.cancel()
        super.onCleared()
    }

    /**
     * The payment page's cue that the user tapped Pay: redirect providers never report a result,
     * so verifying the pending order starts here, as [recheck] does.
     */
    fun onPaymentStarted() {
        val orderId = _state.value.pendingOrderId ?: return
        if (pollingJob?.isActive == true) return
        _state.update { it.copy(isAwaitingPayment = true) }
        pollOrder(orderId)
    }

    private companion object {
        const val POLL_INTERVAL_MS = 3_000L
        const val MAX_POLLS = 40
    }
}
