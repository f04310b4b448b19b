package app.zaldebex.player.ui

import android.util.Log
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.KeyEvent
import app.zaldebex.player.ui.vod.ConfirmLatch

/**
 * Remote/keyboard keys for the quick menu: confirms go through the shared [ConfirmLatch] (close,
 * apply, or step the selected value row), Back/Escape closes on key-up, Up/Down move the row
 * cursor, and Left/Right cycle value rows or switch between the Apply and Close rows.
 * Every key is consumed.
 */
internal class QuickMenuKeyHandler(
    private val latch: ConfirmLatch,
    private val onClose: () -> Unit,
    private val cursor: Int,
    private val closeIndex: Int,
    private val applyIndex: Int,
    private val rows: ArrayList<MenuRow>,
    private val changed: Boolean,
    private val onApply: () -> Unit,
    private val cursorState: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val e = event.nativeKeyEvent
        val down = e.action == AndroidKeyEvent.ACTION_DOWN
        // When the latch takes the event, the key is consumed and the arrow and Back handling
        // below is skipped.
        if (latch.handle(e, null) {
                // Ignore confirms while an apply is in progress.
                if (QuickMenu.applying.value) return@handle Unit
                // Close row.
                if (cursor == closeIndex) {
                    Log.i("ZaldebexMenu", "ok on quit ${e.keyCode}")
                    onClose()
                    return@handle Unit
                }
                // Apply row, or any other row once changes are pending.
                if (cursor == applyIndex || (changed && cursor != closeIndex)) {
                    onApply()
                    return@handle Unit
                }
                // Value rows: step the value forward.
                rows.getOrNull(cursor)?.shift(1)
            }
        ) return true
        when (e.keyCode) {
            // cursor is the value captured when this handler was built. Moves write cursorState,
            // so the handler must be rebuilt to act on the new row. Up stops at 0 and Down stops
            // at closeIndex.
            AndroidKeyEvent.KEYCODE_DPAD_UP -> if (down && cursor > 0) { cursorState.value = cursor - 1; return true }
            AndroidKeyEvent.KEYCODE_DPAD_DOWN -> if (down && cursor < closeIndex) { cursorState.value = cursor + 1; return true }
            // repeatCount == 0 means holding Left or Right steps once per press, not on
            // auto-repeat.
            AndroidKeyEvent.KEYCODE_DPAD_LEFT, AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> if (down && e.repeatCount == 0) {
                val dir = if (e.keyCode == AndroidKeyEvent.KEYCODE_DPAD_LEFT) -1 else 1
                when (cursor) {
                    // On Apply and Close, Left and Right both toggle the cursor. dir matters only
                    // on value rows.
                    applyIndex -> cursorState.value = closeIndex
                    closeIndex -> cursorState.value = applyIndex
                    else -> rows.getOrNull(cursor)?.let { it.shift(dir); return true }
                }
            }
            // The down event is consumed without effect, so one press closes the menu only once.
            AndroidKeyEvent.KEYCODE_ESCAPE, AndroidKeyEvent.KEYCODE_BACK -> if (e.action == AndroidKeyEvent.ACTION_UP) {
                Log.i("ZaldebexMenu", "exit key ${e.keyCode}"); onClose(); return true
            }
        }
        // Key-ups, repeats and unhandled keys also land here and are consumed.
        return true
    }
}
