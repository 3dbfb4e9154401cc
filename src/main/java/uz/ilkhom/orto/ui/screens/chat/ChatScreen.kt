/*
 * Draws a chat conversation. ChatScreen ties the screen to ChatViewModel's state and lifecycle
 * hooks, and the other composables draw its parts: date separators, an empty placeholder, message
 * bubbles and the input bar. The view model's state flow is collected once at the top and handed
 * down as a State, and each part reads localized text from LocalStrings. Message timestamps become
 * an hour:minute label through extractTime, which relies on parseDateTime and falls back to an
 * empty string. The view model is told onScreenVisible when the screen enters composition and
 * onScreenHidden when it leaves.
 */
package uz.ilkhom.orto.ui.screens.chat

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import org.koin.compose.viewmodel.koinViewModel
import uz.ilkhom.orto.data.remote.dto.ChatMessageDto
import uz.ilkhom.orto.ui.components.GlassPageBackground
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.util.toDisplayDate
import kotlin.text.padStart

@Composable
fun ChatScreen(
    onBackClick: () -> Unit,
    model: ChatViewModel = koinViewModel(),
) {
    // The State object itself is kept so it can be passed down whole, while the delegated value
    // below is read here to drive the scroll effect.
    val chatState = model.state.collectAsState()
    val state by chatState
    val strings = LocalStrings.current
    val listState = rememberLazyListState()

    // Keyed on Unit, so onScreenVisible runs once when ChatScreen enters composition and
    // onScreenHidden runs once when it leaves; recompositions repeat neither call.
    DisposableEffect(Unit) {
        model.onScreenVisible()
        onDispose { model.onScreenHidden() }
    }

    // Restarts whenever the number of grouped items changes, so a new message or header scrolls
    // the list to its last entry. The emptiness check is needed because lastIndex is -1 for an
    // empty list. A content change that keeps the same count does not scroll.
    LaunchedEffect(state.groupedItems.size) {
        if (state.groupedItems.isNotEmpty()) {
            listState.animateScrollToItem(state.groupedItems.lastIndex)
        }
    }

    GlassPageBackground {
        ChatScreenContent(chatState, strings, listState, onBackClick, model)
    }
}

@Composable
internal fun DateHeaderRow(date: LocalDate) {
    val strings = LocalStrings.current
    // Today is read from the system clock in the device's time zone on every recomposition. A date
    // one day before today reads as yesterday, and a date two or more days back falls through to
    // toDisplayDate.
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    val yesterday = today.minus(DatePeriod(days = 1))
    val label = when (date) {
        today -> strings.chatToday
        yesterday -> strings.chatYesterday
        else -> date.toDisplayDate()
    }
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = Glass.chipFill,
            border = BorderStroke(1.dp, Glass.chipBorder),
        ) {
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 5.dp),
                style = MaterialTheme.typography.labelSmall,
                color = Glass.textSecondary,
            )
        }
    }
}

@Composable
internal fun ChatEmptyState() {
    val strings = LocalStrings.current
    // Fills the available space and centres an icon above two lines of localized text, with the
    // second line inset 48dp on each side so long wording wraps centred.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Chat,
                contentDescription = null,
                modifier = Modifier.size(64.dp),
                tint = Glass.textMuted,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                strings.chatEmpty,
                style = MaterialTheme.typography.bodyLarge,
                color = Glass.textSecondary,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                strings.chatEmptySub,
                style = MaterialTheme.typography.bodyMedium,
                color = Glass.textMuted,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 48.dp),
            )
        }
    }
}

