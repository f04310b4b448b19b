/*
 * Holds the five arguments of one menu button so that a later call can render that same MenuButton
 * without passing them again.
 */
package app.zaldebex.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Recomposes [MenuButton] with the captured arguments. */
class MenuButtonContent(
    private val label: String,
    private val primary: Boolean,
    private val focused: Boolean,
    private val enabled: Boolean,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        MenuButton(label, primary, focused, enabled, modifier)
    }
}
