package uz.ilkhom.orto.ui.screens.home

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.koin.compose.viewmodel.koinViewModel
import uz.ilkhom.orto.ui.components.GlassHeroCard
import uz.ilkhom.orto.ui.components.GlassOverline
import uz.ilkhom.orto.ui.components.OrtoPullToRefresh
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.screens.categories.CategoryCard
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Navy900

/**
 * Home tab: a greeting for the time of day with the notification bell, the hero card, and the
 * exercise categories. Pull to refresh reloads the categories and the unread count.
 */
@Composable
fun HomeScreen(
    onCategoryClick: (id: Long, name: String) -> Unit,
    onNotificationsClick: () -> Unit,
    viewModel: HomeViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val strings = LocalStrings.current

    // Runs on every entry into composition, so coming back from Notifications updates the badge.
    LaunchedEffect(Unit) { viewModel.refreshUnreadCount() }

    OrtoPullToRefresh(state.isRefreshing, { viewModel.refresh() }, Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            contentPadding = PaddingValues(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { HomeHeader(greeting(strings), state.unreadCount, onNotificationsClick) }
            item { HomeHero(strings) }
            item { GlassOverline(strings.homeCategories.uppercase(), Modifier.padding(top = 8.dp)) }
            // The spinner shows only until the first categories arrive or the first refresh ends.
            if (state.isLoading) {
                item {
                    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Indigo500)
                    }
                }
            }
            items(state.categories, key = { it.id }) { category ->
                CategoryCard(category) { onCategoryClick(category.id, category.name.orEmpty()) }
            }
        }
    }
}

/** Morning before 12:00, afternoon until 18:00, evening otherwise, in the device's time zone. */
private fun greeting(strings: Strings): String {
    val hour = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).hour
    return when (hour) {
        in 5..11 -> strings.homeGreetingMorning
        in 12..17 -> strings.homeGreetingAfternoon
        else -> strings.homeGreetingEvening
    }
}

@Composable
private fun HomeHeader(greeting: String, unreadCount: Int, onNotificationsClick: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = greeting,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            color = Glass.textPrimary,
        )
        Spacer(Modifier.width(12.dp))
        NotificationBell(unreadCount, onNotificationsClick)
    }
}

/** Glass bell button; the badge appears only with unread notifications and caps at 99+. */
@Composable
private fun NotificationBell(unreadCount: Int, onClick: () -> Unit) {
    val strings = LocalStrings.current
    Box(
        modifier = Modifier
            .size(46.dp)
            .clip(CircleShape)
            .background(Glass.cardFill)
            .border(BorderStroke(1.dp, Glass.cardStroke), CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        BadgedBox(
            badge = {
                if (unreadCount > 0) {
                    Badge(containerColor = Indigo500, contentColor = Color.White) {
                        Text(if (unreadCount > 99) "99+" else "$unreadCount")
                    }
                }
            },
        ) {
            Icon(
                Icons.Default.Notifications,
                contentDescription = strings.notificationsTitle,
                tint = Navy900,
                modifier = Modifier.size(24.dp),
            )
        }
    }
}

@Composable
private fun HomeHero(strings: Strings) {
    GlassHeroCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = strings.homeHeroTagline,
                    style = MaterialTheme.typography.labelLarge.copy(letterSpacing = 1.5.sp),
                    fontWeight = FontWeight.Bold,
                    color = Glass.onDarkAccent,
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = strings.homeHeroSubtitle,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = Glass.onDarkPrimary,
                )
            }
            Spacer(Modifier.width(14.dp))
            Box(
                Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(Indigo500.copy(alpha = 0.35f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.SelfImprovement, contentDescription = null, tint = Color.White, modifier = Modifier.size(30.dp))
            }
        }
    }
}
