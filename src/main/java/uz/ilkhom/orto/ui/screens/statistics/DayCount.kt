package uz.ilkhom.orto.ui.screens.statistics

/**
 * One entry of the weekly list that ActivityTrendCard receives.
 */
data class DayCount(val label: String, val count: Int, val isToday: Boolean)
