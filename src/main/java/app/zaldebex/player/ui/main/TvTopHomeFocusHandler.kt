/*
 * Focus listener for one tile: it copies focus into the shared focused state and reports the
 * tile's index only on gaining focus, never on losing it.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class TvTopHomeFocusHandler(
    private val onFocusedIndexChange: (Int) -> Unit,
    private val index: Int,
    private val focused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        focused.value = focusState.isFocused
        if (focusState.isFocused) {
            onFocusedIndexChange(index)
        }
    }
}
