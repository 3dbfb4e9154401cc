/*
 * Composables for the auth wizard: a row of step dots that marks progress and an outlined button
 * with a back arrow. Neither keeps state, so the caller supplies the current step and the click
 * handler.
 */
package uz.ilkhom.orto.ui.screens.auth.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.ui.theme.ButtonPrimary
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500

/**
 * currentStep is zero-based. For example, with stepCount 4 and currentStep 1, dots 0 and 1 are
 * fully opaque, dot 1 is widened to 26dp, and dots 2 and 3 are drawn at 25% alpha. A negative
 * currentStep fades every dot, and one at or beyond stepCount shows every dot opaque with none
 * widened.
 */
@Composable
fun AuthStepIndicator(currentStep: Int, stepCount: Int, modifier: Modifier = Modifier) = Row(
    modifier,
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically
) {
    repeat(stepCount) { index ->
        val active = index <= currentStep
        // Clipping before the background makes the color fill the circle shape, so the 26dp-wide
        // dot becomes a pill.
        Box(
            Modifier
                .height(8.dp)
                .width(if (index == currentStep) 26.dp else 8.dp)
                .clip(CircleShape)
                .background(if (active) Indigo500 else Indigo500.copy(alpha = 0.25f))
        )
    }
}

/**
 * The clip comes before clickable so the press ripple stays inside the 18dp corners that the
 * border also uses.
 */
@Composable
fun AuthSecondaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) = Box(
    modifier
        .height(56.dp)
        .clip(RoundedCornerShape(18.dp))
        .border(BorderStroke(1.dp, ButtonPrimary.copy(alpha = 0.45f)), RoundedCornerShape(18.dp))
        .clickable(onClick = onClick),
    contentAlignment = Alignment.Center
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon has no content description, so screen readers announce only the text label.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            null,
            modifier = Modifier.size(18.dp),
            tint = Glass.onDarkAccent
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text,
            color = Glass.onDarkAccent,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
