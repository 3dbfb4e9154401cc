/*
 * Gives lazy list items an 8dp vertical gap, callable only from an item's content because it
 * extends LazyItemScope.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun LazyItemScope.ArchiveScreenItemSpacer() {
    Spacer(Modifier.height(8.dp))
}
