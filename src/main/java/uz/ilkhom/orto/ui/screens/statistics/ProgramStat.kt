package uz.ilkhom.orto.ui.screens.statistics

/** How many of this program's planned sessions are done, and the percentage. */
data class ProgramStat(
    val name: String,
    val completedSessions: Int,
    val totalPlannedSessions: Int,
    val percentage: Int,
)
