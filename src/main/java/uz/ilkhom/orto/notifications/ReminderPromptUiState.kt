package uz.ilkhom.orto.notifications

/** UI state for the confirm/snooze reminder prompt. */
data class ReminderPromptUiState(
    val prompt: ReminderPrompt? = null,
    val stage: ReminderPromptStage = ReminderPromptStage.NONE,
)
