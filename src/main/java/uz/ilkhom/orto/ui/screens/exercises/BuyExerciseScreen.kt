/*
 * Renders the checkout for one paid exercise from the state of a BuyExerciseViewModel, which Koin
 * creates with the exercise id. Each state emission recomposes the screen into one of three views:
 * a loading view, an error view when no payable amount is known, or the details with a price
 * breakdown, a promo field and a bottom pay bar. User actions go straight to view model methods
 * (setPromoCode, applyPromo, pay, recheck), and the screen only reads the state that comes back.
 * While the state holds a gateway order id, a full-screen WebView overlay sits on top and reports
 * its results to the view model.
 */
package uz.ilkhom.orto.ui.screens.exercises

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import uz.ilkhom.orto.ui.components.EmptyState
import uz.ilkhom.orto.ui.components.GlassCard
import uz.ilkhom.orto.ui.components.GlassOverline
import uz.ilkhom.orto.ui.components.GlassPageBackground
import uz.ilkhom.orto.ui.components.LoadingScreen
import uz.ilkhom.orto.ui.components.OrtoButton
import uz.ilkhom.orto.ui.components.OrtoTextField
import uz.ilkhom.orto.ui.components.OrtoTopBar
import uz.ilkhom.orto.ui.components.WlcmPaymentWebView
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo700

/** Paid-exercise checkout: price breakdown, optional promo, and the Pay CTA.
 *  While a gateway order is open, its checkout is shown in a WebView overlay. */
@Composable
fun BuyExerciseScreen(
    exerciseId: Long,
    onBackClick: () -> Unit,
    onPurchased: () -> Unit,
    model: BuyExerciseViewModel = koinViewModel { parametersOf(exerciseId) },
) {
    // Delegated read of the view model's state flow, so every emitted state recomposes the screen;
    // the properties below are read through this delegate, which is why nullable fields cannot be
    // smart-cast.
    val state by model.state.collectAsState()
    val strings = LocalStrings.current

    // Notify the caller once the purchase completes.
    LaunchedEffect(state.purchaseComplete) {
        // The effect is keyed on the flag, so it reruns only when the flag changes value; it calls
        // onPurchased when the flag is true, and again if it flips back to true or the screen
        // re-enters composition with it set.
        if (state.purchaseComplete) onPurchased()
    }

    GlassPageBackground {
        // The Box stacks its children, so the payment overlay declared after this Column is drawn
        // on top of the whole checkout instead of below it.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize()) {
                OrtoTopBar(title = strings.exerciseBuyTitle, onBackClick = onBackClick)

                // Branch order matters: loading wins first, and a null payable amount after
                // loading is treated as a failed load, showing the state's error text or the
                // generic subtitle when there is none.
                when {
                    state.isLoading -> LoadingScreen()
                    state.payableAmount == null -> EmptyState(
                        title = strings.exerciseLoadErrorTitle,
                        subtitle = state.error ?: strings.exerciseLoadErrorSubtitle,
                    )
                    else -> {
                        // weight(1f) gives this scrolling column the height left in the outer
                        // column, which keeps PayBar pinned to the bottom however long the
                        // description is.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = 20.dp),
                        ) {
                            Spacer(Modifier.height(4.dp))
                            GlassOverline(strings.buyOverline)
                            Spacer(Modifier.height(8.dp))
                            Text(
                                state.exerciseName,
                                style = MaterialTheme.typography.headlineSmall,
                                fontWeight = FontWeight.Bold,
                                color = Glass.textPrimary,
                            )
                            // Only the known facts are joined; for example 14 days and 2 sessions
                            // per day give the two formatted strings joined by a spaced middle
                            // dot, while with both null the result is empty and the block below is
                            // skipped.
                            val info = listOfNotNull(
                                state.durationDays?.let { strings.programDaysFormat(it) },
                                state.sessionsPerDay?.let { strings.programSessionsPerDay(it) },
                            ).joinToString("  ·  ")
                            if (info.isNotBlank()) {
                                Spacer(Modifier.height(8.dp))
                                Text(
                                    info,
                                    style = MaterialTheme.typography.bodyMedium,
                                    fontWeight = FontWeight.Medium,
                                    color = Glass.textSecondary,
                                )
                            }

                            // The description block appears only for non-blank text; orEmpty below
                            // is still needed because the check does not narrow the type through
                            // the delegated state.
                            if (!state.description.isNullOrBlank()) {
                                Spacer(Modifier.height(18.dp))
                                GlassOverline(strings.buyAboutTitle.uppercase())
                                Spacer(Modifier.height(8.dp))
                                GlassCard(contentPadding = PaddingValues(horizontal = 18.dp, vertical = 16.dp)) {
                                    Text(
                                        state.description.orEmpty(),
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = Glass.textSecondary,
                                    )
                                }
                            }

                            Spacer(Modifier.height(20.dp))
                            // The fallback to 0 only satisfies the type, since this branch runs
                            // only when payableAmount is non-null; the discount and original come
                            // straight from state and are not recomputed here.
                            PriceBreakdown(
                                original = state.originalAmount,
                                discount = state.discountAmount,
                                payable = state.payableAmount ?: 0L,
                            )

                            Spacer(Modifier.height(16.dp))
                            // The promo field is fully controlled: every keystroke goes to
                            // setPromoCode and the shown text is whatever the state returns.
                            PromoRow(
                                promoCode = state.promoCode,
                                onPromoChange = model::setPromoCode,
                                onApply = model::applyPromo,
                                isApplying = state.isApplyingPromo,
                                applied = state.promoApplied,
                            )
                            Spacer(Modifier.height(24.dp))
                        }

                        // The button shows a spinner both while submitting and while awaiting the
                        // gateway; the recheck link is offered only when an order exists, nothing
                        // is in flight and the purchase is not yet complete.
                        PayBar(
                            free = state.isFree,
                            amount = state.payableAmount ?: 0L,
                            busy = state.isSubmitting || state.isAwaitingPayment,
                            awaitingPayment = state.isAwaitingPayment,
                            canRecheck = state.pendingOrderId != null && !state.isAwaitingPayment && !state.isSubmitting && !state.purchaseComplete,
                            canPay = state.canPay,
                            onPay = model::pay,
                            onRecheck = model::recheck,
                        )
                    }
                }
            }

            // Gateway checkout WebView overlay.
            state.webViewWlcmOrderId?.let { wlcmOrderId ->
                PaymentWebViewOverlay(
                    wlcmOrderId = wlcmOrderId,
                    amount = (state.payableAmount ?: 0L) * 100,
                    onResult = model::onWebViewResult,
                    onPaymentStarted = model::onPaymentStarted,
                    onBack = model::onWebViewDismissed,
                )
            }
        }
    }
}

