package uz.ilkhom.orto.ui.screens.exercises

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uz.ilkhom.orto.ui.i18n.Strings

// Label content of the time picker dialog's cancel button.
@Composable
internal fun RowScope.TimePickerCancelButtonContent(strings: Strings) {
    // The RowScope receiver lets this fill a Material3 button's content slot.
    Text(text = strings.commonCancel)
}
