package app.zaldebex.player.ui.settings

import androidx.compose.ui.graphics.vector.ImageVector

/** One section of the settings screen: its icon, its title (also its key) and its help text. */
data class SettingSection(
    val icon: ImageVector,
    val title: String,
    val description: String,
)
