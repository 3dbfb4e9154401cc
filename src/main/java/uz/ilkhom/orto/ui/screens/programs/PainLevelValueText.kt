/*
 * Shows the current pain level as a bold label in the given accent color, with its text formatted
 * by the localized strings.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.ui.i18n.Strings

/** Pain level value label, drawn in bold with the accent color. */
@Composable
private fun PainLevelValueText(strings: Strings, painLevel: Int, accent: Color) {
    // The accent color comes from the caller rather than the theme, and the padding gives the
    // label fixed space around it.
    Text(
        text = strings.progressPainLevelValue(painLevel),
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp),
        color = accent,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium,
    )
}
