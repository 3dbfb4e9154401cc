/*
 * Compose building blocks for a layered glass look: a full-page gradient backdrop, a dark rounded
 * hero card with shadow, border and corner glow, an accented overline label, and a pull-to-refresh
 * wrapper. Each container draws its decorative layers first inside a Box and the caller's content
 * last, so content always sits on top.
 */
package uz.ilkhom.orto.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.IndigoSoft
import uz.ilkhom.orto.ui.theme.Navy700
import uz.ilkhom.orto.ui.theme.Navy800
import uz.ilkhom.orto.ui.theme.Navy900
import uz.ilkhom.orto.ui.theme.NavySoft

@Composable
fun GlassPageBackground(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    // The first child is drawn first, so the gradient stays beneath whatever content adds.
    Box(modifier.fillMaxSize()) {
        Box(
            Modifier.fillMaxSize()
                .background(Brush.linearGradient(listOf(IndigoSoft, Color.White, NavySoft))),
        )
        // Content runs in the outer BoxScope, so align places children relative to the whole page.
        content()
    }
}

@Composable
fun GlassHeroCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(22.dp),
    content: @Composable BoxScope.() -> Unit,
) {
    val shape = RoundedCornerShape(28.dp)
    // Order matters: shadow comes before clip so it isn't cut off, clip comes before background so
    // the gradient follows the rounded corners, and border reuses the same shape.
    Box(
        modifier
            .fillMaxWidth()
            .shadow(
                elevation = 22.dp,
                shape = shape,
                ambientColor = Navy900.copy(alpha = 0.20f),
                spotColor = Navy900.copy(alpha = 0.35f),
            )
            .clip(shape)
            .background(Brush.linearGradient(listOf(Navy900, Navy800, Navy700)))
            .border(BorderStroke(1.dp, Indigo500.copy(alpha = 0.45f)), shape),
    ) {
        // matchParentSize covers the card without changing its measured size. The centre is in
        // pixels, so on cards narrower than 1000 px it sits beyond the top-right corner and only
        // the circle's edge shows as a glow.
        Box(
            Modifier.matchParentSize().background(
                Brush.radialGradient(
                    listOf(Indigo500.copy(alpha = 0.28f), Color.Transparent),
                    center = Offset(1000f, -50f),
                    radius = 700f,
                ),
            ),
        )
        // Padding applies only here, so the glow and border still reach the card's edges.
        Box(Modifier.padding(contentPadding)) { content() }
    }
}

@Composable
fun GlassOverline(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier = modifier,
        color = Indigo500,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelLarge.copy(letterSpacing = 2.sp),
    )
}

@Composable
fun OrtoPullToRefresh(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The plain content lambda is wrapped because PullToRefreshBox expects a BoxScope lambda. The
    // caller must reset isRefreshing to false to hide the indicator after onRefresh.
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier,
        content = { content() },
    )
}
