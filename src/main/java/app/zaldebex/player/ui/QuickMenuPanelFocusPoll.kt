package app.zaldebex.player.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.ui.requestFocusSafely
import kotlinx.coroutines.delay

/**
 * Keeps overlay focus claimed while the panel is open: polls every 200 ms and re-requests [focus]
 * whenever [focused] is false. Polls for longer while [applying].
 */
internal class QuickMenuPanelFocusPoll(
    private val applying: Boolean,
    private val focus: FocusRequester,
    private val focused: MutableState<Boolean>,
) {
    suspend fun run() {
        val ticks = if (applying) 1000 else 15 // 200 s while applying, else ~3 s
        repeat(ticks) {
            delay(200)
            // Focus is re-requested only when it has been lost. Each check runs after its delay,
            // so the first one happens 200 ms in.
            if (!focused.value) requestFocusSafely(focus)
        }
    }
}
