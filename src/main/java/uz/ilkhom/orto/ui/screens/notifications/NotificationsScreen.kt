/*
 * Renders the notification list from the view model's state: a top bar, a mark-all-read action
 * while anything is unread, then a loader, an empty state or a pull-to-refresh list of cards. Each
 * card takes its icon and colour from notificationTheme and its unread styling from readByUser.
 * Taps, refresh and mark-all go straight to the model. The screen keeps no state of its own beyond
 * collecting model.state, so every change on screen comes from a new state emission.
 */
package uz.ilkhom.orto.ui.screens.notifications

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import uz.ilkhom.orto.data.remote.dto.NotificationDto
import uz.ilkhom.orto.ui.components.EmptyState
import uz.ilkhom.orto.ui.components.GlassPageBackground
import uz.ilkhom.orto.ui.components.LoadingScreen
import uz.ilkhom.orto.ui.components.OrtoPullToRefresh
import uz.ilkhom.orto.ui.components.OrtoTopBar
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Indigo700
import uz.ilkhom.orto.ui.theme.Navy700
import uz.ilkhom.orto.util.formatDateTime

/** The notification list: a tap marks one read, the action above the list marks all read. */
@Composable
fun NotificationsScreen(onBack: () -> Unit, model: NotificationsViewModel = koinViewModel()) {
    // collectAsState recomposes the screen on each emission, and the by delegate always reads the
    // latest value.
    val state by model.state.collectAsState()
    val strings = LocalStrings.current

    GlassPageBackground {
        Column(Modifier.fillMaxSize()) {
            OrtoTopBar(strings.notificationsTitle, onBack)
            // Shown only while something is unread, so it never sends an empty request.
            if (state.unreadCount > 0) {
                // Alignment.End is usable here because the button sits in the Column's scope,
                // which pins it to the right edge under the top bar.
                TextButton(onClick = model::markAllRead, modifier = Modifier.align(Alignment.End).padding(end = 8.dp)) {
                    Icon(Icons.Default.DoneAll, null, Modifier.size(18.dp), tint = Indigo700)
                    Spacer(Modifier.width(6.dp))
                    Text(strings.notificationsMarkAllRead, color = Indigo700, fontWeight = FontWeight.SemiBold)
                }
            }
            when {
                // Branch order matters. Loading wins over empty, so the empty message never
                // flashes before the first load. Pull-to-refresh wraps only the non-empty list, so
                // the empty state offers no pull gesture.
                state.isLoading -> LoadingScreen()
                state.items.isEmpty() -> EmptyState(strings.notificationsEmptyTitle, strings.notificationsEmptySubtitle)
                else -> OrtoPullToRefresh(state.isRefreshing, { model.refresh() }, Modifier.fillMaxSize()) {
                    // contentPadding sits inside the scrolling area, so the first and last cards
                    // scroll clear of the edges instead of being clipped.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Keying by id keeps each card's identity across refreshes and reorders.
                        // Ids must be unique within the list, because LazyColumn rejects duplicate
                        // keys.
                        items(state.items, key = { it.id }) { item ->
                            NotificationCard(item, onClick = { model.onItemClick(item) })
                        }
                        // One extra item follows the last card, filled from listEndSpacer.
                        item(content = ComposableSingletons.NotificationsScreenKt.listEndSpacer)
                    }
                }
            }
        }
    }
}

/** Icon and colour by the notification's type; unknown types get the bell. */
private fun notificationTheme(type: String?): NotificationTheme = when (type?.uppercase()) {
    "PROGRAM_CREATED" -> NotificationTheme(Icons.Default.FitnessCenter, Indigo500)
    "ORDER_PAID" -> NotificationTheme(Icons.Default.Payments, Color(0xFF22C55E))
    "SUPPORT_REPLY" -> NotificationTheme(Icons.AutoMirrored.Filled.Chat, Navy700)
    "REMINDER" -> NotificationTheme(Icons.Default.Alarm, Color(0xFFF59E0B))
    else -> NotificationTheme(Icons.Default.Notifications, Indigo700)
}

/**
 * Unread cards get a white fill, an indigo border, a bold title and a trailing dot. Read cards use
 * the glass fill and border. For example, readByUser of null or true gives the read look.
 */
@Composable
private fun NotificationCard(item: NotificationDto, onClick: () -> Unit) {
    // Same rule as NotificationsState.unreadCount: only an explicit false is unread.
    val unread = item.readByUser == false
    // The type is uppercased before matching, so "reminder" and "REMINDER" both pick the alarm. A
    // null type skips uppercase and falls to the bell.
    val theme = notificationTheme(item.type)
    val shape = RoundedCornerShape(20.dp)
    // Modifier order matters. clip comes before background so the fill follows the rounded
    // corners. clickable comes before padding so the ripple and touch area cover the whole card,
    // padding included.
    Row(
        Modifier.fillMaxWidth()
            .clip(shape)
            .background(if (unread) Color.White else Glass.cardFill)
            .border(BorderStroke(1.dp, if (unread) Indigo500.copy(alpha = 0.45f) else Glass.cardBorder), shape)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A 40dp circle filled with theme.tint, with the icon drawn in theme.iconColor on top.
        Box(
            Modifier.size(40.dp).clip(CircleShape).background(theme.tint),
            contentAlignment = Alignment.Center,
        ) {
            Icon(theme.icon, null, Modifier.size(20.dp), tint = theme.iconColor)
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column the width left over, keeping the unread dot at the
        // right edge however long the text is.
        Column(Modifier.weight(1f)) {
            // A null title renders as an empty line rather than being skipped.
            Text(
                item.title.orEmpty(),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = if (unread) FontWeight.Bold else FontWeight.SemiBold,
                color = Glass.textPrimary,
            )
            // isNullOrBlank also smart-casts body to non-null for Text. A blank body skips both
            // the spacer and the text, so no stray gap appears.
            if (!item.body.isNullOrBlank()) {
                Spacer(Modifier.height(2.dp))
                Text(item.body, style = MaterialTheme.typography.bodySmall, color = Glass.textSecondary)
            }
            // The raw createdDate string goes to formatDateTime only when present, and its spacer
            // comes with it.
            if (!item.createdDate.isNullOrBlank()) {
                Spacer(Modifier.height(6.dp))
                Text(formatDateTime(item.createdDate), style = MaterialTheme.typography.labelSmall, color = Glass.textMuted)
            }
        }
        // The 4dp top padding lines the 8dp dot up with the title's first line, since the row
        // aligns its children to the top.
        if (unread) {
            Spacer(Modifier.width(8.dp))
            Box(Modifier.padding(top = 4.dp).size(8.dp).clip(CircleShape).background(Indigo500))
        }
    }
}
