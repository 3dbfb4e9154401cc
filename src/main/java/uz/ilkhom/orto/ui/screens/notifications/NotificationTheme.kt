package uz.ilkhom.orto.ui.screens.notifications

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class NotificationTheme(
    val icon: ImageVector,
    val tint: Color,
    val iconColor: Color = Color.White,
)
