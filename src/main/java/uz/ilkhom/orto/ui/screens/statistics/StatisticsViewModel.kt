/*
 * Loads the statistics screen's data from the user repository and publishes it as a single state
 * snapshot. Each refresh launches a coroutine that fetches the dashboard, achievements and rehab
 * snapshots one after another, maps them into display models, then replaces the whole state. Only
 * a dashboard failure is shown through the toaster. Failed achievements fall back to an empty
 * list, and failed snapshots leave the weekly list empty.
 */
package uz.ilkhom.orto.ui.screens.statistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import uz.ilkhom.orto.data.repository.UserRepository
import uz.ilkhom.orto.ui.components.Toaster
import uz.ilkhom.orto.util.isoDateOf

class StatisticsViewModel(
    private val userRepository: UserRepository,
    private val toaster: Toaster,
) : ViewModel() {

    private val _state = MutableStateFlow(StatisticsState())
    val state: StateFlow<StatisticsState> = _state.asStateFlow()

    init {
        refresh(initial = true)
    }

    fun refresh(initial: Boolean = false) {
        viewModelScope.launch {
            // The first load from init skips this, so it never turns on the refreshing indicator.
            if (!initial) _state.update { it.copy(isRefreshing = true) }

            val dashResult = userRepository.getDashboard()
            dashResult.onFailure { toaster.error(it) }
            val dash = dashResult.getOrNull()

            val achievements = userRepository.getAchievements().getOrDefault(emptyList())

            // The 7-day strip is built from the rehab snapshots.
            val weekSnapshot = userRepository.getRehabSnapshots().getOrNull()
            // LocalDate.toString gives an ISO yyyy-MM-dd string in the device's time zone, which
            // is compared with each snapshot's normalised date.
            val todayLocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault()).toString()
            val weeklyDays = weekSnapshot?.days.orEmpty().map {
                DayCount(
                    day = it.dayOfWeek?.take(3)?.lowercase()?.replaceFirstChar { c -> c.uppercase() } ?: it.date?.takeLast(2).orEmpty(),
                    done = it.doneCount ?: 0,
                    today = isoDateOf(it.date) == todayLocalDate,
                )
            }

            val programs = dash?.programs.orEmpty().map { p ->
                val total = p.totalCount ?: 0
                val done = p.doneCount ?: 0
                // The server's percent wins if present. Otherwise 3 done of 8 total gives 37.5,
                // truncated to 37, and a total of 0 gives 0. Either value is clamped to 0..100.
                ProgramStat(
                    name = p.exerciseName.orEmpty(),
                    completedSessions = done,
                    totalPlannedSessions = total,
                    percentage = (p.progressPercent ?: if (total > 0) ((done.toFloat() / total) * 100).toInt() else 0).coerceIn(0, 100),
                )
            }

            // Replacing the whole state also clears the refreshing flag. A failed dashboard leaves
            // zero counts and no programs.
            _state.value = StatisticsState(
                isLoading = false,
                isRefreshing = false,
                streakDays = dash?.currentStreak ?: 0,
                sessionsThisWeek = dash?.weekDone ?: 0,
                totalCompleted = dash?.totalSessionsEver ?: 0,
                motivationalTip = dash?.motivationalTip,
                weekly = weeklyDays,
                programs = programs,
                unlockedAchievements = achievements.filter { it.unlocked }.mapNotNull { it.type }.toSet(),
            )
        }
    }
}
