/*
 * Shows the exercises of one category. It picks a loading indicator, an empty state or a
 * refreshable list from the view model's state. Koin resolves the view model, passing the category
 * id and name as parameters. Each new emission of the state flow recomposes the screen. Tapping a
 * card sends locked exercises to the purchase callback and all others to the exercise callback.
 */
package uz.ilkhom.orto.ui.screens.exercises

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import uz.ilkhom.orto.ui.components.GlassOverline
import uz.ilkhom.orto.ui.components.GlassPageBackground
import uz.ilkhom.orto.ui.components.EmptyState
import uz.ilkhom.orto.ui.components.LoadingScreen
import uz.ilkhom.orto.ui.components.OrtoPullToRefresh
import uz.ilkhom.orto.ui.components.OrtoTopBar
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.Glass

/**
 * All navigation is left to the caller through the three callbacks. The screen itself only reads
 * state and triggers a refresh on the view model.
 */
@Composable
fun ExercisesScreen(
    categoryId: Long,
    categoryName: String,
    onExerciseClick: (Long) -> Unit,
    onBuyClick: (Long) -> Unit,
    onBackClick: () -> Unit,
    viewModel: ExercisesViewModel = koinViewModel(parameters = { parametersOf(categoryId, categoryName) }),
) {
    // collectAsState subscribes to the view model's state for as long as this composable is in the
    // composition, so each emitted state replaces the previous one here.
    val state by viewModel.state.collectAsState()
    val strings = LocalStrings.current
    GlassPageBackground {
        Column(Modifier.fillMaxSize()) {
            OrtoTopBar(title = strings.exercisesTitle, onBackClick = onBackClick)
            // Loading is checked before emptiness, so an initial load with no exercises yet shows
            // the spinner rather than the empty message. The empty state is not inside the
            // pull-to-refresh wrapper, so pulling to refresh is only possible once at least one
            // exercise is listed.
            when {
                state.isLoading -> LoadingScreen()
                state.exercises.isEmpty() -> EmptyState(
                    title = strings.exercisesEmptyTitle,
                    subtitle = strings.exercisesEmptySubtitle,
                )
                else -> OrtoPullToRefresh(
                    isRefreshing = state.isRefreshing,
                    onRefresh = { viewModel.refresh() },
                ) {
                    LazyColumn(
                        contentPadding = PaddingValues(
                            start = 20.dp,
                            top = 4.dp,
                            end = 20.dp,
                            bottom = 16.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The category header is a separate first list item. A name that is empty
                        // or only whitespace skips it, so the cards then start at the top.
                        if (state.categoryName.isNotBlank()) {
                            item {
                                Column(
                                    Modifier.padding(top = 8.dp, bottom = 4.dp),
                                ) {
                                    GlassOverline(strings.exercisesTitle.uppercase())
                                    Spacer(Modifier.height(4.dp))
                                    Text(
                                        text = state.categoryName,
                                        style = MaterialTheme.typography.titleLarge,
                                        color = Glass.textPrimary,
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                            }
                        }
                        // Items have no explicit key, so list positions identify the cards. The
                        // click passes only the exercise id, and isLocked alone decides which
                        // callback receives it.
                        items(state.exercises) { exercise ->
                            ExerciseCard(
                                exercise = exercise,
                                onClick = {
                                    if (exercise.isLocked) onBuyClick(exercise.id)
                                    else onExerciseClick(exercise.id)
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
