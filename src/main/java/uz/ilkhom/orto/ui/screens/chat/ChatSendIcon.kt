package uz.ilkhom.orto.ui.screens.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500

/**
 * The send button of the chat input; it is tinted and clickable only while [enabled].
 */
@Composable
internal fun ChatSendIcon(enabled: Boolean, onSend: () -> Unit, strings: Strings) {
    IconButton(onClick = onSend, enabled = enabled) {
        Icon(
            Icons.AutoMirrored.Filled.Send,
            contentDescription = strings.chatSend,
            tint = if (enabled) Indigo500 else Glass.textMuted,
        )
    }
}
