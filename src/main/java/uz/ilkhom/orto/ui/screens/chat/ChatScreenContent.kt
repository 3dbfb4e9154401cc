/*
 * Lays out the chat screen as a column of top bar, a message area that fills the leftover height,
 * and the input bar. On each recomposition the message area reads the ChatState and shows either a
 * loading screen, an empty state, or a lazy list of date headers and message bubbles taken from
 * groupedItems. Typing and sending go straight to the view model.
 */
package uz.ilkhom.orto.ui.screens.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.ui.components.LoadingScreen
import uz.ilkhom.orto.ui.components.OrtoTopBar
import uz.ilkhom.orto.ui.i18n.Strings

@Composable
internal fun BoxScope.ChatScreenContent(
    state: State<ChatState>,
    strings: Strings,
    listState: LazyListState,
    onBackClick: () -> Unit,
    viewModel: ChatViewModel
) {
    Column(modifier = Modifier.fillMaxSize()) {
        OrtoTopBar(title = strings.chatTitle, onBackClick = onBackClick)

        // weight(1f) gives this box all height not used by the top bar and input bar, which keeps
        // the input bar pinned at the bottom.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Branch order matters: isLoading is checked first, so a spinner shows even when
            // messages is empty. The empty check reads messages while the list renders
            // groupedItems.
            when {
                state.value.isLoading -> LoadingScreen()
                state.value.messages.isEmpty() -> ChatEmptyState()
                else -> {
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        // Stable keys let LazyColumn tie item state and scroll position to an item
                        // rather than its index when items are inserted.
                        items(
                            count = state.value.groupedItems.size,
                            // Prefixes keep header and message keys from colliding
                            key = { index ->
                                when (val item = state.value.groupedItems[index]) {
                                    is ChatItem.DateHeader -> "h-${item.date}"
                                    is ChatItem.Message -> "m-${item.dto.id}"
                                }
                            }
                        ) { index ->
                            when (val item = state.value.groupedItems[index]) {
                                is ChatItem.DateHeader -> DateHeaderRow(date = item.date)
                                is ChatItem.Message -> MessageBubble(dto = item.dto)
                            }
                        }
                    }
                }
            }
        }

        // While isSending is true the bar is disabled, so a second send cannot start until the
        // state flips back.
        ChatInputBar(
            text = state.value.inputText,
            onTextChange = viewModel::onInputChanged,
            onSend = viewModel::sendMessage,
            enabled = !state.value.isSending
        )
    }
}
