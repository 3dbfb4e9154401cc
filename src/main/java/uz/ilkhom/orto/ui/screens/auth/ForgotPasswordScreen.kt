/*
 * Renders a two-step password reset flow that is driven entirely by ForgotPasswordViewModel's
 * state flow. ForgotPasswordScreen collects the state, and its otpRequired flag picks either
 * DetailsStep or OtpStep, with a horizontal slide between them. Both steps hold no state of their
 * own: they read ForgotPasswordUiState and pass each edit or action back to the view model through
 * callbacks. The view model therefore owns the inputs, the validation flags, the loading flags and
 * the errors. The screen is left only through onDone, which is handed to resetPassword, or through
 * onBack on the details step.
 */
package uz.ilkhom.orto.ui.screens.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import uz.ilkhom.orto.ui.components.OrtoButton
import uz.ilkhom.orto.ui.components.OrtoPasswordField
import uz.ilkhom.orto.ui.components.OrtoTopBar
import uz.ilkhom.orto.ui.components.OtpCodeField
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.screens.auth.components.AuthCard
import uz.ilkhom.orto.ui.screens.auth.components.AuthErrorBanner
import uz.ilkhom.orto.ui.screens.auth.components.AuthHeader
import uz.ilkhom.orto.ui.screens.auth.components.AuthPhoneField
import uz.ilkhom.orto.ui.screens.auth.components.AuthScaffold
import uz.ilkhom.orto.ui.screens.auth.components.TelegramNotLinkedNotice
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo700
import uz.ilkhom.orto.util.formatUzPhone

/**
 * Password reset in two steps within one screen.
 *
 * 1. Details step: phone, new password and confirmation, with a "Send code"
 *    action that requests a Telegram OTP.
 * 2. OTP step: the code and a resend cooldown, then the reset action.
 */
@Composable
fun ForgotPasswordScreen(
    prefillPhone: String?,
    onDone: () -> Unit,
    onBack: () -> Unit,
    model: ForgotPasswordViewModel = koinViewModel(),
) {
    // Keyed on Unit, prefill runs once when the screen enters composition, not on each
    // recomposition. A later change to prefillPhone is not applied again while the screen stays
    // composed.
    LaunchedEffect(Unit) { model.prefill(prefillPhone) }
    val state by model.state.collectAsState()

    // When otpRequired turns from false to true, direction is 1: the OTP step enters from the
    // right (offset +width) and the details step leaves to the left (offset -width). Going back
    // flips both signs. Slide and fade each last 300 ms.
    AnimatedContent(
        targetState = state.otpRequired,
        transitionSpec = {
            val direction = if (targetState) 1 else -1
            (slideInHorizontally(tween(300)) { width -> direction * width } + fadeIn(tween(300))) togetherWith
                (slideOutHorizontally(tween(300)) { width -> -direction * width } + fadeOut(tween(300)))
        },
        label = "forgot-flow",
    ) { showOtpStep ->
        if (showOtpStep) {
            // Back here calls dismissOtp instead of the screen's onBack, so the top-bar arrow does
            // not leave the screen directly. onDone is passed into resetPassword, which lets the
            // view model decide when to navigate away.
            OtpStep(
                state = state,
                onOtpChanged = model::onOtpChange,
                onResend = model::resendCode,
                onSubmit = { model.resetPassword(onDone) },
                onBack = model::dismissOtp,
            )
        } else {
            // requestCode is used both by the send button and by the Done key on the confirmation
            // field.
            DetailsStep(
                state = state,
                onPhoneChanged = model::onPhoneChange,
                onPasswordChanged = model::onNewPasswordChange,
                onConfirmChanged = model::onConfirmPasswordChange,
                onSubmit = model::requestCode,
                onBack = onBack,
            )
        }
    }
}

