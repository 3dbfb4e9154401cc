/*
 * Renders the app's main tabbed shell. MainScreen holds the selected tab in one piece of state.
 * OrtoBottomBar reads that state and reports taps through onTabSelected, which writes it back, and
 * the body's when block swaps in the matching screen. Navigation callbacks are not called here;
 * they are passed straight through to the tab screens. On first composition the screen also calls
 * ensurePermission on the injected ReminderScheduler.
 */
package uz.ilkhom.orto.ui.navigation

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.koin.compose.koinInject
import uz.ilkhom.orto.notifications.ReminderScheduler
import uz.ilkhom.orto.ui.components.GlassPageBackground
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.screens.home.HomeScreen
import uz.ilkhom.orto.ui.screens.profile.ProfileScreen
import uz.ilkhom.orto.ui.screens.programs.MyPlanScreen
import uz.ilkhom.orto.ui.screens.statistics.StatisticsScreen
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.IndigoSoft
import uz.ilkhom.orto.ui.theme.Navy900

/**
 * The when has no else branch, so the compiler requires one branch per MainTab entry; adding a tab
 * means adding its label here.
 */
private fun label(tab: MainTab, strings: Strings): String = when (tab) {
    MainTab.Home -> strings.navHome
    MainTab.Programs -> strings.navMyPlan
    MainTab.Stats -> strings.navStats
    MainTab.Profile -> strings.navProfile
}

/**
 * The app shell: a pill-shaped bottom bar over four tabs — Home, My Plan,
 * Statistics and Profile — hosted in one Scaffold on a glass page background.
 */
@Composable
fun MainScreen(
    onCategoryClick: (id: Long, name: String) -> Unit,
    onStartExercise: (Long, Long) -> Unit,
    onArchiveClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onChatClick: () -> Unit,
    onChangePassword: (phone: String) -> Unit,
    onLoggedOut: () -> Unit,
    initialTab: MainTab = MainTab.Home,
 ) {
    // initialTab is read only on the first composition, so later changes to that argument do not
    // move the selection. Plain remember keeps the value across recompositions but not when the
    // composition is recreated.
    var selectedTab by remember { mutableStateOf(initialTab) }

    // System back steps back to Home first instead of exiting the app.
    BackHandler(enabled = selectedTab != MainTab.Home) {
        selectedTab = MainTab.Home
    }

    // The keyed-on-Unit effect runs once when MainScreen enters composition. Switching tabs does
    // not rerun it; only leaving and re-entering composition does.
    val scheduler = koinInject<ReminderScheduler>()
    LaunchedEffect(Unit) { scheduler.ensurePermission() }

    GlassPageBackground {
        // The transparent container lets GlassPageBackground show through. Zero content insets
        // stop Scaffold from adding system-bar padding, because OrtoBottomBar applies the
        // navigation-bar inset itself. The padding passed to the body is therefore essentially the
        // bar's own height.
        Scaffold(
            bottomBar = {
                OrtoBottomBar(selectedTab = selectedTab, onTabSelected = { selectedTab = it })
            },
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                // Only the selected tab's screen is composed. Switching tabs disposes the previous
                // screen, along with any state it kept with remember.
                when (selectedTab) {
                    MainTab.Home -> HomeScreen(
                        onCategoryClick = onCategoryClick,
                        onNotificationsClick = onNotificationsClick,
                    )
                    MainTab.Programs -> MyPlanScreen(
                        onStartExercise = onStartExercise,
                        onArchiveClick = onArchiveClick,
                    )
                    MainTab.Stats -> StatisticsScreen()
                    MainTab.Profile -> ProfileScreen(
                        onLoggedOut = onLoggedOut,
                        onChatClick = onChatClick,
                        onChangePassword = onChangePassword,
                    )
                }
            }
        }
    }
}

@Composable
private fun OrtoBottomBar(
    selectedTab: MainTab,
    onTabSelected: (MainTab) -> Unit,
) {
    // The navigation-bar inset becomes outer padding so the floating pill sits above the system
    // bar. For example, a 48dp inset plus 12dp vertical padding on each side and the 66dp pill
    // gives a bar of 48 + 24 + 66 = 138dp.
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val shape = RoundedCornerShape(28.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = bottomInset)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        // Modifier order matters here. The shadow comes before clip so it is drawn outside the
        // clipped area. Clip comes before background so the white fill follows the 28dp corners.
        // The border is drawn last, over the fill.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(66.dp)
                .shadow(
                    elevation = 16.dp,
                    shape = shape,
                    ambientColor = Navy900.copy(alpha = 0.12f),
                    spotColor = Navy900.copy(alpha = 0.2f),
                )
                .clip(shape)
                .background(Color.White)
                .border(BorderStroke(1.dp, Indigo500.copy(alpha = 0.3f)), shape),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Tabs appear in MainTab declaration order. With weight 1f each, they share the
                // row's width equally after 8dp side padding and 4dp gaps (three gaps for four
                // tabs).
                MainTab.entries.forEach { tab ->
                    val isSelected = selectedTab == tab
                    BottomBarItem(
                        tab = tab,
                        isSelected = isSelected,
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        onClick = { onTabSelected(tab) },
                    )
                }
            }
        }
    }
}

/**
 * Draws one tab as an icon over a one-line label. Both take the same animated tint, and the label
 * doubles as the icon's accessibility description. When selected, the item gets a soft indigo
 * fill, a border and a bold label.
 */
@Composable
private fun BottomBarItem(
    tab: MainTab,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val strings = LocalStrings.current
    val label = label(tab, strings)
    // One animated tint drives both icon and label, fading between full and half-alpha Navy900
    // over 220 ms.
    val tint by animateColorAsState(
        targetValue = if (isSelected) Navy900 else Navy900.copy(alpha = 0.5f),
        animationSpec = tween(220),
        label = "navItemTint",
    )
    val itemShape = RoundedCornerShape(18.dp)

    // Clipping first confines both the selected fill and the click ripple to the 18dp rounded
    // shape. The then() call adds background and border only when selected; unselected items get
    // an empty Modifier.
    Box(
        modifier = modifier
            .clip(itemShape)
            .then(
                if (isSelected) {
                    Modifier
                        .background(IndigoSoft)
                        .border(
                            BorderStroke(1.dp, Indigo500.copy(alpha = 0.5f)),
                            itemShape,
                        )
                } else Modifier
            )
            .clickable(onClick = onClick),
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(vertical = 6.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = tab.icon,
                contentDescription = label,
                modifier = Modifier.size(20.dp),
                tint = tint,
            )
            Spacer(Modifier.height(3.dp))
            // maxLines = 1 keeps a long localized label from growing the fixed-height item. The
            // weight switch from Medium to Bold is not animated, unlike the tint.
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = tint,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
            )
        }
    }
}
