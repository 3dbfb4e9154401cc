/*
 * Renders a tinted, outlined card that tells the user their Telegram account is not linked, with a
 * full-width button that opens the bot. Both labels come from the current localized strings.
 * Tapping the button passes the start-app URL and then the plain bot URL to the opener from
 * rememberAppLinkOpener. The card keeps no state of its own beyond the remembered click handler.
 */
package uz.ilkhom.orto.ui.screens.auth.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.data.remote.ApiConstants
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.ButtonPrimary
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Indigo700
import uz.ilkhom.orto.ui.theme.Navy900
import uz.ilkhom.orto.util.rememberAppLinkOpener

/**
 * Both URLs default to values from ApiConstants, so a caller passes them only to send the button
 * somewhere else.
 */
@Composable
fun TelegramNotLinkedNotice(
    modifier: Modifier = Modifier,
    startAppUrl: String = ApiConstants.telegramBotStartAppUrl(),
    botUrl: String = ApiConstants.TELEGRAM_BOT_URL,
) {
    val strings = LocalStrings.current
    val openApp = rememberAppLinkOpener()
    // The same shape goes to both clip and border, so the outline follows the clipped corners.
    val shape = RoundedCornerShape(16.dp)

    // Clip comes before background so the tint is rounded, and padding comes last so the content
    // sits inside the border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Indigo500.copy(alpha = 0.10f))
            .border(BorderStroke(1.dp, Indigo500.copy(alpha = 0.30f)), shape)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = strings.authTelegramNotLinked,
            style = MaterialTheme.typography.bodySmall,
            color = Navy900,
        )
        Spacer(Modifier.height(12.dp))

        // The click lambda is keyed on the opener and both URLs, so it is rebuilt only when one of
        // them changes and clickable keeps the same handler across recompositions.
        val openBot = remember(openApp, startAppUrl, botUrl) {
            { openApp(startAppUrl, botUrl) }
        }

        // Clickable is applied after clip, which keeps the press ripple inside the rounded 14 dp
        // outline.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Color.White)
                .border(BorderStroke(1.dp, ButtonPrimary.copy(alpha = 0.35f)), RoundedCornerShape(14.dp))
                .clickable(onClick = openBot),
            contentAlignment = Alignment.Center,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has no content description because the text label beside it already
                // names the action.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Send,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Indigo700,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = strings.authOpenTelegram,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                    color = Navy900,
                )
            }
        }
    }
}
