/*
 * Renders an OK button's label: the localized common OK string from the given Strings, in semibold
 * weight.
 */
package uz.ilkhom.orto.ui.screens.exercises

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import uz.ilkhom.orto.ui.i18n.Strings

private class OkButtonText(private val strings: Strings) {
    @Composable
    operator fun invoke(row: RowScope) {
        Text(strings.commonOk, fontWeight = FontWeight.SemiBold)
    }
}
