/*
 * Shows the description held in the observed screen state as body text in a column; reading
 * state.value inside the composable makes it recompose when the state changes.
 */
package uz.ilkhom.orto.ui.screens.exercises

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import uz.ilkhom.orto.ui.theme.Glass

internal class BuyExerciseDescription(private val state: State<BuyExerciseState>) {

    @Composable
    fun ColumnScope.Content() {
        // The description must be non-null whenever this is composed, or the !! throws.
        Text(state.value.description!!, color = Glass.textPrimary, style = MaterialTheme.typography.bodyLarge)
    }
}
