/*
 * Copies each focus change into the focused flag, so the flag stays true exactly while the element
 * holds focus.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class DirectChannelFocusListener(private val focused: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        focused.value = focusState.isFocused
    }
}
