/*
 * Lays out the statistics screen as one vertically scrolling column of a header, an optional tip
 * card, quick stats, the weekly trend, achievements and programs, separated by fixed spacers. It
 * only reads the given state and insets, keeping nothing but the remembered scroll position.
 */
package uz.ilkhom.orto.ui.screens.statistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun StatisticsContent(statusBars: PaddingValues, state: StatisticsState, navBars: PaddingValues) {
    // Padding comes after verticalScroll, so the status-bar inset lies inside the scrolling
    // content and scrolls away.
    Column(
        modifier = Modifier.fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = statusBars.calculateTopPadding())
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        StatisticsHeader()

        // Tip card only when there is a non-blank tip
        state.motivationalTip?.takeIf { it.isNotBlank() }?.let {
            // The spacer sits inside let, so a missing tip leaves no gap.
            Spacer(Modifier.height(16.dp)); MotivationalTipCard(it)
        }

        Spacer(Modifier.height(16.dp)); QuickStatsRow(state)
        Spacer(Modifier.height(12.dp)); ActivityTrendCard(state.weekly)

        Spacer(Modifier.height(24.dp)); AchievementsSection(state.unlockedAchievements)
        Spacer(Modifier.height(24.dp)); ProgramsSection(state.programs)

        // Adding the navigation-bar inset lets the last section scroll clear of the system bar.
        Spacer(Modifier.height(32.dp + navBars.calculateBottomPadding()))
    }
}