@Composable
private fun DetailsStep(
    state: ForgotPasswordUiState,
    onPhoneChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onConfirmChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    // Texts come from the LocalStrings composition local, so they follow whatever language set is
    // provided above this screen.
    val strings = LocalStrings.current
    AuthScaffold(topBar = { OrtoTopBar(title = strings.authResetTitle, onBackClick = onBack, showBack = true) }) {
        AuthHeader(title = strings.authResetTitle, subtitle = strings.authResetSubtitle)
        Spacer(Modifier.height(24.dp))
        AuthCard {
            if (state.phoneLocked) {
                // A locked phone is shown read-only instead of as an input field.
                Text(strings.authPhone, style = MaterialTheme.typography.labelMedium, color = Glass.textMuted)
                Spacer(Modifier.height(4.dp))
                // The plus sign is added here, outside formatUzPhone, in the same way as on the
                // OTP step.
                Text(
                    "+${formatUzPhone(state.phoneNumber)}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = Glass.textPrimary,
                )
            } else {
                AuthPhoneField(
                    value = state.phoneNumber,
                    onValueChange = onPhoneChanged,
                    label = strings.authPhone,
                    imeAction = ImeAction.Next,
                )
            }
            Spacer(Modifier.height(14.dp))
            // Next moves focus onward. Only the confirmation field's Done key submits the form.
            OrtoPasswordField(
                value = state.newPassword,
                onValueChange = onPasswordChanged,
                label = strings.authNewPassword,
                imeAction = ImeAction.Next,
            )
            Spacer(Modifier.height(12.dp))
            OrtoPasswordField(
                value = state.confirmPassword,
                onValueChange = onConfirmChanged,
                label = strings.authConfirmPassword,
                imeAction = ImeAction.Done,
                onImeAction = onSubmit,
            )
            // The mismatch hint stays hidden while the confirmation is empty, so it does not show
            // before the user has typed anything there.
            if (state.confirmPassword.isNotEmpty() && !state.passwordsMatch) {
                Spacer(Modifier.height(8.dp))
                Text(strings.authPasswordMismatch, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            when {
                // The branches are exclusive and telegramNotLinked is checked first, so when both
                // it and an error are set, only the notice is shown and the error is hidden.
                state.telegramNotLinked -> {
                    Spacer(Modifier.height(12.dp))
                    TelegramNotLinkedNotice()
                }
                state.error != null -> {
                    Spacer(Modifier.height(12.dp))
                    AuthErrorBanner(state.error)
                }
            }
            Spacer(Modifier.height(24.dp))
            // The button is gated by canSubmitDetails, and its spinner follows isSendingCode, the
            // same flag that drives the resend spinner on the OTP step.
            OrtoButton(
                text = strings.authSendCode,
                onClick = onSubmit,
                enabled = state.canSubmitDetails,
                loading = state.isSendingCode,
            )
        }
    }
}

@Composable
private fun OtpStep(
    state: ForgotPasswordUiState,
    onOtpChanged: (String) -> Unit,
    onResend: () -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    // Strings are read from the same composition local as on the details step.
    val strings = LocalStrings.current
    AuthScaffold(topBar = { OrtoTopBar(title = strings.authResetTitle, onBackClick = onBack, showBack = true) }) {
        Text(strings.authOtpSentViaTelegram, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = Glass.onDarkPrimary)
        Spacer(Modifier.height(6.dp))
        Text("+${formatUzPhone(state.phoneNumber)}", style = MaterialTheme.typography.bodyMedium, color = Glass.onDarkSecondary)
        Spacer(Modifier.height(24.dp))
        AuthCard {
            // onComplete calls the same submit as the reset button, so a fully entered code starts
            // resetPassword(onDone) without a tap.
            OtpCodeField(
                value = state.otpCode,
                onValueChange = onOtpChanged,
                onComplete = onSubmit,
            )
            Spacer(Modifier.height(14.dp))
            // The resend row reuses isSendingCode, so a resend in progress shows a spinner here
            // rather than on the reset button.
            ResendRow(
                secondsLeft = state.resendSeconds,
                canResend = state.canResend,
                isSending = state.isSendingCode,
                onResend = onResend,
            )
            when {
                // Same precedence as on the details step: the Telegram notice replaces any error
                // banner.
                state.telegramNotLinked -> {
                    Spacer(Modifier.height(12.dp))
                    TelegramNotLinkedNotice()
                }
                state.error != null -> {
                    Spacer(Modifier.height(12.dp))
                    AuthErrorBanner(state.error)
                }
            }
            Spacer(Modifier.height(24.dp))
            // The reset button's spinner follows isLoading, kept apart from isSendingCode so that
            // sending a code and resetting show progress in different places.
            OrtoButton(
                text = strings.authResetAction,
                onClick = onSubmit,
                enabled = state.canReset,
                loading = state.isLoading,
            )
        }
    }
}

/** Resend affordance that counts down between sends. */
@Composable
private fun ResendRow(
    secondsLeft: Int,
    canResend: Boolean,
    isSending: Boolean,
    onResend: () -> Unit,
) {
    val strings = LocalStrings.current
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        // Checked in order: sending, then canResend, then countdown. For example, with isSending
        // false, canResend false and secondsLeft 42, the row shows authResendIn(42) as plain text.
        // secondsLeft itself is never compared here; canResend alone decides whether the clickable
        // link appears.
        when {
            isSending -> {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp, color = Indigo700)
                Spacer(Modifier.width(8.dp))
                // While sending, the row shows a small spinner with the send-code label in place
                // of the resend link.
                Text(strings.authSendCode, style = MaterialTheme.typography.bodyMedium, color = Glass.textSecondary)
            }
            // Only this branch attaches the click handler, so the countdown text cannot trigger an
            // early resend.
            canResend -> Text(
                text = strings.authResendCode,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold,
                color = Indigo700,
                modifier = Modifier.clickable(onClick = onResend),
            )
            else -> Text(
                text = strings.authResendIn(secondsLeft),
                style = MaterialTheme.typography.bodyMedium,
                color = Glass.textSecondary,
            )
        }
    }
}