@Composable
internal fun MessageBubble(dto: ChatMessageDto) {
    // Only the exact sender value "USER" counts as the user's own message; any other sender is
    // drawn as incoming on the start side.
    val isMine = dto.sender == "USER"
    val timeStr = extractTime(dto.createdAt)

    val bubbleColor = if (isMine) Indigo500 else Glass.cardFill
    val textColor = if (isMine) Color.White else Glass.textPrimary
    val timeColor = if (isMine) Color.White.copy(alpha = 0.65f) else Glass.textMuted

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 2.dp),
        horizontalAlignment = if (isMine) Alignment.End else Alignment.Start,
    ) {
        // Width is capped at 260dp. The sharp 4dp corner marks the sender side: bottom end for own
        // messages, top start for incoming ones. Incoming bubbles also get a 2dp shadow and a
        // border, and own ones get neither.
        Surface(
            modifier = Modifier.widthIn(max = 260.dp),
            shape = RoundedCornerShape(
                topStart = if (isMine) 18.dp else 4.dp,
                topEnd = 18.dp,
                bottomEnd = if (isMine) 4.dp else 18.dp,
                bottomStart = 18.dp,
            ),
            color = bubbleColor,
            shadowElevation = if (isMine) 0.dp else 2.dp,
            border = if (!isMine) BorderStroke(1.dp, Glass.cardBorder) else null,
        ) {
            Box(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
                val msgText = dto.text
                // A null or blank text draws nothing here, leaving a bubble that holds only the
                // time row.
                if (!msgText.isNullOrBlank()) {
                    // Leave room at the end for the time/status row drawn in the corner
                    Text(
                        text = msgText,
                        style = MaterialTheme.typography.bodyMedium,
                        color = textColor,
                        lineHeight = 20.sp,
                        modifier = Modifier.padding(end = if (isMine) 56.dp else 40.dp),
                    )
                }
                // Aligned to the bottom end of the Box so it sits inside the end padding reserved
                // beside the message text instead of pushing the bubble taller.
                Row(
                    modifier = Modifier.align(Alignment.BottomEnd),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = timeStr,
                        fontSize = 10.sp,
                        color = timeColor,
                    )
                    if (isMine) {
                        Spacer(Modifier.width(3.dp))
                        // Both false and null read flags show a single check in the muted time
                        // colour; only read == true switches to the double check in solid white.
                        Icon(
                            imageVector = if (dto.read == true) Icons.Default.DoneAll else Icons.Default.Check,
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = if (dto.read == true) Color.White else timeColor,
                        )
                    }
                }
            }
        }
    }
}

@Composable
internal fun ChatInputBar(
    text: String,
    onTextChange: (String) -> Unit,
    onSend: () -> Unit,
    enabled: Boolean,
) {
    val strings = LocalStrings.current
    Surface(
        color = Glass.cardFill,
        border = BorderStroke(1.dp, Glass.cardBorder)
    ) {
        // The union of IME and navigation-bar insets pads by whichever is larger on each side, so
        // the bar sits above the keyboard when it is open and above the navigation bar otherwise.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.ime.union(WindowInsets.navigationBars))
                .defaultMinSize(minHeight = 52.dp)
                .background(Glass.chipFill)
                .padding(start = 16.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Takes the remaining row width through weight and grows to at most four lines. The
            // decoration box hands the inner field and the current text to ChatInputPlaceholder.
            BasicTextField(
                value = text,
                onValueChange = onTextChange,
                modifier = Modifier.weight(1f),
                textStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = Glass.textPrimary
                ),
                maxLines = 4,
                cursorBrush = SolidColor(Indigo500),
                decorationBox = { inner ->
                    ChatInputPlaceholder(text, strings, inner)
                }
            )

            // Keyed only on whether the text is blank, so the fade runs when typing starts or the
            // field is cleared, not on every keystroke. The first argument to ChatSendIcon is true
            // only when the text is non-blank and enabled is true.
            AnimatedContent(
                targetState = text.isNotBlank(),
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "send_icon",
            ) { showSend ->
                ChatSendIcon(
                    showSend && enabled,
                    onSend,
                    strings
                )
            }
        }
    }
}

/**
 * Left-pads with zeros to two digits: 7 becomes "07" and 12 stays "12"; values with three or more
 * digits are left unchanged.
 */
private fun Int.pad() = toString().padStart(2, '0')

/**
 * Returns an empty string when raw is null or parseDateTime yields null, so the bubble's time slot
 * is blank. Otherwise hour 9 and minute 5 become "09:05".
 */
private fun extractTime(raw: String?): String {
    if (raw != null) {
        val time = parseDateTime(raw)
        if (time != null) {
            return "${time.hour.pad()}:${time.minute.pad()}"
        }
    }
    return ""
}
