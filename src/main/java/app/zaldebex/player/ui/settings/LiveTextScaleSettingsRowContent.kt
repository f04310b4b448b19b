/*
 * Holds a text scale and change callback, rendering LiveTextScaleSettingsRow with them when
 * invoked.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.runtime.Composable

class LiveTextScaleSettingsRowContent(
    private val textScale: Float,
    private val onSizeChange: (Float) -> Unit,
) {
    @Composable
    operator fun invoke() {
        LiveTextScaleSettingsRow(textScale, onSizeChange)
    }
}
