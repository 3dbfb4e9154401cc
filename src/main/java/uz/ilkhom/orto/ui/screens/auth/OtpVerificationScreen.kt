/*
 * Renders the one-time-code step of sign-in purely from a SignInUiState snapshot and keeps no
 * state of its own, so every user action leaves through the callbacks for the caller to apply to
 * new state. The screen stacks the formatted phone number, the code field, a resend row, an
 * optional error banner and the sign-in button. ResendRow chooses exactly one of three displays
 * from the state flags, and both the keyboard done action and the button call onConfirm.
 */
package uz.ilkhom.orto.ui.screens.auth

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.ui.components.OrtoButton
import uz.ilkhom.orto.ui.components.OrtoTopBar
import uz.ilkhom.orto.ui.components.OtpCodeField
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.screens.auth.components.AuthCard
import uz.ilkhom.orto.ui.screens.auth.components.AuthErrorBanner
import uz.ilkhom.orto.ui.screens.auth.components.AuthScaffold
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo700
import uz.ilkhom.orto.util.formatUzPhone

/**
 * Telegram OTP verification screen. Shows a countdown until resend is
 * allowed, and supports resending the code.
 */
@Composable
fun OtpVerificationScreen(
    state: SignInUiState,
    onOtpChanged: (String) -> Unit,
    onSendCode: () -> Unit,
    onConfirm: () -> Unit,
    onBack: () -> Unit,
) {
    // Strings come from the LocalStrings composition local, so all text follows whichever strings
    // provider is above this screen in the tree.
    val s = LocalStrings.current

    AuthScaffold(
        topBar = {
            OrtoTopBar(
                title = s.authOtpCode,
                onBackClick = onBack,
                showBack = true,
            )
        },
        content = {
            Text(
                text = s.authOtpSentViaTelegram,
                style = MaterialTheme.typography.titleMedium,
                color = Glass.onDarkPrimary,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = formatUzPhone(state.phoneNumber),
                style = MaterialTheme.typography.bodyMedium,
                color = Glass.onDarkSecondary,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(24.dp))

            AuthCard {
                // The keyboard done action calls the same onConfirm as the sign-in button, so
                // finishing input on the keyboard submits the code as well.
                OtpCodeField(
                    value = state.otpCode,
                    onValueChange = onOtpChanged,
                    onDone = onConfirm,
                )

                Spacer(Modifier.height(14.dp))

                // Resend / countdown row
                ResendRow(
                    secondsLeft = state.resendSeconds,
                    canResend = state.canResend,
                    isSending = state.isSendingOtp,
                    onResend = onSendCode,
                )

                // The banner and its 12dp spacer are emitted only when errorMessage is non-null,
                // so a null error leaves no extra gap above the button.
                state.errorMessage?.let { error ->
                    Spacer(Modifier.height(12.dp))
                    AuthErrorBanner(message = error)
                }

                Spacer(Modifier.height(24.dp))

                // The spinner and the enabled flag come straight from state.isSubmitting and
                // state.canConfirmOtp, so the caller decides when confirming is allowed.
                OrtoButton(
                    text = s.authSignIn,
                    onClick = onConfirm,
                    loading = state.isSubmitting,
                    enabled = state.canConfirmOtp,
                )
            }
        },
    )
}

/**
 * Shows either a sending indicator, a tappable resend link or a countdown label, driven only by
 * the three flags passed in from the screen state.
 */
@Composable
private fun ResendRow(
    secondsLeft: Int,
    canResend: Boolean,
    isSending: Boolean,
    onResend: () -> Unit,
) {
    val s = LocalStrings.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Branch order sets priority: while isSending is true the spinner shows even if canResend
        // is also true, so the resend link cannot be tapped again during a send. For example,
        // isSending=false, canResend=false and secondsLeft=30 fall to the countdown branch.
        when {
            isSending -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    strokeWidth = 2.dp,
                    color = Indigo700,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = s.authSendCode,
                    style = MaterialTheme.typography.bodyMedium,
                    color = Glass.textSecondary,
                )
            }
            // This is the only branch that responds to taps, and it forwards them to onResend,
            // which the screen wires to onSendCode.
            canResend -> {
                Text(
                    text = s.authResendCode,
                    style = MaterialTheme.typography.bodyMedium,
                    color = Indigo700,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable(onClick = onResend),
                )
            }
            else -> {
                // secondsLeft is shown exactly as received, so ticking the countdown and switching
                // canResend both happen in the state holder, not here.
                Text(
                    text = s.authResendIn(secondsLeft),
                    style = MaterialTheme.typography.bodyMedium,
                    color = Glass.textSecondary,
                )
            }
        }
    }
}
