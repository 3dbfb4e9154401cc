/*
 * Renders a user's archived programs as a scrollable list of cards, using state collected from a
 * view model that Koin injects. ArchiveScreen shows one of three bodies. It shows a loader while
 * loading, an empty placeholder when there are no items, and otherwise a pull-to-refresh list
 * wired to the model's refresh. Each card has the exercise name and a status badge, an optional
 * date range and three stats. ProgramStatusBadge maps status text to a label and one of the three
 * colours declared at the end.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.ui.components.EmptyState
import uz.ilkhom.orto.ui.components.GlassCard
import uz.ilkhom.orto.ui.components.GlassPageBackground
import uz.ilkhom.orto.ui.components.LoadingScreen
import uz.ilkhom.orto.ui.components.OrtoPullToRefresh
import uz.ilkhom.orto.ui.components.OrtoTopBar
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo700
import uz.ilkhom.orto.util.formatDate

@Composable
fun ArchiveScreen(onBackClick: () -> Unit, model: ArchiveViewModel = koinViewModel()) {
    // collectAsState recomposes the screen on each new state value, so every branch below reflects
    // the latest emission.
    val s by model.state.collectAsState()
    val strings = LocalStrings.current

    GlassPageBackground {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            OrtoTopBar(strings.programArchiveTitle, onBackClick)

            // Branch order matters. A true loading flag hides any items already held, and an empty
            // list shows EmptyState without the pull-to-refresh wrapper, so refresh cannot be
            // pulled from the empty view.
            when {
                s.isLoading -> LoadingScreen()

                s.items.isEmpty() -> EmptyState(
                    strings.programArchiveEmptyTitle,
                    strings.programArchiveEmptySubtitle
                )

                else -> OrtoPullToRefresh(s.isRefreshing, model::refresh) {
                    LazyColumn(
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Keying by id keeps each card's identity across refreshes. Ids must be
                        // unique within the list, because LazyColumn rejects duplicate keys.
                        items(s.items, key = { it.id }) { item -> ArchiveCard(item, strings) }
                        // Adds space after the last card, on top of the 12.dp vertical content
                        // padding.
                        item { Spacer(Modifier.height(16.dp)) }
                    }
                }
            }
        }
    }
}

@Composable
private fun ArchiveCard(item: UserProgramDto, strings: Strings) {
    GlassCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the name all width left over by the spacer and badge, so the badge
            // stays at the row's end. A null name renders as empty text.
            Text(
                item.exerciseName ?: "",
                color = Glass.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(10.dp))
            ProgramStatusBadge(item.status, strings)
        }

        // The date row appears when at least one date is non-blank. Both ends still go through
        // formatDate, including the missing one.
        if (!item.startDate.isNullOrBlank() || !item.endDate.isNullOrBlank()) {
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Default.CalendarMonth,
                    null,
                    tint = Indigo700,
                    modifier = Modifier.size(16.dp)
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "${formatDate(item.startDate)} — ${formatDate(item.endDate)}",
                    color = Glass.textSecondary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        Spacer(Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top
        ) {
            // A null field counts as 0 for display. For example, a program with null progress
            // shows "0%" and null durationDays is passed to programDaysFormat as 0.
            InfoStat(strings.programDuration, strings.programDaysFormat(item.durationDays ?: 0))
            InfoStat(
                strings.programSessions,
                strings.programSessionsPerDay(item.sessionPerDay ?: 0)
            )
            InfoStat(strings.programProgress, "${item.progress ?: 0}%")
        }
    }
}

/**
 * Stacks the bold value above its smaller muted label.
 */
@Composable
private fun InfoStat(label: String, value: String) {
    Column {
        Text(
            value,
            color = Glass.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            label,
            color = Glass.textMuted,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

@Composable
private fun ProgramStatusBadge(status: String?, strings: Strings) {
    // Uppercasing makes matching case-insensitive, so "paused" gets the paused label in amber. Any
    // unrecognised status is shown as its raw text in amber. ACTIVE and COMPLETED share green.
    val (label, color) = when (status?.uppercase()) {
        "ACTIVE" -> strings.programStatusActive to StatusGreen
        "PAUSED" -> strings.programStatusPaused to StatusAmber
        "COMPLETED" -> strings.programStatusCompleted to StatusGreen
        "CANCELLED" -> strings.programStatusCancelled to StatusRed
        else -> (status ?: "") to StatusAmber
    }
    // A null or blank status yields a blank label, and then no badge is drawn at all. The same
    // happens if a matched localized label is blank.
    if (label.isBlank()) return
    Box(
        modifier = Modifier.clip(RoundedCornerShape(8.dp))
            .background(color.copy(alpha = 0.15f)).padding(horizontal = 10.dp, vertical = 5.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            label,
            color = color,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Colour values are ARGB hex with a fully opaque alpha byte.
 */
private val StatusGreen = Color(0xFF22C55E)
private val StatusRed = Color(0xFFEF4444)
private val StatusAmber = Color(0xFFF59E0B)
