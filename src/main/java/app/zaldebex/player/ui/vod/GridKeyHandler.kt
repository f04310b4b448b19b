/*
 * Turns remote-control keys into cursor moves over a three-column grid of entries. It never
 * changes cursor itself; it reports the new index through onCursorIndexChange, so it only ever
 * sees the entries and cursor it was built with. The confirm key goes to gridLatch first, and
 * every other key acts only on ACTION_DOWN. At the grid's edges, focus passes to
 * railFocusRequester or sortFocusRequester, and only on the first press, not on repeats.
 */
package app.zaldebex.player.ui.vod

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import app.zaldebex.player.ui.requestFocusSafely

/**
 * Gestionnaire de touches de la grille de cartes (3 colonnes) de [TvMediaBrowser].
 *
 * OK ouvre la carte focalisée via [ConfirmLatch]. ↑↓ déplacent de ±3, ←→ de ±1, CH± et PAGE± de ±9.
 * ↑ depuis la première rangée donne le focus aux tris ; ← depuis la colonne de gauche donne le
 * focus au rail.
 */
internal class GridKeyHandler<T>(
    private val gridLatch: ConfirmLatch,
    private val entries: List<T>,
    private val cursor: Int,
    private val onCursorIndexChange: (Int) -> Unit,
    private val railFocusRequester: FocusRequester,
    private val sortFocusRequester: FocusRequester,
    private val onEntryClick: (T) -> Unit,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        val entries = entries
        val cursor = cursor
        val onEntryClick = onEntryClick
        // The latch gets the first say. Its action looks up entries[cursor] with getOrNull, so an
        // empty list or an out-of-range cursor opens nothing.
        if (gridLatch.handle(native, null) { entries.getOrNull(cursor)?.let(onEntryClick) }) {
            return true
        }
        if (native.action != AndroidKeyEvent.ACTION_DOWN) {
            return false
        }
        val cols = 3
        val lastIndex = entries.lastIndex
        val moveCursor = onCursorIndexChange
        when (native.keyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                // A cursor in the left column, for example 3 (3 % 3 == 0), hands focus to the rail
                // rather than moving to 2 at the end of the row above.
                if (entries.isEmpty() || cursor % cols == 0) {
                    if (native.repeatCount == 0) {
                        railFocusRequester.requestFocusSafely()
                    }
                } else {
                    moveCursor(cursor - 1)
                }
                return true
            }
            AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Right stops at the right column (5 % 3 == 2) and at the last entry. The key is
                // still consumed.
                if (cursor < lastIndex && cursor % cols != cols - 1) {
                    moveCursor(cursor + 1)
                }
                return true
            }
            AndroidKeyEvent.KEYCODE_DPAD_UP -> {
                if (entries.isEmpty() || cursor < cols) {
                    if (native.repeatCount == 0) {
                        sortFocusRequester.requestFocusSafely()
                    }
                } else {
                    moveCursor(cursor - cols)
                }
                return true
            }
            AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                val target = cursor + cols
                if (target <= lastIndex) {
                    moveCursor(target)
                } else if (lastIndex >= 0 && cursor / cols < lastIndex / cols) {
                    moveCursor(lastIndex)
                }
                return true
            }
            // Page moves clamp to the list bounds, so cursor 4 goes to 0. The lastIndex check
            // leaves an empty grid untouched.
            AndroidKeyEvent.KEYCODE_CHANNEL_UP -> { if (lastIndex >= 0) moveCursor((cursor - 9).coerceAtLeast(0)); return true }
            AndroidKeyEvent.KEYCODE_PAGE_UP -> { if (lastIndex >= 0) moveCursor((cursor - 9).coerceAtLeast(0)); return true }
            AndroidKeyEvent.KEYCODE_CHANNEL_DOWN -> { if (lastIndex >= 0) moveCursor((cursor + 9).coerceAtMost(lastIndex)); return true }
            AndroidKeyEvent.KEYCODE_PAGE_DOWN -> { if (lastIndex >= 0) moveCursor((cursor + 9).coerceAtMost(lastIndex)); return true }
            else -> return false
        }
    }
}
