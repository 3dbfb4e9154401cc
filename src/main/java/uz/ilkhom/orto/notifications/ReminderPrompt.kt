package uz.ilkhom.orto.notifications

/**
 * A program, its optional schedule and the exercise name to remind about.
 */
data class ReminderPrompt(
    val programId: Long,
    val scheduleId: Long?,
    val exerciseName: String,
)
