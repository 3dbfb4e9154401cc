/*
 * Renders one category as a tappable rounded card in a list. CategoryCard picks a gradient from
 * palettes by the category id and hands it to CategoryIconCircle for the leading avatar. It then
 * shows the name and an optional description, and ends with ChevronChip. The whole card calls
 * onClick when tapped. palettes is a read-only file-level list, and no other state is shared.
 */
package uz.ilkhom.orto.ui.screens.categories

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import uz.ilkhom.orto.data.remote.dto.CategoryDto
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo300
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Indigo700
import uz.ilkhom.orto.ui.theme.Navy700
import uz.ilkhom.orto.ui.theme.Navy800
import uz.ilkhom.orto.ui.theme.Navy900

/**
 * The list size (5) is the divisor in CategoryCard's index, so adding or removing an entry changes
 * which gradient every id maps to.
 */
private val palettes = listOf(
    Brush.linearGradient(listOf(Navy900, Navy700)),
    Brush.linearGradient(listOf(Indigo500, Indigo700)),
    Brush.linearGradient(listOf(Navy800, Indigo500)),
    Brush.linearGradient(listOf(Indigo300, Navy700)),
    Brush.linearGradient(listOf(Navy900, Indigo500)),
)

/** Glass category card: circular icon tile + bold title + subtitle,
 *  on the glass fill with a top sheen. */
@Composable
fun CategoryCard(category: CategoryDto, onClick: () -> Unit) {
    // Same id always gets the same gradient, e.g. id 7 → 7 % 5 = 2 → Navy800 to Indigo500. Ids
    // must be non-negative: Kotlin's % keeps the sign, so a negative id gives a negative index and
    // throws.
    val brush = palettes[(category.id % palettes.size).toInt()]
    // One shape is reused by shadow, clip and border so all three outlines match at the rounded
    // corners.
    val shape = RoundedCornerShape(22.dp)
    // Modifier order matters here: shadow comes before clip so the shadow draws outside the
    // clipped area. Clip comes before background, border fill and clickable so the fill and the
    // press ripple stay inside the corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(10.dp, shape, ambientColor = Navy900.copy(alpha = 0.08f), spotColor = Navy900.copy(alpha = 0.12f))
            .clip(shape)
            .background(Glass.cardFill)
            .border(BorderStroke(1.dp, Glass.cardStroke), shape)
            .clickable(onClick = onClick),
    ) {
        // Glassy top sheen.
        Box(modifier = Modifier.matchParentSize().background(Glass.cardSheen))
        // Declared after the sheen Box, so the content draws on top of the sheen.
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            CategoryIconCircle(category, brush)
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text column all width left after the icon, spacers and chevron,
            // which keeps the chevron at the trailing edge.
            Column(modifier = Modifier.weight(1f)) {
                // A null name becomes an empty string, so the title line still takes its height.
                Text(
                    text = category.name.orEmpty(),
                    style = MaterialTheme.typography.titleMedium,
                    color = Glass.textPrimary,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                val desc = category.description
                // A null, empty or whitespace-only description skips both the spacer and the text,
                // leaving a title-only card.
                if (!desc.isNullOrBlank()) {
                    Spacer(Modifier.height(3.dp))
                    Text(
                        text = desc,
                        style = MaterialTheme.typography.bodySmall,
                        color = Glass.textSecondary,
                        maxLines = 1,
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
            // The chip has no click handler of its own; taps reach onClick through the card's
            // clickable.
            ChevronChip()
        }
    }
}

@Composable
private fun CategoryIconCircle(category: CategoryDto, brush: Brush) {
    // The gradient fills the circle behind the image, so it shows while the image loads and when
    // there is no image.
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(brush),
        contentAlignment = Alignment.Center,
    ) {
        val imageUrl = category.fileDownloadPath
        // A null or blank path falls back to the built-in icon; any other value goes to Coil as
        // the image model.
        if (!imageUrl.isNullOrBlank()) {
            // Crop fills the whole 44dp circle; the description is the category name, which may be
            // null.
            AsyncImage(
                model = imageUrl,
                contentDescription = category.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .matchParentSize()
                    .clip(CircleShape),
            )
        } else {
            // The fallback icon is marked decorative with a null description.
            Icon(Icons.Default.FitnessCenter, contentDescription = null, tint = Color.White, modifier = Modifier.size(24.dp))
        }
    }
}

@Composable
private fun ChevronChip() {
    Box(
        modifier = Modifier
            .size(30.dp)
            .clip(CircleShape)
            .background(Indigo500.copy(alpha = 0.12f)),
        contentAlignment = Alignment.Center,
    ) {
        // The auto-mirrored arrow flips to point left in right-to-left layouts.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Indigo700, modifier = Modifier.size(20.dp))
    }
}
