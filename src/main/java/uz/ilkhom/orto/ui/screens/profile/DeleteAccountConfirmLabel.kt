/*
 * Shows the delete-account confirm string in semibold with the theme's error color, which sets it
 * apart from the plain cancel label beside it.
 */
package uz.ilkhom.orto.ui.screens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import uz.ilkhom.orto.ui.i18n.Strings

internal class DeleteAccountConfirmLabel(
    private val strings: Strings,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The color is read from MaterialTheme during composition, so it follows whichever color
        // scheme is active.
        Text(
            text = strings.profileDeleteAccountConfirmAction,
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
