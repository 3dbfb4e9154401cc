/*
 * Shows the shared commonCancel string as a plain Text when invoked; the RowScope argument does
 * not change what is drawn.
 */
package uz.ilkhom.orto.ui.screens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uz.ilkhom.orto.ui.i18n.Strings

internal class LogoutCancelLabel(
    private val strings: Strings,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(text = strings.commonCancel)
    }
}
