/*
 * Lays out a toast's body: a coloured circle holding a white icon, then the message. The caller
 * picks the circle colour and the icon. Only `message` is read from the event.
 */
package uz.ilkhom.orto.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.ui.theme.Navy900

/** The toast's row: the icon on a [background] circle, then the message. */
@Composable
fun ToastContent(background: Color, event: ToastEvent, icon: ImageVector) {
    Row(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // `clip` comes before `background`, so the fill is painted as a circle. An 18dp icon in a
        // 30dp circle leaves 6dp on each side.
        Box(Modifier.size(30.dp).clip(CircleShape).background(background), contentAlignment = Alignment.Center) {
            // The icon is always tinted white whatever `background` is, and a null description
            // means screen readers announce only the message.
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
        }
        Spacer(Modifier.width(12.dp))
        // The message has no line limit, so long text wraps and makes the toast taller.
        Text(event.message, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold, color = Navy900)
    }
}
