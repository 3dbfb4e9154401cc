/*
 * Builds the centered heading block for authentication screens: a branded logo badge, then a bold
 * title and a softer subtitle. AuthHeader stacks these in a Column and hands the badge to
 * AuthHeroLogo, which draws a pulsing glow ring beneath a shadowed, gradient-filled rounded square
 * holding the logo image. Only the texts and the outer modifier vary; all sizes and colors are
 * fixed.
 */
package uz.ilkhom.orto.ui.screens.auth.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import uz.ilkhom.orto.resources.Res
import uz.ilkhom.orto.resources.orto_logo
import uz.ilkhom.orto.ui.components.PulsingGlowRing
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.IndigoSoft

/**
 * The caller's modifier goes only to the outer Column, so padding or width set by the caller wraps
 * the whole block, while the gaps below the logo and title stay fixed.
 */
@Composable
fun AuthHeader(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AuthHeroLogo()
        Spacer(Modifier.height(16.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.headlineMedium,
            color = Glass.onDarkPrimary,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = subtitle,
            style = MaterialTheme.typography.bodyMedium,
            color = Glass.onDarkSecondary,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun AuthHeroLogo(modifier: Modifier = Modifier) {
    // One size is shared by the outer Box, the badge and the image, so the image spans the full
    // badge and Fit scales the logo to fit inside that 104dp square.
    val logoSize = 104.dp
    val corner = 24.dp
    val elevation = 16.dp
    val glowSize = 96.dp // halo ring around the logo

    // The ring is composed first, so the badge is drawn over it, and both are centered.
    Box(modifier = modifier.size(logoSize), contentAlignment = Alignment.Center) {
        // Pulsing indigo halo behind the logo badge.
        PulsingGlowRing(Modifier.size(glowSize), Indigo500)

        // Shadow comes before clip so the shadow is not cut away, and clip comes before background
        // so the gradient keeps the rounded corners. With three evenly spaced colors, positions 0
        // and 0.5 are both IndigoSoft, so the first half stays solid and only the second half
        // fades toward translucent indigo.
        Box(
            modifier = Modifier
                .size(logoSize)
                .shadow(
                    elevation,
                    RoundedCornerShape(corner),
                    ambientColor = Indigo500.copy(alpha = 0.25f),
                    spotColor = Indigo500.copy(alpha = 0.4f)
                )
                .clip(RoundedCornerShape(corner))
                .background(
                    Brush.linearGradient(
                        listOf(IndigoSoft, IndigoSoft, Indigo500.copy(alpha = 0.25f))
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(Res.drawable.orto_logo),
                contentDescription = "ORTO",
                modifier = Modifier.size(logoSize),
                contentScale = ContentScale.Fit
            )
        }
    }
}