/** Full-screen payment checkout with a back button; the WebView itself is [WlcmPaymentWebView]. */
@Composable
private fun PaymentWebViewOverlay(
    wlcmOrderId: Long,
    amount: Long,
    onResult: (Boolean) -> Unit,
    onPaymentStarted: () -> Unit,
    onBack: () -> Unit,
) {
    val strings = LocalStrings.current
    // fillMaxSize with an opaque white background hides the checkout underneath while the overlay
    // is up.
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        // The overlay's back button calls onBack rather than the screen's onBackClick, so leaving
        // the WebView returns to the checkout instead of leaving the screen.
        OrtoTopBar(title = strings.exerciseBuyTitle, onBackClick = onBack)
        // The caller passes payableAmount multiplied by 100 as amountTiyn, so a payable of 50000
        // arrives here as 5000000; the colours are fixed hex strings and the pay label reuses the
        // screen's pay text.
        WlcmPaymentWebView(
            orderId = wlcmOrderId,
            amountTiyn = amount,
            primaryColorHex = "#6366F1",
            backgroundColorHex = "#FFFFFF",
            payLabel = strings.buyPayAction,
            onResult = onResult,
            onPaymentStarted = onPaymentStarted,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
        )
    }
}

/**
 * Shows list price, optional discount and total. The discount row appears only when the discount
 * is positive and the original is known. For example, original 100000, discount 20000 and payable
 * 80000 give a struck-through 100000, then minus 20000, then a total of 80000. The total is always
 * the given payable, not original minus discount.
 */
