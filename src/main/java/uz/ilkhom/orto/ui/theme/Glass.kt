package uz.ilkhom.orto.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Glass-morphism color and brush tokens for text, fills and borders on translucent cards.
 */
object Glass {
    // ---- Text on glass / gradient backgrounds ----
    val textPrimary = Navy900
    /**
     * Secondary and muted text reuse Navy900 at lower alpha, so they take on a tint from whatever
     * shows through the glass.
     */
    val textSecondary = Navy900.copy(alpha = 0.72f)
    val textMuted = Navy900.copy(alpha = 0.55f)
    val divider = Navy900.copy(alpha = 0.10f)

    // ---- Text / icons on dark backgrounds ----
    val onDarkPrimary = Neutral0
    val onDarkSecondary = Neutral0.copy(alpha = 0.72f)
    val onDarkAccent = Indigo300

    // ---- Translucent fills & borders ----
    val cardFill = Color.White.copy(alpha = 0.94f)
    val cardBorder = Indigo500.copy(alpha = 0.18f)
    /**
     * Chip fill and border share Indigo500. The border's higher alpha keeps the outline visible
     * against the fill.
     */
    val chipFill = Indigo500.copy(alpha = 0.12f)
    val chipBorder = Indigo500.copy(alpha = 0.30f)

    // ---- Glass accents (sheen + gradient rim) ----
    /** A soft white highlight fading out from the top of a pane. */
    val cardSheen = Brush.verticalGradient(
        listOf(Color.White.copy(alpha = 0.40f), Color.Transparent, Color.Transparent),
    )

    /** Gradient rim for glass cards. */
    val cardStroke = Brush.linearGradient(
        listOf(
            Indigo500.copy(alpha = 0.30f),
            Indigo500.copy(alpha = 0.10f),
            Color.White.copy(alpha = 0.50f),
        ),
    )
}
