/*
 * Pairs an achievement type string with title and description text.
 */
package uz.ilkhom.orto.ui.i18n

data class AchievementText(
    val type: String,
    val title: String,
    val description: String
)
