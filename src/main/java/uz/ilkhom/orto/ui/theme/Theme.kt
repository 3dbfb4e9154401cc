/*
 * Builds the app's light Material 3 color scheme and typography and applies them through
 * OrtoTheme, while exposing the raw palette as top-level colors that Glass turns into translucent
 * tokens with copy(alpha). OrtoTheme first provides a LocalDensity whose font scale is capped,
 * then installs MaterialTheme inside that provider, so all descendant sp text is measured against
 * the capped scale.
 */
package uz.ilkhom.orto.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp

/** Upper bound for the system font scale applied inside [OrtoTheme]. */
private const val MAX_FONT_SCALE = 1.15f

// --- Palette (brand anchor is Indigo500 #6366F1) ---------------
val Navy900 = Color(0xFF0D1B3D)
val Navy800 = Color(0xFF1E2A56)
val Navy700 = Color(0xFF2A3A6E)
val NavySoft = Color(0xFFEEF1F8)

val Indigo700 = Color(0xFF4338CA)
val Indigo500 = Color(0xFF6366F1)
val Indigo300 = Color(0xFFA5B4FC)
val IndigoSoft = Color(0xFFEEF0FE)

val Neutral0 = Color(0xFFFFFFFF)

// Solid primary-button fill and its label color.
val ButtonPrimary = Indigo500
val OnButtonPrimary = Color.White

/**
 * Roles not set here, such as onSecondary or onBackground, keep the Material baseline values that
 * lightColorScheme supplies.
 */
private val OrtoColors = lightColorScheme(
    // Brand
    primary = Indigo500,
    onPrimary = Color.White,
    // Accent
    secondary = Indigo700,
    // Surfaces
    background = Color(0xFFF8FAFC),
    surface = Color.White,
    onSurface = Navy900,
    // State
    error = Color(0xFFEF4444),
)

/**
 * OrtoTypography overrides only size and line height for the display, headline and titleLarge
 * styles; body, label and other title styles keep these defaults.
 */
private val Default = Typography()
private val OrtoTypography = Default.copy(
    displayLarge = Default.displayLarge.copy(fontSize = 45.sp, lineHeight = 52.sp),
    displayMedium = Default.displayMedium.copy(fontSize = 36.sp, lineHeight = 44.sp),
    displaySmall = Default.displaySmall.copy(fontSize = 30.sp, lineHeight = 38.sp),
    headlineLarge = Default.headlineLarge.copy(fontSize = 28.sp, lineHeight = 34.sp),
    headlineMedium = Default.headlineMedium.copy(fontSize = 24.sp, lineHeight = 30.sp),
    headlineSmall = Default.headlineSmall.copy(fontSize = 20.sp, lineHeight = 26.sp),
    titleLarge = Default.titleLarge.copy(fontSize = 19.sp, lineHeight = 24.sp),
)

@Composable
fun OrtoTheme(content: @Composable () -> Unit) {
    // Clamp the system font scale to MAX_FONT_SCALE.
    val d = LocalDensity.current
    // Only the font scale is capped and the density is kept, so dp layout is unchanged; a system
    // scale of 1.3 becomes 1.15, while 0.85 passes through.
    CompositionLocalProvider(
        LocalDensity provides Density(d.density, d.fontScale.coerceAtMost(MAX_FONT_SCALE)),
    ) {
        MaterialTheme(
            colorScheme = OrtoColors,
            typography = OrtoTypography,
            content = content,
        )
    }
}
