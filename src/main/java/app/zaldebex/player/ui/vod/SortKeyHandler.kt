package app.zaldebex.player.ui.vod

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import app.zaldebex.player.ui.requestFocusSafely

/**
 * Gestionnaire de touches de la ligne de tris de [TvMediaBrowser].
 *
 * OK applique le tri sous le curseur via [ConfirmLatch]. ← → déplace le curseur de tri,
 * ↓ donne le focus à la grille, ↑ est absorbé (ligne du haut), ← depuis la première option
 * donne le focus au rail.
 */
internal class SortKeyHandler(
    private val sortLatch: ConfirmLatch,
    private val railFocusRequester: FocusRequester,
    private val gridFocusRequester: FocusRequester,
    private val onSortModeChange: (Int) -> Unit,
    private val sortCursor: MutableIntState,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        val sortCursor = sortCursor
        val onSortModeChange = onSortModeChange
        // The latch runs first, and the sort applied is the cursor position at the moment it
        // fires.
        if (sortLatch.handle(native, null) { onSortModeChange(sortCursor.intValue) }) {
            return true
        }
        if (native.action != AndroidKeyEvent.ACTION_DOWN) {
            return false
        }
        val sortCursor2 = sortCursor
        when (native.keyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
                // The cursor stops at the last option without wrapping, and the key is still
                // consumed.
                sortCursor2.intValue = (sortCursor2.intValue + 1).coerceAtMost(SortOptions.lastIndex)
                return true
            }
            AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                if (native.repeatCount == 0) {
                    gridFocusRequester.requestFocusSafely()
                }
                return true
            }
            AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                if (sortCursor2.intValue > 0) {
                    sortCursor2.intValue = sortCursor2.intValue - 1
                } else if (native.repeatCount == 0) {
                    // Holding ← stops at option 0, and only a fresh press moves focus to the rail.
                    railFocusRequester.requestFocusSafely()
                }
                return true
            }
            // This is the top row, so ↑ is consumed to keep focus from leaving upward.
            AndroidKeyEvent.KEYCODE_DPAD_UP -> return true
            else -> return false
        }
    }
}
