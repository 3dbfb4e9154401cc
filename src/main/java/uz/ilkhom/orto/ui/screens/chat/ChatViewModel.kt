package uz.ilkhom.orto.ui.screens.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import uz.ilkhom.orto.data.remote.dto.ChatMessageDto
import uz.ilkhom.orto.data.repository.ChatRepository
import uz.ilkhom.orto.ui.components.Toaster

/**
 * Chat VM: loads all messages on start, sends messages, and fetches newer messages after
 * each send plus a 30s poll while the screen is visible. Sent messages are added
 * optimistically then replaced by the polled server messages.
 */
class ChatViewModel(
    private val repository: ChatRepository,
    private val toaster: Toaster,
) : ViewModel() {

    private val _state = MutableStateFlow(ChatState())
    val state: StateFlow<ChatState> = _state.asStateFlow()

    private var lastMessageId: Long? = null
    private var pollingActive = false
    private var pollingJob: Job? = null

    init {
        loadMessages()
    }

    /** The chat screen became visible — poll and mark the messages as read. */
    fun onScreenVisible() {
        if (!pollingActive) startPolling()
        viewModelScope.launch { repository.markRead() }
    }

    fun onScreenHidden() {
        pollingActive = false
    }

    fun onInputChanged(text: String) = _state.update { it.copy(inputText = text) }

    fun sendMessage() {
        val text = _state.value.inputText.trim()
        if (text.isEmpty() || _state.value.isSending) return
        // Optimistic: show immediately with a temporary id, clear the input.
        val temp = ChatMessageDto(
            id = -Clock.System.now().toEpochMilliseconds(),
            text = text,
            sender = "USER",
            createdAt = Clock.System.now()
                .toLocalDateTime(TimeZone.currentSystemDefault()).toString(),
        )
        _state.update { it.copy(messages = it.messages + temp, isSending = true, inputText = "") }
        viewModelScope.launch {
            repository.sendMessage(text)
                .onFailure { error ->
                    // Roll back the optimistic bubble and put the text back.
                    _state.update { s ->
                        s.copy(
                            messages = s.messages.filter { it.id != temp.id },
                            isSending = false,
                            inputText = text,
                        )
                    }
                    toaster.error(error)
                }
                .onSuccess {
                    _state.update { it.copy(isSending = false) }
                    // Fetch messages newer than the last known one, or reload everything.
                    lastMessageId?.let { pollAfter(it) } ?: loadMessages()
                }
        }
    }

    private fun loadMessages() {
        viewModelScope.launch {
            repository.getMessages()
                .onFailure { error ->
                    _state.update { it.copy(isLoading = false) }
                    toaster.error(error)
                }
                .onSuccess { messages ->
                    lastMessageId = messages.lastOrNull()?.id
                    _state.update { it.copy(messages = messages, isLoading = false) }
                }
            startPolling()
        }
    }

    private suspend fun pollAfter(afterId: Long) {
        repository.getMessagesAfter(afterId).onSuccess { fresh ->
            if (fresh.isEmpty()) return
            lastMessageId = fresh.last().id ?: lastMessageId
            _state.update { s ->
                // Drop all optimistic placeholders (non-positive or missing ids), then append what
                // is not listed yet: a poll and a send may both fetch the same new messages.
                val withoutTemps = s.messages.filter { (it.id ?: 0L) > 0L }
                s.copy(messages = withoutTemps + fresh.filter { f -> withoutTemps.none { it.id == f.id } })
            }
        }
    }

    private fun startPolling() {
        if (pollingActive) return
        pollingActive = true
        // A loop from before the screen was last hidden may still wait out its delay: it ends here,
        // so one loop polls.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            while (isActive && pollingActive) {
                delay(MESSAGE_POLL_MS)
                if (!pollingActive) break
                // With no message yet, everything after id 0 is fetched.
                pollAfter(lastMessageId ?: 0L)
            }
        }
    }

    companion object {
        private const val MESSAGE_POLL_MS = 30_000L
    }
}

fun parseDateTime(raw: String): LocalDateTime? {
    val text = raw.trim()
    runCatching { Instant.parse(text) }.getOrNull()?.let {
        return it.toLocalDateTime(TimeZone.currentSystemDefault())
    }
    runCatching {
        return LocalDateTime.parse(text.replace(' ', 'T').substringBefore('.'))
    }
    return parseDisplayDateTime(text)
}

private fun parseDisplayDateTime(raw: String): LocalDateTime? {
    val parts = raw.split(' ', limit = 2)
    val date = parts[0].split('.').takeIf { it.size == 3 } ?: return null
    val day = date[0].toIntOrNull() ?: return null
    val month = date[1].toIntOrNull() ?: return null
    val year = date[2].toIntOrNull() ?: return null
    val time = parts.getOrNull(1).orEmpty().split(':')
    val hour = time.getOrNull(0)?.toIntOrNull() ?: 0
    val minute = time.getOrNull(1)?.toIntOrNull() ?: 0
    val second = time.getOrNull(2)?.toIntOrNull() ?: 0
    return runCatching { LocalDateTime(year, month, day, hour, minute, second) }.getOrNull()
}
