/*
 * Draws a filled play arrow with no content description, so accessibility services treat it as
 * decorative.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Play piktogrammasi.
@Composable
internal fun PlayIcon() {
    // The size is fixed at 20dp, and the tint comes from Icon's default content color.
    Icon(
        Icons.Default.PlayArrow,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
}
