package uz.ilkhom.orto.ui.screens.statistics

/**
 * The statistics screen's whole state. [isRefreshing] is distinct from the
 * first-load [isLoading]. [motivationalTip] is null when there is no tip —
 * the card hides. [unlockedAchievements] holds the achievements that are earned.
 */
data class StatisticsState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val streakDays: Int = 0,
    val sessionsThisWeek: Int = 0,
    val totalCompleted: Int = 0,
    val motivationalTip: String? = null,
    val weekly: List<DayCount> = emptyList(),
    val programs: List<ProgramStat> = emptyList(),
    val unlockedAchievements: Set<String> = emptySet(),
)
