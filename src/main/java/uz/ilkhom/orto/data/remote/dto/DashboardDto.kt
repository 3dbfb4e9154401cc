/*
 * Carries dashboard counts, a tip and programs decoded with kotlinx.serialization.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Null defaults let missing JSON keys decode as null instead of failing.
 */
@Serializable
data class DashboardDto(
    val currentStreak: Int? = null,
    val longestStreak: Int? = null,
    val todayDone: Int? = null,
    val todayTotal: Int? = null,
    val weekDone: Int? = null,
    val totalSessionsEver: Int? = null,
    val motivationalTip: String? = null,
    val programs: List<DashboardProgramDto>? = null,
)
