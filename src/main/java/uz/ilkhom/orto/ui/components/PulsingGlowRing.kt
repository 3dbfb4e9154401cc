package uz.ilkhom.orto.ui.components

import androidx.compose.animation.core.LinearEasing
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
import androidx.compose.ui.graphics.drawscope.Stroke

/** A soft glow with a ring that swells and fades in a loop, drawn behind a logo. */
@Composable
fun PulsingGlowRing(modifier: Modifier = Modifier, color: Color) {
    val transition = rememberInfiniteTransition(label = "glow-ring")
    val pulse by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1800, easing = LinearEasing), RepeatMode.Restart),
        label = "glow-pulse",
    )
    Canvas(modifier) {
        val base = size.minDimension / 2f
        // The steady glow fills the box; the ring grows from the edge outwards while fading.
        drawCircle(
            Brush.radialGradient(listOf(color.copy(alpha = 0.35f), Color.Transparent), center, base),
            radius = base,
        )
        drawCircle(
            color = color.copy(alpha = 0.45f * (1f - pulse)),
            radius = base * (0.8f + 0.4f * pulse),
            center = Offset(size.width / 2f, size.height / 2f),
            style = Stroke(width = base * 0.06f),
        )
    }
}
