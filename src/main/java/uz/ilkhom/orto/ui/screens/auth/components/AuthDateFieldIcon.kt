/*
 * Draws a fixed date-range icon tinted Indigo700, taking no parameters.
 */
package uz.ilkhom.orto.ui.screens.auth.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import uz.ilkhom.orto.ui.theme.Indigo700

@Composable
fun AuthDateFieldIcon() {
    // A null content description marks the icon decorative, so screen readers skip it.
    Icon(Icons.Default.DateRange, contentDescription = null, tint = Indigo700)
}
