package app.zaldebex.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Recomposes [MenuButton] with the captured arguments. */
class MenuButtonContent(
    private val text: String,
    private val enabled: Boolean,
    private val focusable: Boolean,
    private val getFocusRequester: Boolean,
    private val focusRequester: Modifier
) {
    /**
     * Holds no state and only forwards the captured arguments on each recomposition.
     */
    @Composable
    operator fun invoke() {
        MenuButton(text, enabled, focusable, getFocusRequester, focusRequester)
    }
}
