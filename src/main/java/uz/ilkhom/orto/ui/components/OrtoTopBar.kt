/*
 * Draws a screen's title row with an optional back button. The content colour is read once from
 * `LocalContentColor` and applied to both the arrow and the title. That lets the surrounding
 * surface decide the contrast.
 */
package uz.ilkhom.orto.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Title row with an optional back arrow that runs [onBackClick]. Colours follow LocalContentColor,
 * so it reads on the dark auth scaffold and on the light glass pages alike.
 */
@Composable
fun OrtoTopBar(
    title: String,
    onBackClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    showBack: Boolean = true,
) {
    val color = LocalContentColor.current
    // `statusBarsPadding` comes before `height`, so the inset is added outside the 56dp. The row
    // is therefore status-bar height plus 56dp tall, and its content still gets the full 56dp.
    Row(
        modifier = modifier.fillMaxWidth().statusBarsPadding().height(56.dp).padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With the arrow shown, the `IconButton`'s own width separates the title from the edge.
        if (showBack) {
            IconButton(onClick = onBackClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = color)
            }
        } else {
            // Without the arrow, this 16dp gap stands in for it, so the title never touches the
            // screen edge.
            Spacer(Modifier.width(16.dp))
        }
        // Long titles stay on one line and end in an ellipsis instead of wrapping and growing the
        // fixed-height row.
        Text(
            title,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = color,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
