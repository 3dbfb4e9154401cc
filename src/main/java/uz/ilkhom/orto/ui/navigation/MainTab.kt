/*
 * Defines four main tabs in declaration order, each paired with a Material icon vector; Programs
 * uses an auto-mirrored icon, which flips in right-to-left layouts.
 */
package uz.ilkhom.orto.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ListAlt
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

enum class MainTab(val icon: ImageVector) {
    Home(Icons.Default.Home),
    Programs(Icons.AutoMirrored.Filled.ListAlt),
    Stats(Icons.Default.BarChart),
    Profile(Icons.Default.Person),
}