@Composable
private fun PriceBreakdown(original: Long?, discount: Long, payable: Long) {
    val strings = LocalStrings.current
    val showDiscount = discount > 0 && original != null
    GlassCard {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(strings.exercisePriceLabel, style = MaterialTheme.typography.bodyMedium, color = Glass.textSecondary)
            // Without an original price the first row falls back to the payable amount, shown
            // plainly with no strike-through.
            Text(
                text = strings.exercisePriceFormat(original ?: payable),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                color = if (showDiscount) Glass.textMuted else Glass.textPrimary,
                textDecoration = if (showDiscount) TextDecoration.LineThrough else null,
            )
        }
        if (showDiscount) {
            Spacer(Modifier.height(10.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(strings.buyDiscountLabel, style = MaterialTheme.typography.bodyMedium, color = Glass.textSecondary)
                Text(
                    text = "- " + strings.exercisePriceFormat(discount),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = Indigo700,
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Glass.cardStroke))
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Any payable of zero or less shows the free label instead of a price.
            Text(strings.buyTotalLabel, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = Glass.textPrimary)
            Text(
                text = if (payable <= 0L) strings.buyGetFree else strings.exercisePriceFormat(payable),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = Indigo700,
            )
        }
    }
}

/**
 * Promo input whose trailing slot has one state at a time: a spinner while applying, a check once
 * applied, and otherwise a tappable Apply label. Apply and its indigo colour are enabled only for
 * non-blank text, while the keyboard action calls onApply with no such check. Once applied, the
 * Apply label is replaced by the check, so it cannot be tapped again unless the view model clears
 * the applied flag.
 */
@Composable
private fun PromoRow(
    promoCode: String,
    onPromoChange: (String) -> Unit,
    onApply: () -> Unit,
    isApplying: Boolean,
    applied: Boolean,
) {
    val strings = LocalStrings.current
    OrtoTextField(
        value = promoCode,
        onValueChange = onPromoChange,
        label = strings.buyPromoLabel,
        modifier = Modifier.fillMaxWidth(),
        onImeAction = onApply,
        trailingIcon = {
            when {
                isApplying -> CircularProgressIndicator(
                    modifier = Modifier.padding(end = 12.dp).size(18.dp),
                    strokeWidth = 2.dp,
                    color = Indigo700,
                )
                applied -> Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.padding(end = 12.dp).size(22.dp),
                    tint = Indigo700,
                )
                else -> Text(
                    text = strings.buyPromoApply,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(enabled = promoCode.isNotBlank() && !isApplying, onClick = onApply)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Bold,
                    color = if (promoCode.isNotBlank() && !isApplying) Indigo700 else Glass.textMuted,
                )
            }
        },
    )
}

/**
 * Bottom bar with the main action and an optional recheck link; enabled state, spinner and recheck
 * visibility all come from the caller's flags, so the bar holds no state of its own.
 */
@Composable
private fun PayBar(
    free: Boolean,
    amount: Long,
    busy: Boolean,
    awaitingPayment: Boolean,
    canRecheck: Boolean,
    canPay: Boolean,
    onPay: () -> Unit,
    onRecheck: () -> Unit,
) {
    val strings = LocalStrings.current
    val insets = WindowInsets.navigationBars.asPaddingValues()
    // The navigation bar inset is added to the bottom padding so the button sits above the system
    // navigation area.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(top = 6.dp, bottom = 12.dp + insets.calculateBottomPadding())) {
        // While the gateway payment is pending, a hint line appears above the button.
        if (awaitingPayment) {
            Text(
                strings.buyAwaitingPayment,
                style = MaterialTheme.typography.bodyMedium,
                color = Glass.textSecondary,
                modifier = Modifier.padding(bottom = 10.dp),
            )
        }
        // The label is the free text when free, otherwise the pay action and formatted amount
        // joined by a middle dot; the click always goes to onPay and is gated only by canPay.
        OrtoButton(
            text = if (free) strings.buyGetFree else "${strings.buyPayAction} · ${strings.exercisePriceFormat(amount)}",
            enabled = canPay,
            loading = busy,
            onClick = onPay,
        )
        // The recheck link gives a way to poll an open order again once nothing else is running.
        if (canRecheck) {
            Spacer(Modifier.height(8.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onRecheck)
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(strings.buyRecheck, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, color = Indigo700)
            }
        }
    }
}
