/*
 * Shows the logout confirm string in semibold with the theme's error color, which marks it as the
 * action that cannot simply be dismissed.
 */
package uz.ilkhom.orto.ui.screens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import uz.ilkhom.orto.ui.i18n.Strings

internal class LogoutConfirmLabel(
    private val strings: Strings,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The color comes from MaterialTheme at composition time, so it tracks the current color
        // scheme.
        Text(
            text = strings.profileLogoutConfirmAction,
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
