package uz.ilkhom.orto.notifications

/**
 * A program, its optional schedule (with its planned time) and the exercise name to remind about.
 */
data class ReminderPrompt(
    val programId: Long,
    val scheduleId: Long?,
    val exerciseName: String,
    val plannedTime: String? = null,
)
