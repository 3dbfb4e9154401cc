/*
 * Shows one toast at a time at the top of the screen, below the status bar, fed by events
 * collected from an injected ToastManager. Each event replaces the current message and bumps a
 * counter that restarts the dismiss timer. Clearing the message, by timer or by tap, starts the
 * exit animation while the last event stays drawn.
 */
package uz.ilkhom.orto.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PriorityHigh
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import org.koin.compose.koinInject

private val ToastSuccess = Color(0xFF22C55E)
private val ToastError = Color(0xFFEF4444)

@Composable
fun CustomToastHost(modifier: Modifier = Modifier, manager: ToastManager = koinInject()) {
    val currentMessage = remember { mutableStateOf<ToastEvent?>(null) }
    // The last event stays drawn while the toast slides out after its message is cleared.
    val lastMessage = remember { mutableStateOf<ToastEvent?>(null) }
    // Counts events so the timer effect restarts even when an equal event arrives twice in a row.
    val key = remember { mutableStateOf(0) }

    // Keyed on the manager, so collection restarts only if a different manager instance is passed
    // in.
    LaunchedEffect(manager) {
        manager.events.collect { event ->
            currentMessage.value = event
            lastMessage.value = event
            key.value++
        }
    }

    // Restarts on every new event, so each toast gets its own full display time
    LaunchedEffect(key.value) {
        // On first composition the key is 0 and no message exists, so no timer runs.
        if (currentMessage.value != null) {
            // If a newer event bumps the key during this wait, this coroutine is cancelled and
            // cannot clear the newer message.
            delay(3200L)
            currentMessage.value = null
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Only currentMessage drives visibility; lastMessage just keeps content alive while
        // hiding.
        AnimatedVisibility(
            visible = currentMessage.value != null,
            enter = slideInVertically { -it } + fadeIn(),
            exit = slideOutVertically { -it } + fadeOut(),
        ) {
            (currentMessage.value ?: lastMessage.value)?.let { event ->
                val isError = event is ToastEvent.Error
                // Any event that is not ToastEvent.Error gets the success colour and check icon.
                val (background, icon) = if (isError) {
                    ToastError to Icons.Default.PriorityHigh
                } else {
                    ToastSuccess to Icons.Default.Check
                }

                Surface(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                        .fillMaxWidth()
                        .clickable { currentMessage.value = null },
                    shape = RoundedCornerShape(18.dp),
                    color = Color.White,
                    shadowElevation = 10.dp
                ) {
                    ToastContent(background, event, icon)
                }
            }
        }
    }
}
