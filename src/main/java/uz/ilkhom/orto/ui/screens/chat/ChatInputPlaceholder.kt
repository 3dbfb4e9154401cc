package uz.ilkhom.orto.ui.screens.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Modifier
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.theme.Glass

/**
 * Decoration of the chat input: the hint shows under the field while nothing is typed.
 */
@Composable
internal fun ChatInputPlaceholder(text: String, strings: Strings, innerTextField: @Composable () -> Unit) {
    Box(Modifier.padding(vertical = 12.dp), contentAlignment = Alignment.CenterStart) {
        if (text.isEmpty()) {
            Text(strings.chatInputHint, style = MaterialTheme.typography.bodyMedium, color = Glass.textMuted)
        }
        innerTextField()
    }
}
