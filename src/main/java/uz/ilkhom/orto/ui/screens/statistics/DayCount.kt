/*
 * Pairs a day label with its done count and today flag.
 */
package uz.ilkhom.orto.ui.screens.statistics

data class DayCount(val day: String, val done: Int, val today: Boolean)
