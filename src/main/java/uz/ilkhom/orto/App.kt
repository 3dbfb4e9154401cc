/*
 * Builds the root Compose tree. App opens a Koin context. KoinAppBody then takes the language, the
 * notification navigator and the pending-sync coordinator from it. It wraps the UI in the theme
 * and the strings for the current language, and hands the navigator's pending program id to
 * AppContent as state.
 */
package uz.ilkhom.orto

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import org.koin.compose.KoinContext
import org.koin.compose.koinInject
import uz.ilkhom.orto.data.local.LanguageManager
import uz.ilkhom.orto.data.sync.PendingSyncCoordinator
import uz.ilkhom.orto.notifications.NotificationNavigator
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.i18n.stringsFor
import uz.ilkhom.orto.ui.theme.OrtoTheme

@Composable
fun App() {
    KoinContext {
        KoinAppBody()
    }
}

@Composable
private fun KoinAppBody() {
    // Collecting the language flow as state means a language change recomposes this body and swaps
    // the strings provided below.
    val language by koinInject<LanguageManager>().flow.collectAsState()
    val navigator = koinInject<NotificationNavigator>()
    val pendingSync = koinInject<PendingSyncCoordinator>()
    // Queued offline progress is sent whenever the connection comes back.
    LaunchedEffect(Unit) { startPendingSync(pendingSync) }
    OrtoTheme {
        CompositionLocalProvider(LocalStrings provides stringsFor(language)) {
            AppContent(
                pendingProgramId = navigator.pendingProgramId.collectAsState(),
                notificationNavigator = navigator,
                sessionManager = koinInject(),
            )
        }
    }
}
