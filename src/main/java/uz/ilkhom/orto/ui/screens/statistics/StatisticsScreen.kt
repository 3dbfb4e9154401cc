package uz.ilkhom.orto.ui.screens.statistics

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import org.koin.compose.viewmodel.koinViewModel
import uz.ilkhom.orto.ui.components.LoadingScreen
import uz.ilkhom.orto.ui.components.OrtoPullToRefresh

/** Statistics tab: a spinner until the first load ends, then the pull-to-refresh content. */
@Composable
fun StatisticsScreen(model: StatisticsViewModel = koinViewModel()) {
    val state by model.state.collectAsState()
    val statusBars = WindowInsets.statusBars.asPaddingValues()
    val navBars = WindowInsets.navigationBars.asPaddingValues()

    if (state.isLoading) {
        LoadingScreen()
    } else {
        OrtoPullToRefresh(state.isRefreshing, { model.refresh() }, Modifier.fillMaxSize()) {
            StatisticsContent(statusBars, state, navBars)
        }
    }
}
