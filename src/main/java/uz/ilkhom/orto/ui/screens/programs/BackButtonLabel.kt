/*
 * Renders the localized common back text as a label inside row-scoped content such as a button.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uz.ilkhom.orto.ui.i18n.Strings

@Composable
internal fun RowScope.BackButtonLabel(strings: Strings) {
    Text(strings.commonBack)
}
