/*
 * Renders the Telegram verification step of sign-in: an instruction line, a button that opens the
 * Telegram bot, a send/resend-code button, an optional "code sent" hint and the OTP input. All
 * state comes in through parameters (code, codeSent, resendSeconds, canSend, isLoading) and every
 * user action goes back out through callbacks, so the caller owns the sending flow and the
 * countdown. The two private composables below draw the button styles used here.
 */
package uz.ilkhom.orto.ui.screens.auth.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import uz.ilkhom.orto.data.remote.ApiConstants
import uz.ilkhom.orto.ui.components.OtpCodeField
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.ButtonPrimary
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Indigo700
import uz.ilkhom.orto.ui.theme.Navy900
import uz.ilkhom.orto.util.rememberAppLinkOpener

/**
 * telegramUrl and botLink are passed together to the link opener. onComplete is forwarded as the
 * OTP field's onDone and defaults to doing nothing.
 */
@Composable
fun TelegramVerifySection(
    code: String,
    onCodeChange: (String) -> Unit,
    onSendCode: () -> Unit,
    isLoading: Boolean,
    codeSent: Boolean,
    resendSeconds: Int,
    canSend: Boolean,
    modifier: Modifier = Modifier,
    telegramUrl: String = ApiConstants.telegramBotStartAppUrl(),
    botLink: String = ApiConstants.TELEGRAM_BOT_URL,
    onComplete: () -> Unit = {},
) {
    val s = LocalStrings.current
    val openLink = rememberAppLinkOpener()
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = s.authTelegramInstructions,
            style = MaterialTheme.typography.bodySmall,
            color = Glass.textSecondary,
        )
        Spacer(Modifier.height(12.dp))

        // Both URLs go to the opener on each click, and the opener is remembered across
        // recompositions.
        OpenTelegramButton(onClick = { openLink(telegramUrl, botLink) })

        Spacer(Modifier.height(10.dp))

        SendCodeButton(
            text = when {
                resendSeconds > 0 -> s.authResendIn(resendSeconds)
                codeSent -> s.authResendCode
                else -> s.authSendCode
            },
            onClick = onSendCode,
            enabled = canSend,
            loading = isLoading,
        )

        // The hint and its spacer are added only once codeSent is true, so the layout grows by
        // this block after the first send.
        if (codeSent) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = s.authCodeSentHint,
                style = MaterialTheme.typography.bodySmall,
                color = Indigo700,
                fontWeight = FontWeight.Medium,
            )
        }

        Spacer(Modifier.height(16.dp))

        OtpCodeField(value = code, onValueChange = onCodeChange, onDone = onComplete)
    }
}

@Composable
private fun OpenTelegramButton(onClick: () -> Unit) {
    val s = LocalStrings.current
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(shape)
            .background(Color.White)
            .border(
                BorderStroke(1.dp, ButtonPrimary.copy(alpha = 0.35f)),
                shape = shape,
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Icon(
                Icons.AutoMirrored.Filled.Send,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Indigo700,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                s.authOpenTelegram,
                style = MaterialTheme.typography.labelLarge,
                color = Navy900,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

@Composable
private fun SendCodeButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean,
    loading: Boolean,
) {
    val shape = RoundedCornerShape(14.dp)
    // Loading blocks clicks even when enabled is true, so repeated taps during a request do
    // nothing. For example, enabled = true and loading = true gives active = false and the dimmer
    // 0.08 background.
    val active = enabled && !loading
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clip(shape)
            .background(
                Indigo500.copy(alpha = if (active) 0.15f else 0.08f),
            )
            .clickable(enabled = active, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // While loading, the spinner replaces the label entirely, so the countdown or resend text
        // is hidden until loading ends.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Indigo700,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = text,
                style = MaterialTheme.typography.labelLarge,
                color = Indigo700.copy(alpha = if (active) 1f else 0.55f),
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
