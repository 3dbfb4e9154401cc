package uz.ilkhom.orto.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import uz.ilkhom.orto.ui.theme.Indigo300
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Indigo700

/** A [baseColor] fill with slowly drifting indigo glows over it. */
@Composable
fun AnimatedAuroraBackground(modifier: Modifier = Modifier, baseColor: Color) {
    val transition = rememberInfiniteTransition(label = "aurora")
    val drift by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(9000), RepeatMode.Reverse),
        label = "aurora-drift",
    )
    Canvas(modifier) {
        drawRect(baseColor)
        val r = size.maxDimension * 0.6f
        // Three glows move on fixed paths across the canvas as drift runs from 0 to 1 and back.
        listOf(
            Triple(Indigo500, Offset(size.width * (0.1f + 0.5f * drift), size.height * 0.15f), 0.45f),
            Triple(Indigo700, Offset(size.width * (0.9f - 0.4f * drift), size.height * 0.55f), 0.40f),
            Triple(Indigo300, Offset(size.width * 0.4f, size.height * (0.95f - 0.2f * drift)), 0.20f),
        ).forEach { (color, center, alpha) ->
            drawCircle(Brush.radialGradient(listOf(color.copy(alpha = alpha), Color.Transparent), center, r), r, center)
        }
    }
}
