/*
 * Draws a fixed Indigo700 phone icon, visible only inside this module.
 */
package uz.ilkhom.orto.ui.screens.auth.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import uz.ilkhom.orto.ui.theme.Indigo700

@Composable
internal fun AuthPhoneFieldIcon() {
    // With a null description, screen readers do not announce the icon.
    Icon(Icons.Default.Phone, contentDescription = null, tint = Indigo700)
}
