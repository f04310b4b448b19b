/*
 * When its entry gains focus, writes its index to the shared state; losing focus changes nothing.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableIntState

internal class ContinueWatchingFocusHandler(
    private val index: Int,
    private val focusedIndex: MutableIntState
) : (Boolean) -> Unit {
    override fun invoke(isFocused: Boolean) {
        if (isFocused) focusedIndex.intValue = index
    }
}
